/*
 * Holds an app list and a list of category strings, both null until assigned.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

public class TodayChoiceBean {
    private List<AppBean.AppInfo> apps;
    private List<String> categorys;

    public List<AppBean.AppInfo> getApps() {
        return apps;
    }

    public List<String> getCategorys() {
        return categorys;
    }

}
