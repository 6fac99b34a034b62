/*
 * Holds the user guide's AppLocalTab list and a button name, both null until set; toString prints
 * only the tabs.
 */
package com.quarolio.driverpartner.model;

import java.util.List;

public class AppLocalUserGuide {
    private List<AppLocalTab> m_Tabs;
    private String m_BtnName;

    public List<AppLocalTab> getTabs() {
        return m_Tabs;
    }

    public void setTabs(List<AppLocalTab> value) {
        m_Tabs = value;
    }

    public String getBtnName() {
        return m_BtnName;
    }

    public void setBtnName(String value) {
        m_BtnName = value;
    }

    public String toString() {
        return "Tabs :[ " + this.m_Tabs + " ]";
    }


}
