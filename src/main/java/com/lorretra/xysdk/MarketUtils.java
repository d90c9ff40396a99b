/*
 * Static helpers that request account, check-in, daily-task and draw-task data through ApiClient
 * and parse JSON response text into the shared AccountState and RebateConfig. The Handler-based
 * get methods send a request only while AccountState reports the user info as incomplete, and the
 * handle methods parse the response strings and pass the JSON on. isSignIn and syncDrawTask read
 * the state those steps fill in, so until it is loaded they return false or do nothing.
 */
package com.lorretra.xysdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.RebateConfig;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.DrawTaskBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.tools.CheckinInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketUtils {

    public static void getAccountInfo(Handler handler) {
        if (AccountState.isUserInfoIncomplete()) {
            ApiClient.checkAccountStatus(handler);
        }
    }

    public static void getAttendanceInfo(Handler handler) {
        if (AccountState.isUserInfoIncomplete()) {
            ApiClient.requestCheckinInfo(handler);
        }
    }

    public static void getDrawTask() {
        ApiClient.queryDrawTask(new OperationStatus<DrawTaskBean>() {
            @Override
            public void setValue(DrawTaskBean data) {
                // Keeps only entries with status 0; for example, statuses 0, 1, 0 store two tasks.
                // Null data or a failed request clears the stored tasks instead.
                if (data != null && data.getData() != null) {
                    List<DrawTaskBean.Info> rawData = data.getData();
                    List<DrawTaskBean.Info> effectiveData = new LinkedList<>();
                    for (DrawTaskBean.Info info : rawData) {
                        if (info.getStatus() == 0)
                            effectiveData.add(info);
                    }
                    AccountState.setDrawTasks(effectiveData);
                } else {
                    AccountState.clearDrawTasks();
                }
            }

            @Override
            public void setState(int state, String msg) {
                AccountState.clearDrawTasks();
            }
        });
    }

    public static void getEverydayTasks(Handler handler) {
        if (AccountState.isUserInfoIncomplete()) {
            ApiClient.fetchEverydayTasks(handler);
        }
    }

    public static void handleAccountInfo(Activity activity, String accountInfo) {
        try {
            // If the text is not valid JSON, neither AccountState nor RebateConfig is updated.
            JSONObject jsonObject = new JSONObject(accountInfo);
            AccountState.applyAccountInfo(jsonObject);
            // the market's account answer fills the level and balance the SDK's pages and event page read
            RebateConfig.applyAccount(new Gson().fromJson(accountInfo, AccountResultBean.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleAttendance(Activity activity, String responseTxt) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseTxt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed, and then passes null.
        AccountState.loadAttendance(jsonObject);
    }

    public static void handleDoAttendanceResult(Activity activity, String responseTxt) {
        try {
            JSONObject jsonObject = new JSONObject(responseTxt);
            AccountState.showSignIn(activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleEverydayTaskResult(Activity activity, String responseTxt) {
        try {
            JSONObject jsonObject = new JSONObject(responseTxt);
            AccountState.loadTasks(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSignIn() {
        ArrayList<CheckinInfo> attendanceList = AccountState.attendanceList;
        ArrayList taskList = AccountState.taskList;
        // A missing task list also counts as not signed in, even when attendance is loaded.
        if (attendanceList == null || attendanceList.size() == 0 || taskList == null) {
            return false;
        }
        int currentDay = AccountState.currentDay;
        // currentDay counts from 1. With currentDay 3, the third entry (index 2) is read, and a
        // done value of 1 means signed in.
        return AccountState.attendanceList.get(currentDay - 1).getDone() == 1;
    }

    public static void signIn(Handler handler) {
        ApiClient.checkin(handler);
    }

    public static void syncDrawTask(String pkgname, OperationStatus callback) {
        // Does nothing, and never invokes the callback, when there are no draw tasks or the
        // package name is null or empty.
        if (AccountState.hasDrawTasks() && !TextUtils.isEmpty(pkgname)) {
            for (DrawTaskBean.Info info : AccountState.getDrawTasks()) {
                if (pkgname.equals(info.getPkgname())) {
                    // Removed before submitting, so a later call with the same package does not
                    // find and submit it again. The method returns right away, so the loop never
                    // continues after the list changes, and only the first matching task is
                    // handled per call.
                    AccountState.getDrawTasks().remove(info);
                    ApiClient.submitTask(info.getTaskid(), callback);
                    return;
                }
            }
        }
    }
}
