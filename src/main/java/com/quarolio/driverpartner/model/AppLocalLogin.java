/*
 * Holds login screen settings: a background image and a title, which both start as empty strings
 * rather than null, and two visibility values.
 */
package com.quarolio.driverpartner.model;

public class AppLocalLogin {
    private String m_BackgroundImage = "";
    private String m_Title = "";
    /**
     * Both visibility values are ints, not booleans, and default to 1; the setters accept any int
     * and nothing here checks the range.
     */
    private int m_RegisteVisible = 1;
    private int m_ForgetPasswordVisible = 1;

    public String getBackgroundImage() {
        return m_BackgroundImage;
    }

    public void setBackgroundImage(String value) {
        m_BackgroundImage = value;
    }

    public String getTitle() {
        return m_Title;
    }

    public void setTitle(String value) {
        m_Title = value;
    }

    public int getRegisteVisible() {
        return m_RegisteVisible;
    }

    public void setRegisteVisible(int value) {
        m_RegisteVisible = value;
    }

    public int getForgetPasswordVisible() {
        return m_ForgetPasswordVisible;
    }

    public void setForgetPasswordVisible(int value) {
        m_ForgetPasswordVisible = value;
    }

}
