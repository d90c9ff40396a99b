/*
 * Hosts one of three screens in a single frame, chosen by string extras on the launching intent: a
 * pay screen, a coupon list or an app details screen. Static start helpers pack the type, module
 * and optional id, source and title into the intent. onCreate reads them back in
 * showFragmentFromIntent, builds the fragment with an argument bundle and places it in
 * container_frame. Later fragments can be swapped in through the FragmentSwitcher methods,
 * optionally onto the back stack, which onBackPressed unwinds before leaving.
 */
package com.lorretra.market.activity;

import com.lorretra.market.utils.FragmentSwitcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lorretra.market.R;
import com.lorretra.market.event.HideHomePageEvent;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.fragment.CouponListFragment;
import com.lorretra.market.fragment.UserPayFragment;

import com.lorretra.market.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentContainerActivity extends BaseActivity implements FragmentSwitcher {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    private void initView() {
        FrameLayout container_frame = (FrameLayout) findViewById(R.id.container_frame);
    }

    private Fragment createUserPayFragment(String module) {
        Bundle args = new Bundle();
        args.putString("module", module);
        Fragment userPayFragment = new UserPayFragment();
        userPayFragment.setArguments(args);
        return userPayFragment;
    }

    /**
     * A null or empty title falls back to a fixed default title, so CouponListFragment always
     * receives a non-empty "title" argument along with the module.
     */
    private Fragment createCouponListFragment(String module, String title) {
        String titleString ;
        if(TextUtils.isEmpty(title)){
            titleString = "我的优惠券";
        }else {
            titleString = title;
        }
        Bundle args = new Bundle();
        args.putString("module", module);
        args.putString("title", titleString);
        Fragment couponListFragment = new CouponListFragment();
        couponListFragment.setArguments(args);
        return couponListFragment;
    }

    /**
     * Returns null unless both id and from are non-empty, and showFragmentFromIntent then
     * finishes. The details screen is always opened with hide_welcome false and with type and
     * value set to empty strings.
     */
    private Fragment createAppDetailsFragment(String id, String from, String module) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(from)) {
            Bundle args = new Bundle();
            args.putString("id", id);
            args.putString("from", from);
            args.putString("module", module);
            args.putString("type", "");
            args.putString("value", "");
            args.putBoolean("hide_welcome", false);
            Fragment appDetailFragment = new AppDetailsFragment();
            appDetailFragment.setArguments(args);
            return appDetailFragment;
        }
        return null;
    }

    /**
     * 根据extra分发Fragment
     */
    private void showFragmentFromIntent() {
        Fragment fragment = null;
        String extra_type = getIntent().getStringExtra("extra_type");
        String extra_module = getIntent().getStringExtra("extra_module");
        // Missing or empty extras fall back to the recharge type and the market module, so an
        // intent with no extras at all still opens the pay screen.
        extra_type = TextUtils.isEmpty(extra_type) ? "recharge" : extra_type;
        extra_module = TextUtils.isEmpty(extra_module) ? "market" : extra_module;
        // Unrecognised types also get the pay screen: an extra_type of "foo" with module "shop"
        // builds a UserPayFragment with module "shop".
        switch (extra_type) {
            case "recharge":
                fragment = createUserPayFragment(extra_module);
                break;
            case "ticket":
                fragment = createCouponListFragment(extra_module, getIntent().getStringExtra("extra_title"));
                break;
            case "detail":
                String extra_appid = getIntent().getStringExtra("extra_appid");
                String extra_appfrom = getIntent().getStringExtra("extra_appfrom");
                // A details request missing either the app id or the source leaves fragment null,
                // so the activity closes right after opening.
                if (!TextUtils.isEmpty(extra_appid) && !TextUtils.isEmpty(extra_appfrom)) {
                    fragment = createAppDetailsFragment(extra_appid, extra_appfrom, extra_module);
                }
                break;
            default:
                fragment = createUserPayFragment(extra_module);
                break;
        }

        if (null != fragment) {
            // The first screen replaces the frame's content without going on the back stack, so
            // pressing back from it leaves the activity through onBackPressed.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container_frame, fragment);
            fragmentTransaction.commit();
        } else {
            finish();
        }
    }

    /**
     * 启动Fragment
     */
    public static void startRecharge(String module) {
        startFragmentActivity("recharge", module, null, null, null);
    }


    /**
     * Starts nothing unless both type and module are non-empty. For example, startRecharge("")
     * returns silently even though the receiving side would default the module to market. Optional
     * values are put only when non-empty, so absent ones read back as null there.
     */
    private static void startFragmentActivity(String extra_type, String extra_module, String extra_appid, String extra_appfrom, String extra_title) {
        if (!TextUtils.isEmpty(extra_type) && !TextUtils.isEmpty(extra_module)) {
            Intent intent = new Intent(BaseActivity.getCurrentActivity(), FragmentContainerActivity.class);
            intent.putExtra("extra_type", extra_type);
            intent.putExtra("extra_module", extra_module);
            if (!TextUtils.isEmpty(extra_appid)) {
                intent.putExtra("extra_appid", extra_appid);
            }
            if (!TextUtils.isEmpty(extra_appfrom)) {
                intent.putExtra("extra_appfrom", extra_appfrom);
            }
            if (!TextUtils.isEmpty(extra_title)) {
                intent.putExtra("extra_title", extra_title);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseActivity.getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * 启动Fragment
     */
    public static void startAppDetails(String module, String id, String from) {
        startFragmentActivity("detail", module, id, from, null);
    }

    public static void startCouponList(String module, String title) {
        startFragmentActivity("ticket", module, null, null, title);
    }

    public void showFragment(Fragment fragment) {
        switchFragment(fragment, false);
    }

    @Override
    public void switchFragment(Fragment mFragment, boolean isBackStack) {
        // Delegates to DialogUtils.replaceFragment, tagging the fragment with its class's simple
        // name.
        DialogUtils.replaceFragment(mFragment, R.id.container_frame, mFragment.getClass().getSimpleName(), isBackStack);
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // Each back press pops one stacked fragment; only when the stack is empty does the default
        // back behaviour run.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy; without that the default bus would
        // keep holding a destroyed activity and delivering events to it.
        EventBus.getDefault().register(this);
        initView();
        showFragmentFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the back-stack query and finish() run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showHomePageEvent(HideHomePageEvent event) {
        // Only TYPE_SHOW events act here. Even then the activity stays open while any fragment is
        // on the back stack.
        if (event.getType() == HideHomePageEvent.TYPE_SHOW) {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackCount == 0) {
                finish();
            }
        }
    }

}
