package com.lorretra.market;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lorretra.market.service.PackageService;
import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.SdkConfig;

/**
 * The market's Application. Its callers only use the statics: the application as a Context, and
 * the market's own app parameters (app id and secret), which the SDK takes wherever a game would
 * pass its GameParamInfo (init, booking list, booking state).
 */
public class MarketAppliction extends Application {
    /**
     * Manifest meta-data that hold the market's app id and secret for the SDK.
     */
    private static final String META_APP_ID = "lorretra.appid";
    private static final String META_APP_SECRET = "lorretra.appsecret";

    private static MarketAppliction instance;
    private static GameParamInfo gameParams;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        gameParams = readGameParams();
        // The contexts the SDK hands out are set before the first screen asks for them.
        SdkConfig.appContext = this;
        ActivityHolder.appContext = this;
        // Package changes reach the download buttons and lists app-wide as PackageChangeEvent.
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(new PackageService.PackageReceiver(), packages);
    }

    /**
     * App id and secret from the manifest's meta-data; a missing value stays empty and the SDK's
     * init then reports its failure.
     */
    private GameParamInfo readGameParams() {
        GameParamInfo info = new GameParamInfo("", "");
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                // A numeric id in the manifest is read as a number.
                Object appId = metaData.get(META_APP_ID);
                info.setAppid(appId == null ? "" : String.valueOf(appId));
                info.setAppsecret(metaData.getString(META_APP_SECRET, ""));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static MarketAppliction getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The Context XYSDK.getBookingList and XYSDK.getGameBookStatus are given.
     */
    public static Context getAppContext() {
        return instance;
    }

    /**
     * The market's app parameters as XYSDK.initSDK, XYSDK.getBookingList and XYSDK.getGameBookStatus
     * take them.
     */
    public static GameParamInfo getGameParams() {
        return gameParams;
    }
}
