/*
 * Singleton that, on its first start(), sends four ApiClient queries (level-up info, an activity
 * description, an alternate activity description and presented coupons). Once all four have
 * answered, it builds a list of popup pages and launches PopupManageActivity. Each callback,
 * whether it reports an error through setState or data through setValue, marks its query loaded
 * and calls tryShowPopups, which does nothing until all four flags are set. getFragments returns
 * the live list that the build fills. The started and loaded flags are never cleared, so a second
 * start() does nothing.
 */
package com.lorretra.xysdk.tools;

import android.content.Intent;
import android.text.TextUtils;

import com.lorretra.xysdk.activity.PopupManageActivity;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.bean.ActivityDescBean;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponPresenterInfo;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.ui.fragment.ActivityRechargeFragment;
import com.lorretra.xysdk.ui.fragment.ActivityShotFragment;
import com.lorretra.xysdk.ui.fragment.LevelUpFragment;
import com.lorretra.xysdk.ui.fragment.PageFragment;
import com.lorretra.xysdk.ui.fragment.ReceiveCouponsFragment;
import com.lorretra.xysdk.helper.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class PopupManager {
    private static PopupManager instance;

    /**
     * Rebuilt in place by tryShowPopups; getFragments hands out this same object.
     */
    private final ArrayList<PageFragment> fragments = new ArrayList<>();
    /**
     * One entry per individual ticket, filled by loadCoupons.
     */
    private final List<CouponBaseBean> coupons = new ArrayList<>();
    /**
     * Set on the first start() and never cleared, so the queries run at most once per instance.
     */
    private boolean started = false;
    /**
     * Each loaded flag becomes true on either callback, so a failed query still lets the other
     * popups show without its page.
     */
    private boolean levelUpLoaded = false;
    private boolean activityLoaded = false;
    private boolean shotActivityLoaded = false;
    private boolean couponsLoaded = false;

    /**
     * These stay null when their query fails or returns nothing, and a null info means that page
     * is skipped.
     */
    private LevelUpBaseBean.Info levelUpInfo;
    private ActivityDescBean.Info activityInfo;
    private ActivityDescBean.Info shotActivityInfo;

    private PopupManager() {}

    private void loadActivity() {
        ApiClient.queryActivityDesc(new OperationStatus<ActivityDescBean>() {
            @Override
            public void setState(int errCode, String errMsg) {
                // An error leaves activityInfo untouched (null unless set earlier), so no recharge
                // page is offered.
                activityLoaded = true;
                tryShowPopups();
            }

            @Override
            public void setValue(ActivityDescBean value) {
                activityInfo = value.getActivity();
                activityLoaded = true;
                tryShowPopups();
            }
        });
    }

    private void loadShotActivity() {
        ApiClient.queryActivityDescAlt(new OperationStatus<ActivityDescBean>() {
            @Override
            public void setState(int errCode, String errMsg) {
                shotActivityLoaded = true;
                tryShowPopups();
            }

            @Override
            public void setValue(ActivityDescBean value) {
                shotActivityInfo = value.getActivity();
                shotActivityLoaded = true;
                tryShowPopups();
            }
        });
    }

    private void loadCoupons() {
        ApiClient.queryCouponPresenter(new OperationStatus<CouponPresenterInfo>() {
            @Override
            public void setState(int errCode, String errMsg) {
                couponsLoaded = true;
                tryShowPopups();
            }

            @Override
            public void setValue(CouponPresenterInfo value) {
                // The list is cleared first so a repeated response replaces the coupons instead of
                // appending to them. Each ticket is added getCount() times: entries with counts 2
                // and 1 give [A, A, B], and a count of 0 adds nothing.
                coupons.clear();
                if (value != null && value.getPresenttickets() != null) {
                    List<CouponPresenterInfo.Info> list = value.getPresenttickets();
                    for (int i = 0; i < list.size(); i++) {
                        CouponPresenterInfo.Info info = list.get(i);
                        for (int j = 0; j < info.getCount(); j++) {
                            coupons.add(info.getTicket());
                        }
                    }
                }
                couponsLoaded = true;
                tryShowPopups();
            }
        });
    }

    private void loadLevelUp() {
        ApiClient.queryLevelUp(new OperationStatus<LevelUpBaseBean>() {
            @Override
            public void setState(int errCode, String errMsg) {
                levelUpLoaded = true;
                tryShowPopups();
            }

            @Override
            public void setValue(LevelUpBaseBean value) {
                if (value != null) {
                    levelUpInfo = value.getLevelup();
                }
                levelUpLoaded = true;
                tryShowPopups();
            }
        });
    }

    private void tryShowPopups() {
        // Every callback calls this, but it returns until all four flags are true, so the build
        // happens on whichever response arrives last.
        if (!levelUpLoaded || !activityLoaded || !shotActivityLoaded || !couponsLoaded) {
            return;
        }
        // Cleared so the list holds only this build's pages, in the fixed order level-up,
        // recharge, shot, coupons.
        fragments.clear();
        if (levelUpInfo != null) {
            LevelUpFragment f = LevelUpFragment.newInstance(levelUpInfo);
            fragments.add(f);
        }

        // When recharging is disabled, the recharge page is skipped even if the activity data is
        // valid.
        boolean canRecharge = com.lorretra.xysdk.api.SdkConfig.canRecharge();
        if (canRecharge) {
            // The recharge page needs recharging enabled, a non-empty URL, and a true result from
            // isBelowDailyLimit for that URL and its displaycount.
            if (activityInfo != null
                    && !TextUtils.isEmpty(activityInfo.getUrl())
                    && PreferenceHelper.isBelowDailyLimit(com.lorretra.xysdk.api.SdkConfig.currentActivity,
                    activityInfo.getUrl(), activityInfo.getDisplaycount())) {
                ActivityRechargeFragment f = ActivityRechargeFragment.newInstanceAutoClose(activityInfo.getUrl());
                fragments.add(f);
            }
        }

        // The shot page needs both an image URL and a link. The image URL is the key passed to
        // isBelowDailyLimit.
        if (shotActivityInfo != null
                && !TextUtils.isEmpty(shotActivityInfo.getImageurl())
                && !TextUtils.isEmpty(shotActivityInfo.getLink())
                && PreferenceHelper.isBelowDailyLimit(com.lorretra.xysdk.api.SdkConfig.currentActivity,
                shotActivityInfo.getImageurl(), 9999)) {
            ActivityShotFragment f = ActivityShotFragment.newInstance(shotActivityInfo.getImageurl(),
                    shotActivityInfo.getLink(),
                    shotActivityInfo.getDisplaytime());
            fragments.add(f);
        }

        if (coupons.size() > 0) {
            ReceiveCouponsFragment f = ReceiveCouponsFragment.newInstance(coupons);
            fragments.add(f);
        }

        // Nothing is launched when no page qualifies. The activity is started from
        // SdkConfig.currentActivity, so that must be set before the last response arrives.
        if (!fragments.isEmpty()) {
            Intent i = new Intent(com.lorretra.xysdk.api.SdkConfig.currentActivity, PopupManageActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            com.lorretra.xysdk.api.SdkConfig.currentActivity.startActivity(i);
        }
    }

    public static PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    /**
     * Requests go out in this order, but the page order comes from tryShowPopups, not from when
     * the responses return.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        loadLevelUp();
        loadActivity();
        loadShotActivity();
        loadCoupons();
    }

    public ArrayList<PageFragment> getFragments() {
        return fragments;
    }
}
