/*
 * Runs the update check, the quick-install list load and the channel order sync. The update check
 * and the order sync each start a new thread per call, and the sync fetches JSON through httpGet
 * and readStream and then writes each order's from and id into MainActivity's params. The
 * quick-install list goes through MarketApi with a retry counter on the instance.
 */
package com.lorretra.market.network;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.api.ApiSubscriber;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.utils.ChannelUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateModelImpl implements UpdateModel {
    @Override
    public void checkUpdateAsync(final ViewContracts.AppListHeaderView view) {
        // Each call starts its own thread, so repeated calls can run several checks at once.
        new Thread(new UpdateCheckTask(this, view)).start();
    }

    /**
     * Retry count for loadQuickInstallApps, set back to zero only when five retries are used up.
     */
    private int recommendRetryCount = 0;

    @Override
    public void loadQuickInstallApps(final ViewContracts.AppListHeaderView view) {
        // Both request values are fixed strings, and only the bean's app list reaches the view.
        MarketApi.getCategoryApps("getrecommendapp", "GetQuickInstall", new ApiSubscriber<AppBean>() {
            @Override
            public void onServerError() {
                if (recommendRetryCount < 5) {
                    loadQuickInstallApps(view);
                    recommendRetryCount++;
                } else {
                    recommendRetryCount = 0;
                }

            }

            @Override
            public void onNetworkError() {
                view.error();
            }

            @Override
            public void onNext(AppBean appBean) {
                super.onNext(appBean);
                view.showAppList(appBean.getApps());
            }
        });

    }

    @Override
    public void syncChannelOrders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fixed path is appended directly to ChannelUtils.getServerUrl(), so that
                    // value must end with a slash for the URL to join correctly.
                    String requrl = ChannelUtils.getServerUrl() + "new_market/v2/getchannelorder.php?" + "channel=" + ChannelUtils.getChannel();
                    String result = httpGet(requrl);
                    // httpGet yields null for any non-200 status or exception, and in that case
                    // nothing is written.
                    if (result == null) {
                        return;
                    }
                    JSONObject orderjson = new JSONObject(result);
                    // A reply without an order array throws here, and the catch below prints the
                    // error and ends the sync.
                    JSONArray array = orderjson.getJSONArray("order");
                    if (array == null || array.length() == 0) {
                        return;
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject order = (JSONObject) array.opt(i);
                        // Each element's from string becomes the key and its id the value; a
                        // missing field throws and stops the loop, and the entries already written
                        // stay.
                        MainActivity.getInstance().params.put(order.getString("from"), order.getString("id"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public String httpGet(String url) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            URL urlObj = new URL(url);
            urlConnection = (HttpURLConnection) urlObj.openConnection();
            urlConnection.setRequestMethod("GET");

            // Only status 200 returns a body, and any other code falls through to return null
            // after cleanup.
            int statuCode = urlConnection.getResponseCode();

            if (statuCode == 200) {
                in = new BufferedInputStream(urlConnection.getInputStream());
                String retStr = readStream(in);
                in.close();
                return retStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after the return above, closing the stream again and then disconnecting.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Reads the stream as UTF-8 line by line and joins the lines with no separator, so lines a and
     * b come back as ab; on an IOException it returns what was read so far.
     */
    public String readStream(InputStream is) {
        BufferedReader in = null;
        StringBuffer sb = new StringBuffer();
        try {
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String newLine;
            while ((newLine = in.readLine()) != null) {
                sb.append(newLine);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }
}
