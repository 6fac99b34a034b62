/*
 * Holds the home screen's tab and banner lists of AppLocalTab. Banners start as an empty list but
 * tabs start null, and toString prints only the tabs.
 */
package com.quarolio.driverpartner.model;

import java.util.ArrayList;
import java.util.List;

public class AppLocalHome {
    private List<AppLocalTab> m_Tabs;
    private List<AppLocalTab> m_Banners = new ArrayList<>();

    public List<AppLocalTab> getTabs() {
        return m_Tabs;
    }

    public void setTabs(List<AppLocalTab> value) {
        m_Tabs = value;
    }


    public List<AppLocalTab> getBanners() {
        return m_Banners;
    }

    public void setBanners(List<AppLocalTab> value) {
        m_Banners = value;
    }

    public String toString() {
        return "Tabs :[ " + this.m_Tabs + " ]";
    }

}
