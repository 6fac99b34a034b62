/*
 * Holds the service section's list of AppLocalTab, which is null until setTabs; toString wraps it
 * in Tabs :[ ].
 */
package com.quarolio.driverpartner.model;

import java.util.List;

public class AppLocalService {
    private List<AppLocalTab> m_Tabs;

    public List<AppLocalTab> getTabs() {
        return m_Tabs;
    }

    public void setTabs(List<AppLocalTab> tabs) {
        m_Tabs = tabs;
    }

    @Override
    public String toString() {
        return "Tabs :[ " + this.m_Tabs + " ]";
    }

}
