package com.lorretra.lenovosdk;

/**
 * 此类用于预约监听
 */
public interface BookAppListener {
    /**
     * Receives the app id and package name of the booked app.
     */
    void onBookApp(String appId, String packageName);
}
