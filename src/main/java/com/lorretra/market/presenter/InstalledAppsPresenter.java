/*
 * Asks a DeviceInfoModel for the installed apps, with this presenter as the callback, and hands
 * the resulting list unchanged to the InstalledApkView.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.contract.MarketView;
import com.lorretra.market.mvp.bean.InstalledApkInfo;
import com.lorretra.market.network.DeviceInfoModel;
import com.lorretra.market.network.DeviceInfoModelImpl;
import com.lorretra.market.network.ViewContracts;

import java.util.List;

public class InstalledAppsPresenter extends BasePresenter<MarketView.InstalledApkView> implements InstalledAppsRequest, ViewContracts.InstalledApkView {
    private DeviceInfoModel model;

    public InstalledAppsPresenter(MarketView.InstalledApkView view) {
        super(view);
        model = new DeviceInfoModelImpl();
    }

    @Override
    public void requestInstalledApps() {
        model.loadDeviceInfo(this);
    }

    @Override
    public void onInstalledAppsLoaded(List<InstalledApkInfo> datas) {
        // The list is passed on as it is, with no null or empty check, so the view receives both
        // cases.
        view.onInstalledAppsLoaded(datas);
    }

    /**
     * The model reads the device synchronously and reports no failure.
     */
    @Override
    public void error() {
    }
}
