package com.lorretra.lenovosdk;

/**
 * 此类用于预约监听
 */
public interface BookAppListener {
    /**
     * Receives the package name and app name of the booked app.
     */
    void onBookApp(String package_name, String app_name);
}
