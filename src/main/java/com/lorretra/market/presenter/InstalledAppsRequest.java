/*
 * Single request for loading the list of installed apps.
 */
package com.lorretra.market.presenter;

public interface InstalledAppsRequest {
    void requestInstalledApps();
}
