package com.lorretra.xysdk.api;

import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.PointsConvertResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;

import java.util.List;

/**
 * Account, VIP level, rebate, points and coupon values as the newer SDK pages and the market read
 * them after their ApiClient callback. ApiClient fills them from each successful answer (the apply
 * methods), as it fills AccountState for the older pages. -1 or null means not loaded yet.
 */
public class RebateConfig {
    // account
    public static int balance = -1;
    public static int coins = -1;
    public static int points = -1;
    public static int userPoints = -1;
    public static int currentExp = -1;
    public static int nextLevelExp = -1;
    public static int userLevel = -1;
    public static String vipLevel;

    // points exchange
    public static int pointsPerCoin = -1;
    public static String coinValidMonths;
    private static List<String> rules;

    // rebate: rebateType 0 = random (up to rebatePercent), 1 = stages
    public static int rebateType = -1;
    public static int rebatePercent = -1;
    public static int rebateStatus = -1;
    public static int rebateRate = -1;
    public static List<RebateResultBean.Stage> rebateStages;
    public static List<RebateResultBean.Stage> stages;
    public static List<RebateResultBean.RechargePriceInfo> priceList;
    public static List<RebateResultBean.RechargePriceInfo> rechargePrices;
    private static boolean firstPaid;

    private static List<LevelListResultBean.LevelInfo> levels;
    private static List<LevelListResultBean.PrivilegesInfo> privileges;
    private static List<CouponBaseBean> coupons;
    /** Set when a payment starts: the balance and coupons are asked for again afterwards. */
    private static boolean paying;

    public static void applyAccount(AccountResultBean bean) {
        balance = bean.getXymoney();
        coins = balance;
        points = bean.getPoints();
        userPoints = points;
        currentExp = bean.getExperience();
        nextLevelExp = bean.getNextlevelexperience();
        userLevel = bean.getLevel();
        vipLevel = String.valueOf(userLevel);
        paying = false;
    }

    public static void applyLevelInfo(LevelResultBean bean) {
        LevelResultBean.Info info = bean.getLevelinfo();
        if (info == null) {
            return;
        }
        currentExp = info.getExperience();
        nextLevelExp = info.getNextlevelexperience();
        userLevel = info.getLevel();
        vipLevel = String.valueOf(userLevel);
    }

    public static void applyLevelList(LevelListResultBean bean) {
        if (bean.getLevellist() != null) {
            levels = bean.getLevellist();
        }
        if (bean.getPrivileges() != null) {
            privileges = bean.getPrivileges();
        }
    }

    /** rebatetype "random" gives type 0 with maxrebate, "stage" type 1 with the stages. */
    public static void applyRebate(RebateResultBean bean) {
        rebateStatus = bean.getPrivilegeused();
        rebateType = "random".equals(bean.getRebatetype()) ? 0 : "stage".equals(bean.getRebatetype()) ? 1 : -1;
        rebatePercent = rebateType == 0 ? bean.getMaxrebate() : -1;
        rebateStages = bean.getRebates();
        stages = rebateStages;
        firstPaid = bean.isUserFirstPaid();
        if (bean.getRechargeprices() != null) {
            priceList = bean.getRechargeprices();
            rechargePrices = priceList;
        }
    }

    public static void applyPointsConvert(PointsConvertResultBean bean) {
        pointsPerCoin = bean.getRatio();
        coinValidMonths = bean.getValiditytime();
        if (bean.getRules() != null) {
            rules = bean.getRules();
        }
    }

    public static void applyCoupons(CouponOwnedInfo bean) {
        if (bean.getTickets() != null) {
            coupons = bean.getTickets();
        }
        paying = false;
    }

    public static List<LevelListResultBean.LevelInfo> getLevelList() {
        return levels;
    }

    public static List<LevelListResultBean.LevelInfo> getLevels() {
        return levels;
    }

    public static List<LevelListResultBean.LevelInfo> getLevelInfos() {
        return levels;
    }

    public static List<LevelListResultBean.PrivilegesInfo> getPrivileges() {
        return privileges;
    }

    public static List<CouponBaseBean> getCoupons() {
        return coupons;
    }

    /** The points-exchange rules, one line each; null until a points-convert answer brought them. */
    public static List<String> getRules() {
        return rules;
    }

    public static void setPaying(boolean isPaying) {
        paying = isPaying;
    }

    /** The balance and coupons are stale: never loaded, or a payment was started since. */
    public static boolean needsRefresh() {
        return paying || balance < 0 || coupons == null;
    }

    public static boolean needRefreshAccount() {
        return paying || balance < 0 || vipLevel == null;
    }

    public static boolean needsAccountInfo() {
        return vipLevel == null || currentExp < 0 || nextLevelExp < 0;
    }

    public static boolean needsPointsConvertInfo() {
        return pointsPerCoin < 0 || coinValidMonths == null;
    }

    public static boolean needsPointsUpdate() {
        return userPoints < 0 || needsPointsConvertInfo();
    }

    public static boolean isVip() {
        return userLevel > 0;
    }

    public static boolean isVipMode() {
        return isVip();
    }

    /** No rebate: the monthly privilege is used up or no rebate type was given. */
    public static boolean isDisabled() {
        return rebateStatus != 0 || rebateType < 0;
    }

    /** The rebate is one percentage rather than stages. */
    public static boolean isFixedRebate() {
        return rebateType == 0;
    }

    /** The rebate badge is read once the user has made a first payment. */
    public static boolean isRebateRead() {
        return firstPaid;
    }
}
