/*
 * Builds analytics events (login, click, detail view) as flat string maps and posts each as JSON
 * to SdkConfig.statUrl from a new thread, without waiting for or checking the reply. Every report
 * first runs fillCommonParams. That method caches device and app values in the static fields on
 * first lookup, treating "-1" or DEFAULT_MAC as not yet known. userName and appId are read from
 * SdkConfig on every call.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;

import com.lorretra.xysdk.api.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class ReportHelper {

    /**
     * A field still holding its starting sentinel is looked up again on the next report; once
     * resolved, it is kept for the life of the process.
     */
    private static String userName = "-1";
    private static String channel = "-1";
    private static String networkType = "-1";
    private static String agent = "-1";
    private static String sdkVersion = "523";
    private static String sdkType = "-1";
    private static String appName = "-1";
    private static String DEFAULT_MAC = "01:23:45:67:89:ab";
    private static String mac = DEFAULT_MAC;

    /**
     * Each report gets its own thread, so posts are neither ordered nor retried, and failures are
     * only printed.
     */
    private static void postAsync(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.post(SdkConfig.statUrl, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 统计-登录
     */
    public static void reportLogin(Context context, String type, String module) {
        Map<String, String> content = new HashMap<>();
        // 公共参数
        fillCommonParams(context, content);
        // 扩展参数
        content.put("action", "postacsdkmanagementop");
        content.put("module", module);
        content.put("op", "login");
        content.put("type", type);

        String contentStr = new com.google.gson.Gson().toJson(content);
        postAsync(contentStr);
    }

    /**
     * 统计-点击
     */
    public static void reportClick(Context context, String module, String resourceType, String position) {
        Map<String, String> content = new HashMap<>();
        // 公共参数
        fillCommonParams(context, content);
        content.put("action", "postacsdkmanagementop");
        content.put("op", "click");
        content.put("module", module);
        // An empty resource type or position is sent as "-1", matching the other unknown values.
        content.put("resourceType", "".equals(resourceType) ? "-1" : resourceType);
        content.put("position", "".equals(position) ? "-1" : position);

        String contentStr = new com.google.gson.Gson().toJson(content);
        postAsync(contentStr);
    }

    /**
     * 统计-详情页查看
     */
    public static void reportDetail(Context context, String type, String module) {
        Map<String, String> content = new HashMap<>();
        // 公共参数
        fillCommonParams(context, content);
        // 标准参数
        content.put("action", "postacsdkmanagementop");
        content.put("op", "detail");
        content.put("type", type);
        content.put("module", module);

        String contentStr = new com.google.gson.Gson().toJson(content);
        postAsync(contentStr);
    }

    private static void fillCommonParams(Context context, Map<String, String> content) {
        // userName
        if ("".equals(SdkConfig.username)) {
            userName = "-1";
        } else {
            userName = SdkConfig.username;
        }
        content.put("userName", userName);
        // channel
        if ("-1".equals(channel)) {
            channel = AppUtils.getChannel(context);
        }
        content.put("channel", channel);
        // agent
        if ("-1".equals(agent) && SdkConfig.accountType != null) {
            // agent stays "-1" until SdkConfig.accountType is set, and is then fixed to pc or
            // mobile by isSpecialAccount.
            if (SdkConfig.isSpecialAccount()) {
                agent = "pc";
            } else {
                agent = "mobile";
            }
        }
        content.put("agent", agent);
        // mac
        if (DEFAULT_MAC.equals(mac)) {
            // If the lookup returns the default address itself, the sentinel remains and the
            // lookup repeats on the next report.
            mac = DeviceUtils.getMacAddress2(context);
        }
        content.put("mac", mac);
        // networkType
        if ("-1".equals(networkType)) {
            // Cached after the first lookup, so later network changes are not reflected in
            // reports.
            networkType = NetworkUtil.getNetworkType(context);
        }
        content.put("networkType", networkType);
        // SDK Version
        content.put("sdkVersion", sdkVersion);
        // SDK Type
        if ("-1".equals(sdkType)) {
            // hostType 2001 selects mobile and 2002 selects market. Anything else is sdk.
            if (SdkConfig.hostType == 2001) {
                sdkType = "mobile";
            } else if (SdkConfig.hostType == 2002) {
                sdkType = "market";
            } else {
                sdkType = "sdk";
            }
        }
        content.put("sdkType", sdkType);
        // 应用名与应用ID
        if ("-1".equals(appName) || "".equals(appName.trim()) || appName.trim().length() == 0) {
            // appName is taken from SdkConfig on each report while it is "-1", empty or blank; the
            // length test repeats the empty check.
            appName = SdkConfig.appName;
        }
        // appId is read fresh on every call and never cached.
        content.put("appId", SdkConfig.gameParams.getAppid());
        content.put("appName", appName);
    }
}
