/*
 * Holds the app identity read by AppLocalConfig: an ID string, an integer kind that isPlatform
 * compares with the kind constants there, and a splash image string.
 */
package com.quarolio.driverpartner.model;

public class AppLocalApp {
    private String m_AppID = "";
    private int m_AppKind;
    private String m_SplashImage;

    public String getAppID() {
        return m_AppID;
    }

    public void setAppID(String value) {
        m_AppID = value;
    }

    public int getAppKind() {
        return m_AppKind;
    }

    public void setAppKind(int value) {
        m_AppKind = value;
    }

    public String getSplashImage() {
        return m_SplashImage;
    }

    public void setSplashImage(String value) {
        m_SplashImage = value;
    }
}
