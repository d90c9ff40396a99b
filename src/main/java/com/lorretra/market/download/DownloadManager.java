/*
 * Issues download actions to a separate download service and reads the resulting records back to
 * derive progress and status. Action methods each build an explicit Intent carrying, depending on
 * the action, a JSON app entry, a package name or a URL, and usually a market version tag. Query
 * methods each build a content URI, read every row in one fixed column order into DownloadInfo,
 * and keep the last row or all rows. download chooses between a store link, a redirect lookup and
 * a service start, and checkStatus combines installed-package checks with the stored state.
 */
package com.lorretra.market.download;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorretra.market.MarketAppliction;
import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.utils.JsonUtils;
import com.lorretra.market.utils.LocalSocketSender;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.utils.ToastUtils;
import com.lorretra.xysdk.XYSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Every action is an explicit Intent to DownloadService in com.lorretra.download. Results are
 * read from that package's content provider. Action strings, extra keys and cursor column order
 * must therefore match that service.
 */
public class DownloadManager {

    private DownloadManager() {

    }

    /**
     * Lazily created single instance; the class keeps no other fields.
     */
    private static DownloadManager instance;

    /**
     * Blocking, because execute() is synchronous, so it must run off the main thread. Returns the
     * Location header, "" when the header is absent, or null when the call throws IOException or
     * the response is no redirect.
     */
    private String requestRedirectLocation(String url) {
        // Redirects are not followed so the 3xx response itself comes back and its Location header
        // can be read; with following on, isRedirect would be false and null would be returned.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().followRedirects(false).build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            // A network failure leaves response null and falls through to return null.
            e.printStackTrace();
        }
        String location = null;
        if (response != null) {
            if (response.isRedirect()) {
                location = response.header("Location", "");
            }
            // The body is closed on every non-null response, redirect or not, to release the
            // connection.
            response.body().close();
        }
        return location;
    }

    private void openRedirectUrl(final String url) {
        // The blocking lookup runs on a new thread and the result is delivered on the main thread,
        // so the activity is started from there.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> tSubscriber) {
                String location = requestRedirectLocation(url);
                tSubscriber.onNext(location);
                tSubscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String location) {
                        // Null and "" both open nothing; a non-empty location is trimmed before
                        // parsing, so surrounding spaces do not reach the URI.
                        if (!TextUtils.isEmpty(location)) {
                            Uri uri = Uri.parse(location.trim());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            ResourceUtils.getCurrentActivity().startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                instance = new DownloadManager();
            }
        }
        return instance;
    }

    /**
     * Marks the entry as type "1" and stamps the login name before Gson serializes it, so both
     * values travel in the app_info JSON. The version tag is "market_" plus this app's version
     * name. This one starts the service from the application context rather than the current
     * activity.
     */
    public void startDownload(AppBean.AppInfo appInfo) {
        appInfo.setDownloadType("1");
        appInfo.setUserName(getUserName());
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.lorretra.download", "com.lorretra.download.DownloadService");
        String json = new Gson().toJson(appInfo);
        intent.putExtra("app_info",json);
        intent.putExtra("download_from", "market_" + PackageUtils.getAppVersionName());
        intent.setComponent(componentName);
        intent.setAction("download.intent.action.START_DOWNLOAD");
        MarketAppliction.getInstance().startService(intent);
    }

    /**
     * Sends no action or extras, only starting the service component.
     */
    public void startDownloadService() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.lorretra.download", "com.lorretra.download.DownloadService");
        intent.setComponent(componentName);
        ResourceUtils.getCurrentActivity().startService(intent);
    }

    /**
     * Same pattern as startDownload but with type "2", the update_info key and the UPDATE_APK
     * action; the service must read the JSON from that key.
     */
    public void updateApp(AppBean.AppInfo appInfo) {
        appInfo.setDownloadType("2");
        appInfo.setUserName(getUserName());
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.lorretra.download", "com.lorretra.download.DownloadService");

        String json = new Gson().toJson(appInfo);
        intent.putExtra("update_info",json);
        intent.putExtra("download_from", "market_" + PackageUtils.getAppVersionName());
        intent.setComponent(componentName);
        intent.setAction("download.intent.action.UPDATE_APK");
        ResourceUtils.getCurrentActivity().startService(intent);
    }

    /**
     * Identifies the download only by package name; no JSON entry is sent.
     */
    public void pauseDownload(String packageName) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.lorretra.download",
                "com.lorretra.download.DownloadService");
        intent.putExtra("download_from", "market_" + PackageUtils.getAppVersionName());
        intent.putExtra("packageName", packageName);
        intent.setComponent(componentName);
        intent.setAction("download.intent.action.PAUSE_DOWNLOAD");
        ResourceUtils.getCurrentActivity().startService(intent);
    }

    /**
     * Same extras as pauseDownload, differing only in the CANCEL_DOWNLOAD action.
     */
    public void cancelDownload(String packageName) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.lorretra.download",
                "com.lorretra.download.DownloadService");
        intent.putExtra("packageName", packageName);
        intent.putExtra("download_from", "market_" + PackageUtils.getAppVersionName());
        intent.setComponent(componentName);
        intent.setAction("download.intent.action.CANCEL_DOWNLOAD");
        ResourceUtils.getCurrentActivity().startService(intent);
    }

    /**
     * Returns false only when nothing was started: no URL and no package name, or a bit limit that
     * PackageUtils.matchesMode rejects. A "google:" URL returns true as soon as the background
     * lookup is scheduled, before any redirect is known.
     */
    public boolean download(AppBean.AppInfo appInfo) {

        String downloadUrl = appInfo.getDownloadUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                ToastUtils.showToast(ResourceUtils.getCurrentActivity(), ResourceUtils.getString(R.string.non_downlink));
                return false;
            } else {
                Uri uri = Uri.parse("market://details?id=" + appInfo.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ResourceUtils.getCurrentActivity().startActivity(intent);
                return true;
            }
        } else if (downloadUrl.startsWith("google:")) {
            // 去掉"google:"前缀，请求该地址并打开返回的重定向地址
            String url = downloadUrl.substring(7);
            openRedirectUrl(url);
        } else {
            // The mode check runs before any service intent is built, so a rejected entry is
            // reported through LocalSocketSender and never reaches the download service.
            if (!PackageUtils.matchesMode(appInfo.getBitLimit())) {
                LocalSocketSender.sendProhibitedInstallEvent(appInfo);
                return false;
            }
            // Same intent as startDownload, but started from the current activity.
            appInfo.setDownloadType("1");
            appInfo.setUserName(getUserName());
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.lorretra.download",
                    "com.lorretra.download.DownloadService");
            String json = new Gson().toJson(appInfo);
            intent.putExtra("app_info",json);
            intent.putExtra("download_from", "market_" + PackageUtils.getAppVersionName());
            intent.setComponent(componentName);
            intent.setAction("download.intent.action.START_DOWNLOAD");
            ResourceUtils.getCurrentActivity().startService(intent);
        }
        return true;
    }

    /**
     * Carries only the URL under the downloadurl key, with no download_from tag.
     */
    public void updateMarket(String downloadUrl) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.lorretra.download",
                "com.lorretra.download.DownloadService");
        intent.setComponent(componentName);
        intent.setAction("download.intent.action.UPDATE_MARKET");
        intent.putExtra("downloadurl", downloadUrl);
        ResourceUtils.getCurrentActivity().startService(intent);
    }

    /**
     * All-items counterpart of startDownload; only the version tag is sent, no app entry.
     */
    public void startAllDownloads() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.lorretra.download",
                "com.lorretra.download.DownloadService");
        intent.setComponent(componentName);
        intent.putExtra("download_from", "market_" + PackageUtils.getAppVersionName());
        intent.setAction("download.intent.action.START_ALL_DOWNLOAD");
        ResourceUtils.getCurrentActivity().startService(intent);
    }

    public int getAppStatus(AppBean.AppInfo appInfo) {
        // Uses the entry's package name and version code; see checkStatus for the codes.
        return checkStatus(appInfo.getPackageName(), appInfo.getVersionCode());
    }

    public int checkStatus(String packageName, String versionCode) {
        // -1 signals missing input before any package or provider lookup.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(versionCode)) {
            return -1;
        }
        // 已安装且没有下载记录时：已装版本较低返回7，否则返回6
        if (PackageUtils.isPackageInstalled(packageName) && queryDownloadInfo(packageName) == null) {
            if (PackageUtils.isInstalledVersionBelow(packageName, versionCode)) {
                return 7;
            }
            return 6;
        }
        // Otherwise, whether the package is not installed or is installed with a record, the
        // stored state is returned, or 1 when the provider has no row.
        return queryState(packageName);
    }

    /**
     * Returns a whole percentage from the last row with a nonzero total, or 0 when the query fails
     * or no such row exists. Multiplying before dividing keeps precision: 512 of 2048 bytes gives
     * 51200 / 2048 = 25, while 2047 of 2048 truncates to 99.
     */
    public int queryProgress(String packageName) {
        int process = 0;
        Uri selectedUri = Uri.parse("content://com.lorretra.download.provider/download_info/"
                + packageName);
        Cursor cur = null;
        try {
            // Only SQLiteException is caught; it leaves cur null, so the method returns 0.
            cur = MarketAppliction.getInstance().getContentResolver().query(selectedUri, null, null, null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (cur != null) {
            while (cur.moveToNext()) {
                DownloadInfo downloadInfo = new DownloadInfo();
                // Column 0 is not read; indices 1 to 17 must follow the provider's column order,
                // and the same mapping is repeated in each query method below.
                downloadInfo.setPackageName(cur.getString(1));
                downloadInfo.setAppName(cur.getString(2));
                downloadInfo.setDownloadUrl(cur.getString(3));
                downloadInfo.setFilePath(cur.getString(4));
                downloadInfo.setApkPath(cur.getString(5));
                downloadInfo.setTotalSize(cur.getLong(6));
                downloadInfo.setDownloadedSize(cur.getLong(7));
                downloadInfo.setFileName(cur.getString(8));
                downloadInfo.setDownloadFrom(cur.getString(9));
                downloadInfo.setPlaceholder(cur.getString(10));
                downloadInfo.setState(cur.getInt(11));
                downloadInfo.setExtra1(cur.getString(12));
                downloadInfo.setExtra2(cur.getString(13));
                downloadInfo.setRetryCount(cur.getInt(14));
                downloadInfo.setApkMd5(cur.getString(15));
                downloadInfo.setIconUrl(cur.getString(16));
                downloadInfo.setBannerUrl(cur.getString(17));

                if (downloadInfo.getTotalSize() != 0) {
                    process = (int) ((downloadInfo.getDownloadedSize() * 100) / downloadInfo
                            .getTotalSize());
                }

            }

            cur.close();
        }
        return process;

    }


    /**
     * All-items counterpart of pauseDownload; carries only the version tag.
     */
    public void pauseAllDownloads() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.lorretra.download",
                "com.lorretra.download.DownloadService");
        intent.setComponent(componentName);
        intent.putExtra("download_from", "market_" + PackageUtils.getAppVersionName());
        intent.setAction("download.intent.action.PAUSE_ALL_DOWNLOAD");
        ResourceUtils.getCurrentActivity().startService(intent);
    }

    /**
     * Returns null for a null or empty list. Otherwise each entry is changed in place to type "2"
     * with the current user name, the whole list is serialized under update_info and wrapped in an
     * intent for this app's MainActivity. Request code 0 with FLAG_UPDATE_CURRENT means a later
     * call reuses the same PendingIntent and replaces its extras.
     */
    public PendingIntent buildUpdateNotification(List<AppBean.AppInfo> list, String contentText) {
        if (list == null || list.size() == 0) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setDownloadType("2");
            list.get(i).setUserName(getUserName());
        }
        Intent updateIntent = new Intent();
        updateIntent.setComponent(new ComponentName("com.lorretra.market",
                "com.lorretra.market.activity.MainActivity"));
        String json = JsonUtils.toJson(list);
        updateIntent.putExtra("update_info", json);
        updateIntent.putExtra("contentText", contentText);
        return PendingIntent.getActivity(MarketAppliction.getInstance(), 0, updateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 获取应用的下载信息，没有记录时返回null
     *
     * @param packagename
     * @return DownloadInfo
     */

    public DownloadInfo queryDownloadInfo(String packagename) {
        DownloadInfo downloadInfo = null;
        Uri selectedUri = Uri.parse("content://com.lorretra.download.provider/download_info/"
                + packagename);
        Cursor cur = null;
        try {
            cur = MarketAppliction.getInstance().getContentResolver().query(selectedUri, null, null, null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (cur != null) {
            // If several rows come back, each replaces the previous one, so the last row is
            // returned.
            while (cur.moveToNext()) {
                downloadInfo = new DownloadInfo();
                downloadInfo.setPackageName(cur.getString(1));
                downloadInfo.setAppName(cur.getString(2));
                downloadInfo.setDownloadUrl(cur.getString(3));
                downloadInfo.setFilePath(cur.getString(4));
                downloadInfo.setApkPath(cur.getString(5));
                downloadInfo.setTotalSize(cur.getLong(6));
                downloadInfo.setDownloadedSize(cur.getLong(7));
                downloadInfo.setFileName(cur.getString(8));
                downloadInfo.setDownloadFrom(cur.getString(9));
                downloadInfo.setPlaceholder(cur.getString(10));
                downloadInfo.setState(cur.getInt(11));
                downloadInfo.setExtra1(cur.getString(12));
                downloadInfo.setExtra2(cur.getString(13));
                downloadInfo.setRetryCount(cur.getInt(14));
                downloadInfo.setApkMd5(cur.getString(15));
                downloadInfo.setIconUrl(cur.getString(16));
                downloadInfo.setBannerUrl(cur.getString(17));
            }
            cur.close();
            // An empty cursor also returns null, since downloadInfo is only assigned inside the
            // loop.
            return downloadInfo;
        }
        return null;
    }

    public int getInfoStatus(DownloadInfo downloadInfo) {
        return queryState(downloadInfo.getApkPath());
    }

    /**
     * Queries the table URI without a package suffix and returns one DownloadInfo per row; a
     * failed query gives an empty list, never null.
     */
    public List<DownloadInfo> queryAllDownloads() {
        List<DownloadInfo> appList = new ArrayList<>();
        Uri selectedUri = Uri.parse("content://com.lorretra.download.provider/download_info");
        Cursor cur = null;
        try {
            cur = MarketAppliction.getInstance().getContentResolver().query(selectedUri, null, null, null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (cur != null) {
            while (cur.moveToNext()) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setPackageName(cur.getString(1));
                downloadInfo.setAppName(cur.getString(2));
                downloadInfo.setDownloadUrl(cur.getString(3));
                downloadInfo.setFilePath(cur.getString(4));
                downloadInfo.setApkPath(cur.getString(5));
                downloadInfo.setTotalSize(cur.getLong(6));
                downloadInfo.setDownloadedSize(cur.getLong(7));
                downloadInfo.setFileName(cur.getString(8));
                downloadInfo.setDownloadFrom(cur.getString(9));
                downloadInfo.setPlaceholder(cur.getString(10));
                downloadInfo.setState(cur.getInt(11));
                downloadInfo.setExtra1(cur.getString(12));
                downloadInfo.setExtra2(cur.getString(13));
                downloadInfo.setRetryCount(cur.getInt(14));
                downloadInfo.setApkMd5(cur.getString(15));
                downloadInfo.setIconUrl(cur.getString(16));
                downloadInfo.setBannerUrl(cur.getString(17));
                appList.add(downloadInfo);
            }

            cur.close();
        }
        return appList;

    }

    /**
     * Builds the full record for each row but keeps only its state, so when several rows match,
     * the last row's state is returned.
     */
    public int queryState(String packageName) {
        Cursor cur = null;
        DownloadInfo downloadInfo;
        // 没有下载记录时默认返回1
        int downloadState = 1;
        Uri selectedUri = Uri.parse("content://com.lorretra.download.provider/download_info/"
                + packageName);
        try {
            cur = MarketAppliction.getInstance().getContentResolver().query(selectedUri, null, null, null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (cur != null) {
            while (cur.moveToNext()) {
                downloadInfo = new DownloadInfo();
                downloadInfo.setPackageName(cur.getString(1));
                downloadInfo.setAppName(cur.getString(2));
                downloadInfo.setDownloadUrl(cur.getString(3));
                downloadInfo.setFilePath(cur.getString(4));
                downloadInfo.setApkPath(cur.getString(5));
                downloadInfo.setTotalSize(cur.getLong(6));
                downloadInfo.setDownloadedSize(cur.getLong(7));
                downloadInfo.setFileName(cur.getString(8));
                downloadInfo.setDownloadFrom(cur.getString(9));
                downloadInfo.setPlaceholder(cur.getString(10));
                downloadInfo.setState(cur.getInt(11));
                downloadInfo.setExtra1(cur.getString(12));
                downloadInfo.setExtra2(cur.getString(13));
                downloadInfo.setRetryCount(cur.getInt(14));
                downloadInfo.setApkMd5(cur.getString(15));
                downloadInfo.setIconUrl(cur.getString(16));
                downloadInfo.setBannerUrl(cur.getString(17));
                downloadState = downloadInfo.getState();
            }

            cur.close();
        }
        return downloadState;
    }

    /**
     * 获取当前登录的用户名，没有登录返回空字符串
     *
     * @return
     */
    public String getUserName() {
        if (XYSDK.checkLoginStatus()){
            return XYSDK.getUserName();
        }
        return "";
    }
}
