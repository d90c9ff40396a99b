package com.lorretra.market.event;

/**
 * An app was installed or removed: action is "add" or "remove".
 */
public class PackageChangeEvent {
    private String action;
    private String packageName;

    public PackageChangeEvent(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }
}
