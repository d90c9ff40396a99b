/*
 * Holds a list of recently updated apps; its Info type adds no fields to BaseAppBean and only
 * overrides toString.
 */
package com.lorretra.market.mvp.bean;

import java.util.List;

public class RecentUpdateBean {
    /**
     * Null until setApps is called; getApps returns the stored list itself.
     */
    List<Info> apps;

    public List<Info> getApps() {
        return apps;
    }

    public void setApps(List<Info> apps) {
        this.apps = apps;
    }

    /**
     * Exists as its own type only so this bean has an element class with its own toString over the
     * inherited fields.
     */
    public static class Info extends BaseAppBean {
        @Override
        public String toString() {
            return "Info{" +
                    "apkSize='" + apkSize + '\'' +
                    ", bitLimit=" + bitLimit +
                    ", category=" + category +
                    ", categoryMark='" + categoryMark + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", from='" + from + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", id='" + id + '\'' +
                    ", markid=" + markid +
                    ", name='" + name + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", versionName='" + versionName + '\'' +
                    '}';
        }
    }
}
