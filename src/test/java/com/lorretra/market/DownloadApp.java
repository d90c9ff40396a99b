package com.lorretra.market;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.lorretra.download.DownloadProvider;
import com.lorretra.download.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The download app's replacement (stubs/com/lorretra/download) beside the market, as the device
 * runs the real app: its provider under its authority, and every intent the market starts for its
 * service handed to it. Robolectric records started services without starting them, so
 * StartMarket hands them on while it lets the main looper run.
 */
final class DownloadApp {
    private static final ComponentName SERVICE = new ComponentName("com.lorretra.download",
            "com.lorretra.download.DownloadService");
    private static DownloadService service;
    private static int handed;

    private DownloadApp() {
    }

    static void install() {
        Robolectric.setupContentProvider(DownloadProvider.class, "com.lorretra.download.provider");
        service = Robolectric.buildService(DownloadService.class).create().get();
        // intents started before belong to an earlier start's service
        handed = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size();
    }

    /** Hands the service each intent started for it since the last call. */
    static void deliver() {
        if (service == null) {
            return;
        }
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        for (; handed < started.size(); handed++) {
            if (SERVICE.equals(started.get(handed).getComponent())) {
                service.onStartCommand(started.get(handed), 0, handed);
            }
        }
    }
}
