package com.lorretra.xysdk.api;

import android.app.Activity;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.tools.BillRecord;
import com.lorretra.xysdk.tools.CheckinRecord;
import com.lorretra.xysdk.view.common.RewardToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide state of the older account screens (account center, purse, check-in, level, VIP,
 * bills), filled from the JSON replies ApiClient posts to their handlers. The screens draw from
 * these fields and ask for a reply again only when a need... or is...Outdated check says so. As in
 * AccountState, -1 or null marks a value that is not loaded yet. Several screens come from
 * different versions and read the same value under their own name (points, creditValue,
 * pointBalance; vipLevel, levelCode, vipType...), so each parse fills every name of what it reads.
 */
public class BillParser {
    // account: balance in hundredths of a coin, points, experience, level
    public static int balance = -1;
    public static int points = -1;
    public static int creditValue = -1;
    public static int pointBalance = -1;
    public static int experience = -1;
    public static int experienceValue = -1;
    public static int currentExp = -1;
    public static int levelNumber = -1;
    public static String level;
    public static String levelCode;
    public static String vipLevel;
    public static String vipType;
    /** Points that expire, and when (Unix seconds). */
    public static int expiringPoints;
    public static long expiryTime;
    /** Set after a points exchange: account and points are asked for again. */
    public static boolean accountChanged;
    public static boolean pointsChanged;

    // points exchange settings
    public static int pointsPerCoin = -1;
    public static String validityMonths;

    // check-in: one record per day of the week, currentDay is 1-based
    public static ArrayList<CheckinRecord> checkinRecords;
    public static int currentDay = -1;
    public static int checkinDayCount = -1;
    public static boolean checkinLoaded;
    /** Coins each missed day costs to sign in later, by day index. */
    public static int[] retroCoinAmounts;
    /** Every-day tasks as {category, points, experience, continuousday}. */
    public static ArrayList<String[]> expRecords;
    public static ArrayList<String[]> checkinRewards;
    public static ArrayList<String[]> rewardList;
    public static ArrayList<String[]> entries;
    public static ArrayList<String[]> experienceRules;
    /** -1 while tickets granted by a sign-in are still to be fetched. */
    public static int ticketPending;

    // coupons, activity, privilege
    public static int couponCount = -1;
    public static String activityUrl;
    public static String activityTitle;
    public static String activityContent;
    public static String loginAdUrl;
    /** 0 = monthly privilege recharge available, 1 = used this month, -1 = not loaded. */
    public static int prerogativeState = -1;
    public static int rebateRate = -1;

    // coin details
    public static ArrayList<Map<String, String>> xybDetails;
    public static int xybTotal = -1;

    /** Ask again for the experience records and the task rules. */
    public static boolean needsReload = true;
    public static boolean needUserData = true;

    // ---------------------------------------------------------------- account

    /**
     * Account info reply (getaccountinfo): xymoney, points, experience, level,
     * nextlevelexperience, lastyearpoints, points_overdue_date.
     */
    public static void parseUserInfo(JSONObject data) {
        balance = data.optInt("xymoney", balance);
        points = data.optInt("points", points);
        creditValue = points;
        pointBalance = points;
        experience = data.optInt("experience", experience);
        experienceValue = experience;
        currentExp = experience;
        String lv = data.optString("level", null);
        if (lv != null) {
            level = lv;
            levelCode = lv;
            vipLevel = lv;
            vipType = lv;
            levelNumber = parseInt(lv, levelNumber);
        }
        expiringPoints = data.optInt("lastyearpoints");
        expiryTime = data.optLong("points_overdue_date");
        accountChanged = false;
        pointsChanged = false;
        AccountState.applyAccountInfo(data);
    }

    public static void parseBalance(JSONObject data) {
        parseUserInfo(data);
    }

    public static void parsePoints(JSONObject data) {
        parseUserInfo(data);
    }

    public static void parseTicketInfo(JSONObject data) {
        parseUserInfo(data);
    }

    public static void applyBill(JSONObject data) {
        parseUserInfo(data);
    }

    /** Pay channels reply: the number of coupons usable for this payment. */
    public static void parseBill(JSONObject data) {
        JSONArray tickets = data.optJSONArray("tickets");
        couponCount = data.optInt("count", tickets == null ? couponCount : tickets.length());
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static boolean isLoggedIn() {
        return SdkConfig.username != null && SdkConfig.username.length() > 0;
    }

    public static boolean needUserInfo() {
        return balance < 0 || points < 0 || experience < 0 || level == null || accountChanged;
    }

    public static boolean needsUserInfo() {
        return needUserInfo();
    }

    public static boolean isUserInfoOutdated() {
        return needUserInfo();
    }

    public static boolean needBalance() {
        return balance < 0 || accountChanged;
    }

    public static boolean shouldRequestPoints() {
        return pointBalance < 0 || pointsChanged;
    }

    public static boolean needsLevelUpdate() {
        return experience < 0 || vipLevel == null;
    }

    // ---------------------------------------------------------------- level and privilege

    /** Level info reply (getlevelinfo): {levelinfo {level, experience, monthrechargerebate}}. */
    public static void parseLevelInfo(JSONObject data) {
        JSONObject info = data.optJSONObject("levelinfo");
        if (info == null) {
            return;
        }
        String lv = info.optString("level", null);
        if (lv != null) {
            level = lv;
            levelCode = lv;
            vipLevel = lv;
            vipType = lv;
            levelNumber = parseInt(lv, levelNumber);
        }
        experience = info.optInt("experience", experience);
        experienceValue = experience;
        currentExp = experience;
        AccountState.loadLevelInfo(data);
    }

    public static void parseUserLevel(JSONObject data) {
        parseLevelInfo(data);
    }

    /**
     * Rebate reply (getrechargerebate): privilegeused, rebatetype, maxrebate or rebates[] with
     * rebateratio. The rate shown is maxrebate, or the highest stage ratio.
     */
    public static void parsePrerogative(JSONObject data) {
        prerogativeState = data.optInt("privilegeused", prerogativeState);
        if ("stage".equals(data.optString("rebatetype"))) {
            JSONArray rebates = data.optJSONArray("rebates");
            int best = -1;
            for (int i = 0; rebates != null && i < rebates.length(); i++) {
                JSONObject stage = rebates.optJSONObject(i);
                if (stage != null) {
                    best = Math.max(best, stage.optInt("rebateratio"));
                }
            }
            rebateRate = best;
        } else {
            rebateRate = data.optInt("maxrebate", rebateRate);
        }
        AccountState.loadRebateInfo(data);
    }

    public static boolean needsPrerogativeUpdate() {
        return prerogativeState < 0;
    }

    /** The level list ApiClient.requestLevelList stores in AccountState. */
    public static List<LevelListResultBean.LevelInfo> getLevelList() {
        return AccountState.getLevelList();
    }

    public static List<LevelListResultBean.LevelInfo> levelList() {
        List<LevelListResultBean.LevelInfo> list = AccountState.getLevelList();
        return list == null ? new ArrayList<LevelListResultBean.LevelInfo>() : list;
    }

    public static boolean isLevelListEmpty() {
        return AccountState.isLevelListEmpty();
    }

    public static boolean needLevelInfo() {
        return level == null || experience < 0 || AccountState.isLevelListEmpty();
    }

    // ---------------------------------------------------------------- points exchange

    /** Exchange settings reply (pointsconvertinfo): ratio points per coin, validitytime months. */
    public static void parseExchangeConfig(JSONObject data) {
        pointsPerCoin = data.optInt("ratio", pointsPerCoin);
        validityMonths = data.optString("validitytime", validityMonths);
    }

    public static boolean shouldRequestExchangeConfig() {
        return pointsPerCoin == -1 || validityMonths == null;
    }

    // ---------------------------------------------------------------- check-in

    /**
     * Check-in list reply (getattendance): current (1-based day), attendance[] {done, taskdate,
     * category, retroactivexyb}. Without a non-empty attendance array the old records stay.
     */
    public static void parseCheckinInfo(JSONObject data) {
        currentDay = data.optInt("current", currentDay);
        checkinDayCount = currentDay;
        JSONArray array = data.optJSONArray("attendance");
        if (array != null && array.length() > 0) {
            ArrayList<CheckinRecord> records = new ArrayList<>();
            int[] costs = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject day = array.optJSONObject(i);
                CheckinRecord record = new CheckinRecord();
                if (day != null) {
                    record.setState(day.optInt("done"));
                    record.setTimestamp(day.optString("taskdate"));
                    costs[i] = day.optInt("retroactivexyb");
                }
                records.add(record);
            }
            checkinRecords = records;
            retroCoinAmounts = costs;
            checkinLoaded = true;
        }
        AccountState.loadAttendance(data);
    }

    public static void parseGiftInfo(JSONObject data) {
        parseCheckinInfo(data);
    }

    /** Days of this week already checked in. */
    public static int getCheckedDays() {
        int count = 0;
        for (int i = 0; checkinRecords != null && i < checkinRecords.size(); i++) {
            if (checkinRecords.get(i).getState() == 1) {
                count++;
            }
        }
        return count;
    }

    public static int getCheckinCount() {
        return getCheckedDays();
    }

    public static boolean needCheckinInfo() {
        return checkinRecords == null || checkinRecords.isEmpty() || currentDay < 1;
    }

    public static boolean needsCheckinInfo() {
        return needCheckinInfo();
    }

    public static boolean isCheckinOutdated() {
        return !checkinLoaded || needCheckinInfo();
    }

    /**
     * Sign-in reply (attendance): points, experience after the sign-in, presenttickets. Marks today
     * done and shows the reward toast with the gain.
     */
    public static void parseSignInResult(Activity activity, JSONObject data) {
        int newPoints = data.optInt("points", points);
        int newExp = data.optInt("experience", experience);
        int tickets = SdkConfig.parsePresentTickets(data).size();
        if (activity != null) {
            RewardToast.showToast(activity, "今日签到", points < 0 ? 0 : newPoints - points,
                    experience < 0 ? 0 : newExp - experience, tickets);
        }
        markDone(currentDay);
        points = newPoints;
        creditValue = newPoints;
        pointBalance = newPoints;
        experience = newExp;
        experienceValue = newExp;
        currentExp = newExp;
    }

    public static void parseCheckinRecords(Activity activity, JSONObject data) {
        parseSignInResult(activity, data);
    }

    public static void parseCheckinResult(JSONObject data) {
        parseSignInResult(null, data);
    }

    /** Late sign-in reply: the day signed (1-based "day"), points and experience after it. */
    public static void parseRetroactiveResult(Activity activity, JSONObject data) {
        int newPoints = data.optInt("points", points);
        int newExp = data.optInt("experience", experience);
        if (activity != null) {
            RewardToast.showToast(activity, "补签", points < 0 ? 0 : newPoints - points,
                    experience < 0 ? 0 : newExp - experience, data.optInt("presentticketcount"));
        }
        markDone(data.optInt("day"));
        points = newPoints;
        creditValue = newPoints;
        pointBalance = newPoints;
        experience = newExp;
        experienceValue = newExp;
        currentExp = newExp;
    }

    private static void markDone(int day) {
        if (checkinRecords != null && day >= 1 && day <= checkinRecords.size()) {
            checkinRecords.get(day - 1).setState(1);
        }
    }

    // ---------------------------------------------------------------- every-day tasks

    /** Tasks reply (geteverydaytasks): tasks[] {category, points, experience, continuousday}. */
    private static ArrayList<String[]> parseTasks(JSONObject data) {
        JSONArray array = data.optJSONArray("tasks");
        if (array == null) {
            return null;
        }
        ArrayList<String[]> tasks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject task = array.optJSONObject(i);
            if (task != null) {
                tasks.add(new String[]{task.optString("category"), task.optString("points"),
                        task.optString("experience"), task.optString("continuousday")});
            }
        }
        AccountState.loadTasks(data);
        return tasks;
    }

    /** Experience records (ExperienceActivity). */
    public static void parse(JSONObject data) {
        ArrayList<String[]> tasks = parseTasks(data);
        if (tasks != null) {
            entries = tasks;
            needsReload = false;
        }
    }

    /** Experience rules (LevelInfoActivity). */
    public static void parseResponse(JSONObject data) {
        ArrayList<String[]> tasks = parseTasks(data);
        if (tasks != null) {
            experienceRules = tasks;
            needUserData = false;
        }
    }

    /** Check-in rewards (CheckinInfoActivity). */
    public static void parseCheckinRewards(JSONObject data) {
        ArrayList<String[]> tasks = parseTasks(data);
        if (tasks != null) {
            expRecords = attendanceTasks(tasks);
            checkinRewards = expRecords;
            rewardList = expRecords;
        }
    }

    /** The daily check-in tasks in day order, then the all-week bonus. */
    private static ArrayList<String[]> attendanceTasks(ArrayList<String[]> tasks) {
        ArrayList<String[]> days = new ArrayList<>();
        for (String[] task : tasks) {
            if ("attendance".equals(task[0])) {
                days.add(task);
            }
        }
        return days;
    }

    /** Points (type 0) or experience (type 1) of the check-in on day index, 0 when unknown. */
    public static int getReward(int type, int index) {
        if (expRecords == null || index < 0 || index >= expRecords.size()) {
            return 0;
        }
        return parseInt(expRecords.get(index)[type == 0 ? 1 : 2], 0);
    }

    /** Points (type 0) or experience (type 1) of the all-week check-in bonus. */
    public static int getReward(int type) {
        ArrayList<String[]> tasks = AccountState.taskList;
        for (int i = 0; tasks != null && i < tasks.size(); i++) {
            if ("allattendance".equals(tasks.get(i)[0])) {
                return parseInt(tasks.get(i)[type == 0 ? 1 : 2], 0);
            }
        }
        return 0;
    }

    public static int getSigninReward(int type, int index) {
        return getReward(type, index);
    }

    public static boolean isRewardInfoOutdated() {
        return expRecords == null;
    }

    // ---------------------------------------------------------------- coupons

    /**
     * Presented tickets reply (getpresentercoupons): presenttickets[] and presentticketcount. New
     * tickets are counted in and shown in the reward toast.
     */
    public static void parseCouponInfo(Activity activity, JSONObject data) {
        int granted = SdkConfig.parsePresentTickets(data).size();
        if (granted > 0) {
            couponCount = Math.max(couponCount, 0) + granted;
            if (activity != null) {
                RewardToast.showToast(activity, "领取折扣券", 0, 0, granted);
            }
        }
        ticketPending = data.optInt("presentticketcount");
    }

    /** Ticket list reply: tickets[] and count. */
    public static void parseChargeInfo(JSONObject data) {
        parseBill(data);
    }

    public static void parseRedeemLogs(JSONObject data) {
        parseBill(data);
    }

    public static boolean needCouponInfo() {
        return couponCount < 0 || ticketPending != 0;
    }

    public static boolean needsCoupons() {
        return needCouponInfo();
    }

    // ---------------------------------------------------------------- activity

    /** Activity reply (getactivitydescription): activity {url, title, content}. */
    public static void parseActivityInfo(JSONObject data) {
        JSONObject activity = data.optJSONObject("activity");
        if (activity == null) {
            activity = data;
        }
        activityUrl = activity.optString("url", activityUrl);
        activityTitle = activity.optString("title", activityTitle);
        activityContent = activity.optString("content", activityContent);
    }

    public static void parseActivity(JSONObject data) {
        parseActivityInfo(data);
    }

    /** Activity reply read after a third-party login; its link is the login advertisement. */
    public static void parseExtraInfo(JSONObject data) {
        parseActivityInfo(data);
        JSONObject activity = data.optJSONObject("activity");
        loginAdUrl = (activity == null ? data : activity).optString("link", "");
    }

    /** No advertisement after login when the server gave none. */
    public static boolean skipLoginAd() {
        return loginAdUrl == null || loginAdUrl.length() == 0;
    }

    public static boolean needActivity() {
        return activityUrl == null;
    }

    public static boolean needsActivityInfo() {
        return needActivity();
    }

    /** The account center shows the activity badge while there is an activity to read. */
    public static boolean hasNoActivity() {
        return activityUrl == null || activityUrl.length() == 0;
    }

    // ---------------------------------------------------------------- bills

    /** XYB bill reply (getxybbill): recorders[] {billno, xybno, eventid, billcategory, subject, appname, amount, createtime}. */
    public static ArrayList<BillRecord> parseBillRecords(JSONObject data) {
        ArrayList<BillRecord> records = new ArrayList<>();
        JSONArray array = data.optJSONArray("recorders");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            BillRecord record = new BillRecord();
            record.setBillNo(item.optString("billno"));
            record.setXybNo(item.optString("xybno"));
            record.setEventId(item.optString("eventid"));
            record.setGroupKey(item.optString("billcategory"));
            record.setSubject(item.optString("subject"));
            record.setAppName(item.optString("appname"));
            record.setAmount(item.optInt("amount"));
            record.setCreateTime(item.optString("createtime"));
            records.add(record);
        }
        return records;
    }

    /**
     * Coin detail reply: recorders[] {fromcategory, amount, enddate} and count (the total coins).
     * The first page (SdkConfig.xybDetailPage 0) replaces the list, later pages add to it.
     */
    public static void parseXybDetails(JSONObject data) {
        JSONArray array = data.optJSONArray("recorders");
        if (xybDetails == null || SdkConfig.xybDetailPage == 0) {
            xybDetails = new ArrayList<>();
        }
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Map<String, String> detail = new HashMap<>();
            detail.put("fromcategory", item.optString("fromcategory"));
            detail.put("amount", item.optString("amount"));
            detail.put("enddate", item.optString("enddate"));
            xybDetails.add(detail);
        }
        xybTotal = data.optInt("count", xybTotal);
        SdkConfig.xybDetailPageCount = data.optInt("pagecount", SdkConfig.xybDetailPageCount);
        SdkConfig.xybDetailPage++;
    }

    public static boolean needXybDetails() {
        return xybDetails == null || xybTotal < 0;
    }
}
