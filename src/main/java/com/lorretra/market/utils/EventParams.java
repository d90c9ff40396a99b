package com.lorretra.market.utils;

/**
 * What an event page asks for when one of its items is clicked: the kind of item, the game it
 * names (id and source), the activity link, and the module it is reported under.
 */
public class EventParams {
    private final String type;
    private final String appId;
    private final String appFrom;
    private final String activityUrl;
    private final String module;

    private EventParams(String type, String appId, String appFrom, String activityUrl, String module) {
        this.type = type;
        this.appId = appId;
        this.appFrom = appFrom;
        this.activityUrl = activityUrl;
        this.module = module;
    }

    public static EventParams create(String type, String appId, String appFrom, String activityUrl, String module) {
        return new EventParams(type, appId, appFrom, activityUrl, module);
    }

    public String getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppFrom() {
        return appFrom;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getModule() {
        return module;
    }
}
