/*
 * Keeps the signed-in user's account, level, points, attendance, task and rebate data in static
 * fields that the rest of the SDK shares. These fields are filled in two ways: from raw JSON
 * responses (showSignIn, the load* methods, parsePresentRebate, applyAccountInfo) or from parsed
 * result beans (the apply* methods). Numbers use -1 and objects use null to mean "not loaded yet".
 * The is*Missing, needs* and isUserInfoIncomplete checks test those markers, so a caller can tell
 * which request still has to run. reset puts the markers back, and no field is guarded by a lock.
 */
package com.lorretra.xysdk.api;

import android.app.Activity;

import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.DrawTaskBean;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.PointsConvertResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.tools.CheckinInfo;
import com.lorretra.xysdk.ui.view.CouponPushDialog;
import com.lorretra.xysdk.view.common.RewardToast;
import com.lorretra.xysdk.view.common.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountState {
    public static String level;
    public static String pointsValidityTime;
    public static String rebateType;
    public static String rebateEndDate;
    public static String rebateCategory;
    /**
     * A value of -1 means not loaded. The missing-data checks below treat any negative value as
     * absent.
     */
    public static int xyMoney = -1;
    public static int points = -1;
    public static int experience = -1;
    public static int nextLevelExperience = -1;
    public static int currentDay = -1;
    public static int pointsRatio = -1;
    public static int maxRebate = -1;
    public static int privilegeUsed = -1;
    public static int monthRechargeRebate = -1;
    public static int rebateAmount = -1;
    /**
     * Rebate percentage of the signed-in user, set by ApiClient.getRebateRate.
     */
    public static int rebateRate = -1;

    /**
     * This stays true until applyAccount runs, and reset sets it again. While it is set,
     * isUserInfoIncomplete reports incomplete whatever the other fields hold, and applyAccountInfo
     * does not clear it.
     */
    public static boolean accountStale = true;
    /**
     * Each entry is a four-element array holding category, points, experience and continuousday,
     * all as strings filled by loadTasks.
     */
    public static ArrayList<String[]> taskList;
    public static ArrayList<CheckinInfo> attendanceList;
    /**
     * stageRebates holds the stage table that loadRebateInfo parses from JSON, as maps keyed
     * minmoney, maxmoney and rebateratio. rebateStages holds the bean list from applyRebate.
     * isRebateStagesEmpty looks only at rebateStages.
     */
    public static ArrayList<Map<String, String>> stageRebates;
    public static List<RebateResultBean.Stage> rebateStages;
    private static boolean enabledFlag;
    private static List<LevelListResultBean.LevelInfo> levelList;
    private static List<LevelListResultBean.PrivilegesInfo> privileges;
    private static List<CouponBaseBean> coupons;
    private static List<DrawTaskBean.Info> drawTasks;

    /**
     * The toast amounts are the response totals minus the stored points and experience. So both
     * fields must still hold their pre-sign-in values here, and they are overwritten only at the
     * end. For example, stored points 120 and response points 130 show a gain of 10.
     */
    public static void showSignIn(Activity activity, JSONObject data) {
        int newPoints = data.optInt("points");
        int newExp = data.optInt("experience");
        int conPoints = data.optInt("continueawardpoints");
        int conExp = data.optInt("continueawardexperience");

        // Each copy of a ticket counts in the size, so one ticket with count 2 shows as 2 in the
        // toast.
        ArrayList<Map<String, String>> tickets = SdkConfig.parsePresentTickets(data);

        RewardToast.showToast(activity, "今日签到", newPoints - points, newExp - experience, tickets.size());

        if (tickets.size() > 0) {//奖励小卡券大于0显示弹窗领取
            CouponPushDialog cpd = new CouponPushDialog(activity);
            cpd.show();
            cpd.showCouponMaps(tickets);
        }
        // The streak bonus dialog appears only when both the continuous points and the continuous
        // experience are non-zero. If only one is non-zero, nothing is shown.
        if (conPoints != 0 && conExp != 0) {//连续签到
            ViewHelper.showBonusDialog(activity, conPoints, conExp);
        }
        points = newPoints;
        experience = newExp;
        // currentDay is 1-based as loadAttendance stores it, so day 3 marks index 2.
        // loadAttendance must have filled attendanceList before this runs.
        attendanceList.get(currentDay - 1).setDone(1);
    }

    public static void loadAttendance(JSONObject msg) {
        // currentDay is updated even when the attendance array is missing or empty. In that case
        // the previous attendanceList is kept unchanged.
        currentDay = msg.optInt("current");
        JSONArray array = null;
        try {
            array = msg.getJSONArray("attendance");
        } catch (JSONException e) {
        }
        if (array != null && array.length() > 0) {
            attendanceList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                CheckinInfo info = new CheckinInfo();
                JSONObject content = array.optJSONObject(i);
                info.setDone(content.optInt("done"));
                info.setTaskDate(content.optString("taskdate"));
                if (content.optString("category") != null)
                    info.setCategory(content.optString("category"));
                else
                    info.setCategory("null");

                attendanceList.add(info);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String nowDate = sdf.format(new Date());
        }

    }

    public static void loadTasks(JSONObject msg) {
        JSONArray array = null;
        try {
            array = msg.getJSONArray("tasks");
        } catch (JSONException e) {
        }
        if (array == null) {
            return;
        }
        // A missing tasks array returns above and keeps the earlier list. Otherwise the list is
        // rebuilt from scratch, and absent fields become empty strings through optString.
        taskList = new ArrayList<>();
        for (int l = 0; l < array.length(); l++) {
            JSONObject content = (JSONObject) array.opt(l);
            String[] taskArray = new String[4];
            taskArray[0] = content.optString("category");
            taskArray[1] = content.optString("points");
            taskArray[2] = content.optString("experience");
            taskArray[3] = content.optString("continuousday");
            taskList.add(taskArray);
        }

    }

    public static void loadLevelInfo(JSONObject msg) {
        try {
            // If levelinfo is missing, the exception is swallowed before any field has changed.
            JSONObject levelInfo = msg.getJSONObject("levelinfo");
            level = levelInfo.optString("level");
            experience = levelInfo.optInt("experience");
            // nextlevelexperience is read from the outer object, not from levelinfo, and keeps its
            // previous value when absent.
            nextLevelExperience = msg.optInt("nextlevelexperience", nextLevelExperience);
            monthRechargeRebate = levelInfo.optInt("monthrechargerebate");
        } catch (JSONException e) {
        }
    }

    public static void loadRebateInfo(JSONObject msg) {
        privilegeUsed = msg.optInt("privilegeused");
        // Only the fields of the reported type change: random sets maxRebate, stage rebuilds
        // stageRebates, and any other type updates just privilegeUsed and rebateType. A stage
        // response with no rebates array keeps the old stageRebates.
        rebateType = msg.optString("rebatetype");
        if ("random".equals(rebateType)) {
            maxRebate = msg.optInt("maxrebate");
        } else if ("stage".equals(rebateType)) {
            try {
                JSONArray rebates = msg.getJSONArray("rebates");
                stageRebates = new ArrayList<>();
                for (int l = 0; l < rebates.length(); l++) {
                    JSONObject content = (JSONObject) rebates.opt(l);
                    Map<String, String> rebate = new HashMap<>();
                    rebate.put("minmoney", content.optString("minmoney"));
                    rebate.put("maxmoney", content.optString("maxmoney"));
                    rebate.put("rebateratio", content.optString("rebateratio"));
                    stageRebates.add(rebate);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the not-loaded markers, so the missing-data checks report missing again and the
     * next screen refetches.
     */
    public static void reset() {
        accountStale = true;
        level = null;
        rebateType = null;
        rebateEndDate = null;
        rebateCategory = null;
        pointsValidityTime = null;
        xyMoney = -1;
        points = -1;
        experience = -1;
        currentDay = -1;
        pointsRatio = -1;
        maxRebate = -1;
        privilegeUsed = -1;
        monthRechargeRebate = -1;
        rebateAmount = -1;
        rebateRate = -1;
        taskList = null;
        attendanceList = null;
        stageRebates = null;
        rebateStages = null;
        levelList = null;
        privileges = null;
        coupons = null;
        drawTasks = null;
    }

    public static boolean hasDrawTasks() {
        return (drawTasks != null && !drawTasks.isEmpty());
    }

    public static boolean isRebateStagesEmpty() {
        return (rebateStages == null || rebateStages.isEmpty());
    }

    public static boolean isLevelListEmpty() {
        return (levelList == null || levelList.isEmpty());
    }

    public static boolean isPrivilegesEmpty() {
        return (privileges == null || privileges.isEmpty());
    }

    public static boolean isEnabledFlag() {
        return enabledFlag;
    }

    /**
     * 判断账户的数据是否获取完整
     */
    public static boolean isUserInfoIncomplete() {
        return (xyMoney < 0 ||
                points < 0 ||
                experience < 0 ||
                nextLevelExperience < 0 ||
                level == null ||
                accountStale);
    }

    public static boolean isPointsConvertMissing() {
        return (pointsValidityTime == null ||
                pointsRatio < 0);
    }

    public static boolean isLevelInfoMissing() {
        return (experience < 0 ||
                level == null ||
                monthRechargeRebate == -1);
    }

    public static boolean needsLevelList() {
        return isLevelListEmpty();
    }

    public static boolean needsPrivileges() {
        return isPrivilegesEmpty();
    }

    public static boolean isRebateMissing() {
        return (rebateType == null ||
                privilegeUsed < 0);
    }

    public static List<DrawTaskBean.Info> getDrawTasks() {
        return drawTasks;
    }

    public static List<LevelListResultBean.LevelInfo> getLevelList() {
        return levelList;
    }

    /**
     * Unlike applyAccount, absent fields overwrite the stored values with 0 for numbers or an
     * empty string for level. accountStale stays set, so isUserInfoIncomplete still returns true
     * afterwards unless applyAccount also runs.
     */
    public static void applyAccountInfo(JSONObject data) {
        xyMoney = data.optInt("xymoney");
        level = data.optString("level");
        points = data.optInt("points");
        experience = data.optInt("experience");
        nextLevelExperience = data.optInt("nextlevelexperience", nextLevelExperience);
        int lastyearpoints = data.optInt("lastyearpoints");
        int overdue_date = data.optInt("points_overdue_date");
    }

    public static List<CouponBaseBean> getCoupons() {
        return coupons;
    }

    public static List<LevelListResultBean.PrivilegesInfo> getPrivileges() {
        return privileges;
    }

    /**
     * Negative bean values count as absent and keep the stored field. accountStale is cleared for
     * any non-null bean, even one whose values are all negative.
     */
    public static void applyAccount(AccountResultBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getXymoney() >= 0) {
            xyMoney = bean.getXymoney();
        }
        if (bean.getPoints() >= 0) {
            points = bean.getPoints();
        }
        if (bean.getLastyearpoints() >= 0) {
            int lastyearpoints = bean.getLastyearpoints();
        }
        if (bean.getPoints_overdue_date() >= 0) {
            int overdue_date = bean.getPoints_overdue_date();
        }
        if (bean.getExperience() >= 0) {
            experience = bean.getExperience();
        }
        if (bean.getNextlevelexperience() >= 0) {
            nextLevelExperience = bean.getNextlevelexperience();
        }
        if (bean.getLevel() >= 0) {
            level = String.valueOf(bean.getLevel());
        }
        accountStale = false;
    }

    /**
     * Only the first entry of rebates is read. An empty array returns without changing anything.
     */
    public static void parsePresentRebate(JSONObject data) {
        try {
            JSONArray rebates = data.getJSONArray("rebates");
            if (rebates.length() <= 0) {
                return;
            }
            JSONObject rebate = (JSONObject) rebates.get(0);
            String timeStr = rebate.optString("enddate");
            // An enddate of "-1" means no end and yields an empty rebateEndDate. Other values are
            // epoch seconds, moved back one second before formatting in the default time zone, so
            // an end exactly at local midnight shows the day before. A missing or non-numeric
            // value makes Long.parseLong throw NumberFormatException, which the JSONException
            // catch does not handle.
            if ("-1".equals(timeStr)) {
                rebateEndDate = "";
            } else {
                rebateEndDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date((Long.parseLong(timeStr) - 1) * 1000));
            }
            rebateAmount = rebate.optInt("amount");
            rebateCategory = data.optString("category");
            // A month_recharge_rebate category marks the privilege as used, so isRebateMissing no
            // longer depends on a fresh rebate fetch for it.
            if ("month_recharge_rebate".equals(rebateCategory)) {
                privilegeUsed = 1;
            }
        } catch (JSONException e) {
        }
    }

    public static void applyRebate(RebateResultBean bean) {
        if (bean == null) {
            return;
        }
        privilegeUsed = bean.getPrivilegeused();
        rebateType = bean.getRebatetype();
        // Both type-specific fields are cleared first, so switching between stage and random
        // leaves no value from the old type behind.
        maxRebate = -1;
        rebateStages = null;
        if ("random".equals(rebateType)) {
            maxRebate = bean.getMaxrebate();
        } else if ("stage".equals(rebateType)) {
            rebateStages = bean.getRebates();
        }
    }

    public static void applyPointsConvert(PointsConvertResultBean bean) {
        if (bean == null) {
            return;
        }
        // A negative ratio or a null validity time keeps the stored value.
        if (bean.getRatio() >= 0) {
            pointsRatio = bean.getRatio();
        }
        if (bean.getValiditytime() != null) {
            pointsValidityTime = bean.getValiditytime();
        }
    }

    public static void applyLevelInfo(LevelResultBean bean) {
        if (bean == null) {
            return;
        }
        LevelResultBean.Info info = bean.getLevelinfo();
        if (info == null) {
            return;
        }
        if (info.getExperience() >= 0) {
            experience = info.getExperience();
        }
        if (info.getNextlevelexperience() >= 0) {
            nextLevelExperience = info.getNextlevelexperience();
        }
        if (info.getLevel() >= 0) {
            // The numeric level is stored as text, the same form applyAccountInfo and
            // loadLevelInfo use.
            level = String.valueOf(info.getLevel());
        }
        if (info.getMonthrechargerebate() >= 0) {
            monthRechargeRebate = info.getMonthrechargerebate();
        }
    }

    public static void applyLevelList(LevelListResultBean bean) {
        if (bean == null) {
            return;
        }
        // A null list keeps the earlier one. An empty list replaces it, after which needsLevelList
        // or needsPrivileges report true again.
        if (bean.getLevellist() != null) {
            levelList = bean.getLevellist();
        }
        if (bean.getPrivileges() != null) {
            privileges = bean.getPrivileges();
        }
    }

    public static void applyCoupons(CouponOwnedInfo bean) {
        if (bean == null) {
            return;
        }
        // A null ticket list keeps the earlier coupons, while an empty list replaces them.
        if (bean.getTickets() != null) {
            coupons = bean.getTickets();
        }
    }

    public static void setEnabledFlag(boolean enabled) {
        enabledFlag = enabled;
    }

    public static void clearDrawTasks() {
        drawTasks = null;
    }

    /**
     * Stores the caller's list reference. hasDrawTasks then reports false if that list is null or
     * empty.
     */
    public static void setDrawTasks(List<DrawTaskBean.Info> infoList) {
        drawTasks = infoList;
    }
}
