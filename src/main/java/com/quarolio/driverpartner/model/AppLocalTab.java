/*
 * Describes one entry of the tab, banner, tool and guide lists held by the section classes, with a
 * class name, a title, normal and selected images, a URL and a tag, all as strings.
 */
package com.quarolio.driverpartner.model;

public class AppLocalTab {
    /**
     * Each field starts as an empty string, so the getters return empty text rather than null
     * unless a setter is passed null.
     */
    private String m_ClassName = "";
    private String m_Title = "";
    private String m_Image = "";
    private String m_SelectedImage = "";
    private String m_Url = "";
    private String m_Tag = "";

    public String getClassName() {
        return m_ClassName;
    }

    public void setClassName(String className) {
        m_ClassName = className;
    }

    public String getTitle() {
        return m_Title;
    }

    public void setTitle(String value) {
        m_Title = value;
    }

    public String getImage() {
        return m_Image;
    }

    public void setImage(String image) {
        m_Image = image;
    }

    public String getSelectedImage() {
        return m_SelectedImage;
    }

    public void setSelectedImage(String selectedImage) {
        m_SelectedImage = selectedImage;
    }

    public String getUrl() {
        return m_Url;
    }

    public void setUrl(String value) {
        m_Url = value;
    }

    public String getTag() {
        return m_Tag;
    }

    public void setTag(String value) {
        m_Tag = value;
    }
}
