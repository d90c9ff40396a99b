/*
 * Holds one page of game search results: a list of apps and a dataSize count. dataSize is set on
 * its own and is not derived from the list's size.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

public class GameSearchBean {
    private List<AppBean> apps;
    private int dataSize;

    public List<AppBean> getApps() {
        return apps;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setApps(List<AppBean> apps) {
        this.apps = apps;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * Adds only accessors for apkSize, a field inherited from BaseAppBean.
     */
    public static class AppBean extends BaseAppBean {
        public String getApkSize() {
            return apkSize;
        }

        public void setApkSize(String apkSize) {
            this.apkSize = apkSize;
        }
    }

}
