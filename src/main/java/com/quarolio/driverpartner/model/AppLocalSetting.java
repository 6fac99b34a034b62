/*
 * Holds settings screen data: a background image, tab and tool lists of AppLocalTab, and a list of
 * AppLocalBaseInfo entries. All four start null until set.
 */
package com.quarolio.driverpartner.model;

import java.util.List;

public class AppLocalSetting {
    private String m_BackgroundImage;
    private List<AppLocalTab> mTabs;
    private List<AppLocalBaseInfo> mBaseInfos;

    private List<AppLocalTab> m_Tools;

    public String getBackgroundImage() {
        return m_BackgroundImage;
    }

    public void setBackgroundImage(String value) {
        m_BackgroundImage = value;
    }

    public List<AppLocalTab> getTabs() {
        return mTabs;
    }

    public void setTabs(List<AppLocalTab> value) {
        this.mTabs = value;
    }

    public List<AppLocalTab> getTools() {
        return m_Tools;
    }

    public void setTools(List<AppLocalTab> tools) {
        m_Tools = tools;
    }

    public List<AppLocalBaseInfo> getBaseInfos() {
        return mBaseInfos;
    }

    public void setBaseInfos(List<AppLocalBaseInfo> value) {
        this.mBaseInfos = value;
    }

    @Override
    public String toString() {
        return "Tabs :[ " + this.mTabs + " ]";
    }

}
