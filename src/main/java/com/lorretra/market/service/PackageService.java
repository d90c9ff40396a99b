package com.lorretra.market.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorretra.market.event.PackageChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Package changes on the device, handed on app-wide as {@link PackageChangeEvent}.
 */
public class PackageService {

    /**
     * Registered at runtime for PACKAGE_ADDED/REPLACED/REMOVED with the "package" scheme. An
     * install or replace posts "add", a removal that is not part of a replace posts "remove".
     */
    public static class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getData() == null) {
                return;
            }
            String packageName = intent.getData().getSchemeSpecificPart();
            String action = intent.getAction();
            if ((Intent.ACTION_PACKAGE_ADDED.equals(action)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                EventBus.getDefault().post(new PackageChangeEvent("add", packageName));
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                EventBus.getDefault().post(new PackageChangeEvent("remove", packageName));
            }
        }
    }
}
