/*
 * Wraps PackageManager and ActivityManager queries for the market. It checks the channel bitmask,
 * whether a package is installed, this app's version and the foreground package, and it lists
 * non-system packages as comma-separated text, JSON or InstalledApkInfo beans. It also launches
 * and uninstalls apps through intents. A failed launch shows a toast and posts a
 * DownloadMessageEvent of type 1 on the default EventBus. Contexts come from the caller, from
 * ResourceUtils or from MarketAppliction.getInstance(), so several methods take no Context
 * argument. A "user" package here is one whose flags lack ApplicationInfo.FLAG_SYSTEM.
 */
package com.lorretra.market.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lorretra.download.event.DownloadMessageEvent;
import com.lorretra.market.MarketAppliction;
import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.InstalledApkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PackageUtils {

    /**
     * 判断渠道位掩码是否包含当前渠道，0 表示匹配所有渠道
     */
    public static boolean matchesMode(int mode) {
        // Mode 0 returns before the channel is read, so ChannelUtils is not consulted at all.
        if (mode == 0) {
            return true;
        }
        // A channel string that is not numeric makes parseInt throw NumberFormatException, and
        // that exception propagates to the caller.
        int channel = Integer.parseInt(ChannelUtils.getChannel());
        // Each known channel maps to one bit, and every other channel shares bit 8. Example:
        // channel "71" becomes 4, so mode 5 (bits 1 and 4) gives 5 & 4 = 4, which is true, while
        // mode 3 gives 0, which is false.
        switch (channel) {
            case 44:
                channel = 1;
                break;
            case 51:
                channel = 2;
                break;
            case 71:
                channel = 4;
                break;
            case 96:
                channel = 16;
                break;
            default:
                // 其他渠道
                channel = 8;
                break;
        }
        return (mode & channel) != 0;
    }

    /**
     * 判断某个app是否已经安装
     */
    public static boolean isPackageInstalled(String packageName) {
        // This relies on ResourceUtils having a current activity, unlike the other lookups, which
        // use the application context.
        PackageManager packageManager = ResourceUtils.getCurrentActivity().getPackageManager();
        // A missing package throws NameNotFoundException, which is swallowed, so the result is
        // false.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 获取 appmarket 版本名称
     *
     * @return 当前应用的版本名称
     */
    public static String getAppVersionName() {
        // The empty string is returned when the lookup of this app's own package fails.
        String version = "";
        try {
            PackageManager packageManager = MarketAppliction.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(MarketAppliction.getInstance().getPackageName(), 0);
            version = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取前台包名
     */
    @SuppressWarnings("deprecation")
    public static String getForegroundPackage() {
        //获取ActivityManager
        ActivityManager mActivityManager = (ActivityManager) MarketAppliction.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        //获得当前运行的task(任务)
        List<ActivityManager.RunningTaskInfo> taskInfoList = mActivityManager.getRunningTasks(1);
        if (taskInfoList != null && !taskInfoList.isEmpty()) {
            ActivityManager.RunningTaskInfo ar = taskInfoList.get(0);//at indexed-0 here is current top activity of system
            return ar.topActivity.getPackageName();
        }
        // The empty string means no running task was reported.
        return "";
    }

    /**
     * 启动 app
     */
    public static void launchApp(Context context, String packageName) {
        // Installed as the package manager knows it: other apps' data folders can't be seen.
        if (packageName != null && isPackageInstalled(packageName)) {
            // A package with no launch intent returns silently, so no toast is shown and no event
            // is posted.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return;
            }
            // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // After the start, an "appOpened" broadcast carries the package name in the extra
            // "packageName".
            Intent intentOpened = new Intent();
            intentOpened.setAction("appOpened");
            intentOpened.putExtra("packageName",packageName);
            context.sendBroadcast(intentOpened);
        } else {
            // This branch covers both a null package name and a package that is not installed.
            ToastUtils.showToast(context, context.getResources().getString(R.string.launch_fail_not_install));
            DownloadMessageEvent messageEvent = new DownloadMessageEvent();
            messageEvent.setType(1);
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * 卸载 app
     */
    public static void uninstallApp(Context context, String packageName) {
        // The "package:" URI names the target for ACTION_DELETE, which asks the system to
        // uninstall it.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent uninstallIntent =
                new Intent();
        uninstallIntent.setAction(Intent.ACTION_DELETE);
        uninstallIntent.setData(packageUri);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }

    public static String getUserPackageNames(Context context) {
        List<PackageInfo> pakageInfos = context.getPackageManager().getInstalledPackages(0);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < pakageInfos.size(); i++) {
            if ((ApplicationInfo.FLAG_SYSTEM & pakageInfos.get(i).applicationInfo.flags) == 0) {
                stringBuilder.append(pakageInfos.get(i).packageName);
                stringBuilder.append(",");
            }
        }
        // This drops the trailing comma, so "a,b," becomes "a,b". With no user packages the
        // builder is empty and the result is "".
        int commaIndex = stringBuilder.length();
        if (commaIndex>0) {
            stringBuilder.delete(commaIndex - 1, commaIndex);
        }
        return stringBuilder.toString();
    }

    public static List<InstalledApkInfo> getInstalledApkInfos() {
        List<InstalledApkInfo> installedApkInfos = new LinkedList<>();
        List<PackageInfo> pakageInfos = ResourceUtils.getAppContext().getPackageManager().
                getInstalledPackages(0);
        // The pattern gives minute precision in the default time zone, and firstInstallTime is
        // formatted as epoch milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        for (int i = 0; i < pakageInfos.size(); i++) {
            if ((ApplicationInfo.FLAG_SYSTEM & pakageInfos.get(i).applicationInfo.flags) == 0) {
                InstalledApkInfo apkInfo = new InstalledApkInfo();
                apkInfo.appName = pakageInfos.get(i).applicationInfo.
                        loadLabel(ResourceUtils.getAppContext().getPackageManager()).toString();
                apkInfo.packageName = pakageInfos.get(i).packageName;
                apkInfo.versionName = pakageInfos.get(i).versionName;
                apkInfo.versionCode = pakageInfos.get(i).versionCode;
                apkInfo.insertDate = simpleDateFormat.format(pakageInfos.get(i).firstInstallTime);
                // Each entry loads its label and icon from the PackageManager, and the icon is
                // converted to a Bitmap by ImageLoader.
                apkInfo.appIcon = ImageLoader.drawableToBitmap(pakageInfos.get(i).applicationInfo.
                        loadIcon(ResourceUtils.getAppContext().getPackageManager()));
                installedApkInfos.add(apkInfo);
            }
        }
        return installedApkInfos;
    }

    /**
     * 获取 appmarket 版本号
     *
     * @return 当前应用的版本号
     */
    public static int getAppVersionCode() {
        // The value 0 is returned when the lookup of this app's own package fails.
        int versionCode = 0;
        try {
            PackageManager packageManager = MarketAppliction.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(MarketAppliction.getInstance().getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static InstalledApkInfo getInstalledApkInfo(String packageName) {
        PackageManager packageManager = ResourceUtils.getAppContext().getPackageManager();
        // This scans the whole installed list without the system-flag filter, so system packages
        // match too. It returns the first match, or null when none is found.
        List<PackageInfo> pakageInfos = packageManager.getInstalledPackages(0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        for (int i = 0; i < pakageInfos.size(); i++) {
            if (!pakageInfos.get(i).packageName.equals(packageName)) {
                continue;
            }
            InstalledApkInfo apkInfo = new InstalledApkInfo();
            apkInfo.appName = pakageInfos.get(i).applicationInfo.loadLabel(ResourceUtils.getAppContext().getPackageManager()).toString();
            apkInfo.packageName = pakageInfos.get(i).packageName;
            apkInfo.versionName = pakageInfos.get(i).versionName;
            apkInfo.versionCode = pakageInfos.get(i).versionCode;
            apkInfo.insertDate = simpleDateFormat.format(pakageInfos.get(i).firstInstallTime);
            apkInfo.appIcon = ImageLoader.drawableToBitmap(pakageInfos.get(i).applicationInfo.loadIcon(ResourceUtils.getAppContext().getPackageManager()));
            return apkInfo;
        }
        return null;
    }

    /**
     * 判断某个应用的已安装版本号是否低于指定版本号
     *
     * @param packageName 应用的包名
     * @param targetVersionCode 指定的版本号
     * @return 已安装的版本号低于指定版本号时，返回true，否则返回false
     *         如果根据包名未找到指定应用，则返回false
     *         传入的指定版本号必须为数字
     */
    public static boolean isInstalledVersionBelow(String packageName, String targetVersionCode){
        boolean isLow = false;
        try {
            // The target is parsed first. A non-numeric target is caught below and gives false.
            // Example: installed 10 and target "12" give true, while target "10" gives false
            // because the test is strict.
            int version = Integer.parseInt(targetVersionCode);
            List<PackageInfo> pakageInfos = MarketAppliction.getInstance().getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < pakageInfos.size(); i++) {
                // A package that is not installed never matches, so the result stays false.
                if (pakageInfos.get(i).packageName.equals(packageName) && pakageInfos.get(i).versionCode < version) {
                    isLow = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLow;
    }

    /**
     * 生成用户安装包的json
     */
    public static String getUserPackagesJson(Context context) {
        // The output has the form {"packages":[{"packageName":"..."}, ...]}.
        List<PackageInfo> pakageInfos = context.getPackageManager().getInstalledPackages(0);
        //存放包名的Json对象
        JSONObject packageObj = new JSONObject();
        //存放Json对象的数组pakages
        JSONArray packagesArray = new JSONArray();

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < pakageInfos.size(); i++) {
            if ((ApplicationInfo.FLAG_SYSTEM & pakageInfos.get(i).applicationInfo.flags) == 0)
                list.add(pakageInfos.get(i).packageName);
        }
        try {
            for (int i = 0; i <= list.size() - 1; i++) {
                JSONObject packages = new JSONObject();
                packages.put("packageName", list.get(i));
                packagesArray.put(packages);
            }
            // "packages" is put only after the loop finishes. If an exception occurs earlier, the
            // result is "{}".
            packageObj.put("packages", packagesArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return packageObj.toString();
    }

}
