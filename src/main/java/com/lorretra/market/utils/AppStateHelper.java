package com.lorretra.market.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lorretra.market.event.PackageChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the app states on screen (download buttons, installed lists) in step with the device when
 * a page refreshes, by the same PackageChangeEvent the package receiver posts.
 */
public class AppStateHelper {

    // The packages installed at the last refresh; null before the first.
    private static Set<String> lastInstalled;

    /**
     * Re-reads the installed packages and posts "add" for each one installed and "remove" for each
     * one removed since the last refresh. With all, every installed package is posted as "add".
     * The first refresh without all only records the packages.
     */
    public static synchronized void refresh(Context context, boolean all) {
        Set<String> installed = new HashSet<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            installed.add(info.packageName);
        }
        for (String packageName : installed) {
            if (all || (lastInstalled != null && !lastInstalled.contains(packageName))) {
                EventBus.getDefault().post(new PackageChangeEvent("add", packageName));
            }
        }
        if (lastInstalled != null) {
            for (String packageName : lastInstalled) {
                if (!installed.contains(packageName)) {
                    EventBus.getDefault().post(new PackageChangeEvent("remove", packageName));
                }
            }
        }
        lastInstalled = installed;
    }
}
