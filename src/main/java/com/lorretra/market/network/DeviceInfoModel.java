/*
 * Declares one loader that reports installed packages to an InstalledApkView.
 */
package com.lorretra.market.network;

public interface DeviceInfoModel {
    void loadDeviceInfo(ViewContracts.InstalledApkView view);
}
