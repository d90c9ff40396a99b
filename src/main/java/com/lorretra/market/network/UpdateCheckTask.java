/*
 * Performs the app update check off the UI thread. It sends a GET to the update URL with the
 * channel, hardware version, Android release and app version name, and parses the reply with
 * UpdateInfoParser. It posts an UpdateNotifyTask to the current activity's UI thread only when a
 * usable update is found.
 */
package com.lorretra.market.network;

import android.os.Build;

import com.lorretra.market.config.Constants;
import com.lorretra.market.mvp.bean.UpdateInfo;
import com.lorretra.market.utils.ChannelUtils;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.utils.UpdateInfoParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class UpdateCheckTask implements Runnable {
    final ViewContracts.AppListHeaderView view;

    UpdateCheckTask(UpdateModelImpl model, ViewContracts.AppListHeaderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Stays null on any exception, which suppresses the notice below.
        UpdateInfo updateInfo = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            String path = Constants.UPDATE_URL + "?channel=" + ChannelUtils.getChannel();
            path += "&hver=" + ChannelUtils.getHardwareVersion();
            path += "&gver=" + Build.VERSION.RELEASE;
            path += "&ver=" + PackageUtils.getAppVersionName();
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // Reads give up after 5000 ms and raise an exception, which leaves updateInfo null.
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            inputStream = conn.getInputStream();
            updateInfo = UpdateInfoParser.parseUpdateInfo(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed and the connection then dropped on success and on failure
            // alike.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // A notice needs parsed info, a non-zero version and a non-empty download URL; for
        // example, version 0 or an empty URL means no update is shown.
        if (updateInfo != null && updateInfo.getVersion() != 0 && updateInfo.getDownloadurl().length() > 0) {
            ResourceUtils.getCurrentActivity().runOnUiThread(new UpdateNotifyTask(this, updateInfo));
        }
    }
}
