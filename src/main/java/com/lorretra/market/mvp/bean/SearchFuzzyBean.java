/*
 * Holds three lists from a fuzzy search: apps, plain strings in data, and mini apps typed as
 * AppBean.AppInfo.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

public class SearchFuzzyBean {
    private List<AppBean.AppInfo> apps;
    private List<String> data;
    /**
     * Shares the AppBean.AppInfo type with apps and has no setter, so it stays null unless filled
     * by other means.
     */
    private List<AppBean.AppInfo> miniapps;

    public List<AppBean.AppInfo> getApps() {
        return apps;
    }

    public List<String> getData() {
        return data;
    }

    public List<AppBean.AppInfo> getMiniapps() {
        return miniapps;
    }

    public void setApps(List<AppBean.AppInfo> apps) {
        this.apps = apps;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

}
