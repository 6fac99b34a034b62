/*
 * Mutable holder for one entry of AppLocalSetting's base-info list. It pairs a title and class
 * name with field names for display and for saving, two integer type codes, a list string and two
 * flags. Every field has a non-null default, so a fresh instance reads as empty strings, zeros,
 * false and a font size of 18.
 */
package com.quarolio.driverpartner.model;

public class AppLocalBaseInfo {
    private String m_ClassName = "";
    private String m_Title = "";
    /**
     * Both type codes start at 0, and no constants for their values are defined here.
     */
    private int m_InfoType = 0;
    private int m_DateType = 0;
    /**
     * The list is kept as one String, not a collection; nothing here splits it.
     */
    private String m_List = "";
    private String m_DisplayFieldName = "";
    private String m_SaveFieldName = "";
    private boolean m_ReadOnlyIfNoEmpty = false;
    private boolean m_IsEditUserInfo = false;
    /**
     * Defaults to 18 unless setFontSize is called; the setter accepts any int, including zero or
     * negatives.
     */
    private int m_FontSize = 18;


    public String getClassName() {
        return m_ClassName;
    }

    public void setClassName(String className) {
        this.m_ClassName = className;
    }

    public String getTitle() {
        return m_Title;
    }

    public void setTitle(String value) {
        m_Title = value;
    }

    public int getInfoType() {
        return m_InfoType;
    }

    public void setInfoType(int value) {
        m_InfoType = value;
    }

    public int getDateType() {
        return m_DateType;
    }

    public void setDateType(int value) {
        m_DateType = value;
    }

    public String getList() {
        return m_List;
    }

    public void setList(String value) {
        m_List = value;
    }

    public String getDisplayFieldName() {
        return m_DisplayFieldName;
    }

    public void setDisplayFieldName(String value) {
        m_DisplayFieldName = value;
    }

    public String getSaveFieldName() {
        return m_SaveFieldName;
    }

    public void setSaveFieldName(String value) {
        m_SaveFieldName = value;
    }

    public boolean getReadOnlyIfNoEmpty() {
        return m_ReadOnlyIfNoEmpty;
    }

    public void setReadOnlyIfNoEmpty(boolean value) {
        m_ReadOnlyIfNoEmpty = value;
    }

    public boolean getIsEditUserInfo() {
        return m_IsEditUserInfo;
    }

    public void setIsEditUserInfo(boolean value) {
        m_IsEditUserInfo = value;
    }

    public int getFontSize() {
        return m_FontSize;
    }

    public void setFontSize(int value) {
        m_FontSize = value;
    }

}
