/*
 * Root of the local app configuration: one process-wide instance is stored by setInstance and
 * returned by getInstance, and it holds references to the app, login, main, home, service, user
 * guide and setting sections. getInstance returns null until setInstance has run. None of the
 * section references is created here, so each stays null until its setter is called.
 */
package com.quarolio.driverpartner.model;

public class AppLocalConfig {
    public static final int c_traffic_app_kind = 0;
    public static final int c_safety_app_kind = 2;

    private static AppLocalConfig g_instance;

    public static AppLocalConfig getInstance() {
        return g_instance;
    }

    public static void setInstance(AppLocalConfig value) {
        g_instance = value;
    }

    private AppLocalApp m_App;
    private AppLocalLogin m_Login;
    private AppLocalMain m_Main;
    private AppLocalHome m_Home;
    private AppLocalService m_Service;
    private AppLocalUserGuide m_UserGuide;
    private AppLocalSetting m_Setting;

    public AppLocalApp getApp() {
        return m_App;
    }

    public void setApp(AppLocalApp value) {
        m_App = value;
    }

    public AppLocalLogin getLogin() {
        return m_Login;
    }

    public void setLogin(AppLocalLogin value) {
        m_Login = value;
    }

    public AppLocalMain getMain() {
        return m_Main;
    }

    public void setMain(AppLocalMain value) {
        m_Main = value;
    }

    public AppLocalHome getHome() {
        return m_Home;
    }

    public void setHome(AppLocalHome value) {
        m_Home = value;
    }

    public AppLocalService getService() {
        return m_Service;
    }

    public void setService(AppLocalService value) {
        m_Service = value;
    }

    public AppLocalUserGuide getUserGuide() {
        return m_UserGuide;
    }

    public void setUserGuide(AppLocalUserGuide value) {
        m_UserGuide = value;
    }

    public AppLocalSetting getSetting() {
        return m_Setting;
    }

    public void setSetting(AppLocalSetting setting) {
        this.m_Setting = setting;
    }

    /**
     * Any kind other than c_traffic_app_kind counts as platform: kind 0 gives false, while 2
     * (c_safety_app_kind) or any other value gives true. Throws NullPointerException if setApp has
     * not been given an app.
     */
    public boolean isPlatform() {
        return m_App.getAppKind() != AppLocalConfig.c_traffic_app_kind;
    }

}
