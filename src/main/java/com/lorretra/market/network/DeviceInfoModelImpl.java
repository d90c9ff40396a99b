/*
 * Gathers installed APK info on the calling thread and passes it straight to the view.
 */
package com.lorretra.market.network;

import com.lorretra.market.utils.PackageUtils;

public class DeviceInfoModelImpl implements DeviceInfoModel {
    @Override
    public void loadDeviceInfo(ViewContracts.InstalledApkView view) {
        view.onInstalledAppsLoaded(PackageUtils.getInstalledApkInfos());
    }
}
