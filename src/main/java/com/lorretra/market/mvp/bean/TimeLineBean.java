/*
 * Pairs a long start time with a name, exposed as getReleaseTime and getServiceName.
 */
package com.lorretra.market.mvp.bean;

public class TimeLineBean {
    long starttime;
    String name;

    public TimeLineBean() {
    }

    public long getReleaseTime() {
        return starttime;
    }

    public String getServiceName() {
        return name;
    }

    public TimeLineBean(long releaseTime, String serviceName) {
        this.starttime = releaseTime;
        this.name = serviceName;
    }
}
