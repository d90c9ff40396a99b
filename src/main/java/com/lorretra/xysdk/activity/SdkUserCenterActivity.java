/*
 * Hosts SDK pages in two panels: a left panel that slides in on open and slides out on close, and
 * a right panel shown while pages are stacked. The intent's type and link choose the first page,
 * and onNewIntent repeats that choice on an existing instance. Pages call back through
 * FragmentHost: pushFragment adds or re-shows a page through commitFragment and then updates
 * fragmentStack, popFragment removes the top and refreshes what is left, and closeAll slides the
 * left panel out before finishing. The user center fragment and a pay fragment placed on the left
 * are held in their own fields instead of on the stack.
 */
package com.lorretra.xysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.DeviceUtils;
import com.lorretra.xysdk.view.FloatStateStore;

import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.UserSession;
import com.lorretra.xysdk.ui.fragment.NewPayFragment;
import com.lorretra.xysdk.ui.fragment.NewPayResultFragment;
import com.lorretra.xysdk.ui.fragment.PageFragment;
import com.lorretra.xysdk.ui.fragment.SdkCenterFragment;
import com.lorretra.xysdk.ui.fragment.SdkUserCenterFragment;

import java.util.ArrayList;
import java.util.List;

import com.lorretra.xysdk.api.ActivityHolder;

import com.lorretra.xysdk.ui.fragment.FragmentHost;

public class SdkUserCenterActivity extends FragmentActivity implements FragmentHost {

    /**
     * Pages open on the right panel, with the top page last. The user center fragment and a
     * left-side pay fragment never enter this list, and popFragment removes the last element
     * rather than searching for the page it is given.
     */
    private final List<PageFragment> fragmentStack = new ArrayList<>();
    private RelativeLayout backgroundLayout;
    private int actionType;
    private FrameLayout leftContainer;
    /**
     * Resource ids of the two panels, looked up by name in initViews; commitFragment passes them
     * to FragmentTransaction.add.
     */
    private int leftContainerId;
    private FrameLayout rightContainer;
    private int rightContainerId;
    private String link = "";
    private SdkUserCenterFragment userCenterFragment;
    private TranslateAnimation slideAnimation;

    private String title = "";
    /**
     * Non-null only while a pay page sits in the left panel, meaning it was opened with no user
     * center fragment present. This decides where a result page goes and whether the right panel
     * is shown.
     */
    private NewPayFragment payFragment;
    /**
     * Set by the first closeAll so that later taps, dismissals or pops don't start a second
     * slide-out.
     */
    private boolean closing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: the pages are rebuilt from the intent below.
        super.onCreate(null);

        // Defaults to -1 when absent; only 1 selects the pay page in initViews.
        actionType = getIntent().getIntExtra("type", -1);
        getIntent().getStringArrayListExtra("nextPage");
        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");

        // Window features must be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceUtils.getLayoutId(this, "sdk_main_layout"));

        initViews();

        // Runs after initViews because leftContainer is looked up there.
        slideInLeftPanel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same choice as initViews, but on an activity that already exists, so the new page is
        // pushed on top of whatever is showing.
        actionType = intent.getIntExtra("type", -1);
        intent.getStringArrayListExtra("nextPage");
        link = intent.getStringExtra("link");
        title = intent.getStringExtra("title");
        if (actionType == 1) {
            showPayFragment();
        } else if (TextUtils.isEmpty(link)) {
            showUserCenterFragment(null);
        } else {
            showUserCenterFragment(link);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    private void showPayFragment() {
        // Each call creates a new pay fragment; commitFragment decides which panel it goes to.
        PageFragment fragment = NewPayFragment.newInstance();
        fragment.setFragmentHost(this);
        pushFragment(fragment);
    }

    /**
     * An open session is closed before the user center is shown. A null link is passed on as
     * null in the arguments.
     */
    private void showUserCenterFragment(String link) {
        UserSession userSession = UserSession.getInstance();
        if (userSession.isActive()) {
            userSession.close();
        }
        Bundle data = new Bundle();
        data.putString("link",   link);
        data.putString("title", title);
        SdkUserCenterFragment fragment = new SdkUserCenterFragment();
        fragment.setArguments(data);
        fragment.setFragmentHost(this);
        pushFragment(fragment);
    }

    @Override
    public void pushFragment(final PageFragment fragment) {
        // The fragment is committed first, so a page that is already added is only shown again.
        // The bookkeeping below then decides whether it joins the stack.
        commitFragment(fragment);
        if (fragment instanceof SdkUserCenterFragment) {
            userCenterFragment = (SdkUserCenterFragment) fragment;
            return;
        } else {
            if (payFragment == fragment) {
                return;
            }
            // Pushing a page already on the stack pops everything above it. For example, with
            // stack [A, B, C], push(A) pops C, then B, and returns once A is on top, which skips
            // the visibility update.
            if (fragmentStack.contains(fragment)) {
                while (fragmentStack.size() != 0) {
                    PageFragment last = fragmentStack.get(fragmentStack.size() - 1);
                    if (last.equals(fragment)) {
                        return ;
                    } else {
                        popFragment(fragmentStack.get(fragmentStack.size() - 1));
                    }
                }
            } else {
                fragmentStack.add(fragment);
            }
        }
        // A result page placed in the left panel next to a retained pay page leaves the right
        // panel as it is.
        if (fragmentStack.size() >= 1 && !(fragment instanceof NewPayResultFragment && payFragment != null)) {
            rightContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks a panel only for a new fragment, and puts each new add on the back stack. A fragment
     * that is already added is just shown again.
     */
    private void commitFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            if (fragment instanceof NewPayFragment) {
                int containerId = leftContainerId;
                // Assumed to stay on the left. It is cleared again in the loop if a user center
                // fragment is found, which sends the pay page to the right panel and onto the
                // stack.
                payFragment = (NewPayFragment) fragment;
                // 如果用户中心已存在，则支付放到右侧
                // 否则支付放在左侧
                if (supportFragmentManager.getFragments() != null) {
                    for (Fragment item : supportFragmentManager.getFragments()) {
                        if (item instanceof SdkUserCenterFragment) {
                            containerId = rightContainerId;
                            payFragment = null;
                            break;
                        }
                    }
                }
                fragmentTransaction.add(containerId, fragment);
            } else if (fragment instanceof NewPayResultFragment) {
                // 如果有保留支付界面，则放到左侧
                int containerId = leftContainerId;
                // Without a retained pay page, the result goes to the right like other pages.
                if (payFragment == null) {
                    containerId = rightContainerId;
                }
                fragmentTransaction.add(containerId, fragment);
            } else {
                // Any other page goes to the right, except the user center, which takes the left
                // panel.
                int containerId = rightContainerId;
                if (fragment instanceof SdkUserCenterFragment) {
                    containerId = leftContainerId;
                }
                fragmentTransaction.add(containerId, fragment);
            }
            fragmentTransaction.addToBackStack(null);
        } else {
            fragmentTransaction.show(fragment);
        }

        fragmentTransaction.commit();
    }

    /**
     * Removes the given fragment from the manager, then shortens the stack by its last element.
     * Popping a SdkCenterFragment, or popping while the stack is empty, closes the whole activity
     * instead.
     */
    @Override
    public void popFragment(PageFragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        if (!fragmentStack.isEmpty() && !(fragment instanceof SdkCenterFragment)) {
            PageFragment last = fragmentStack.get(fragmentStack.size() - 1);
            fragmentStack.remove(last);
            // A pay page that went to the right panel is notified as it leaves the stack; a
            // left-side pay page is notified only when the activity closes.
            if (last instanceof NewPayFragment && payFragment == null) {
                ((NewPayFragment) last).notifyPayFinished();
            }
            // With the stack empty, the right panel hides and the left-side pages refresh;
            // otherwise the newly exposed top page refreshes.
            if (fragmentStack.size() == 0) {
                rightContainer.setVisibility(View.GONE);
                if (userCenterFragment != null) {
                    userCenterFragment.onRefresh();
                }
                if (payFragment != null) {
                    payFragment.onRefresh();
                }
            } else {
                PageFragment lastTop = fragmentStack.get(fragmentStack.size() - 1);
                lastTop.onRefresh();
            }
            return;
        } else {
            // Both references are cleared after notifying, so closeAll does not notify the pay
            // page a second time.
            if (payFragment != null) {
                payFragment.notifyPayFinished();
            }
            userCenterFragment = null;
            payFragment = null;
            closeAll();
        }
    }

    @Override
    public void onFragmentDismissed(PageFragment fragment) {
        closeAll();
    }

    /**
     * Back pops the top stacked page and pushes the one below it again. That page is already added
     * and already on top, so pushFragment only shows it.
     */
    @Override
    public void onBackPressed() {
        if (!fragmentStack.isEmpty()) {
            PageFragment fragmentTop = fragmentStack.get(fragmentStack.size() - 1);
            popFragment(fragmentStack.get(fragmentStack.size() - 1));
            if (!fragmentStack.isEmpty()) {
                pushFragment(fragmentStack.get(fragmentStack.size() - 1));
            } else {
                // 如果当前已经 没有界面显示，则可以退出
                if (userCenterFragment == null && payFragment == null) {
                    finish();
                }
            }
        } else {
            // With nothing stacked, back finishes at once without the slide-out, after notifying
            // any left-side pay page.
            if (payFragment != null) {
                payFragment.notifyPayFinished();
            }
            finish();
        }

    }

    private void hideLeftPanelAndFinish() {
        // A slide-out that is still running is left to end, so repeated calls don't restart it.
        if (slideAnimation != null && slideAnimation.hasStarted() && !slideAnimation.hasEnded()){
            return;
        }
        // Moves the left panel one full width to the left over 500 ms; when it ends, the panel is
        // hidden and the activity finishes.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimation.setDuration(500);
        leftContainer.startAnimation(slideAnimation);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                leftContainer.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Mirror of the slide-out: the left panel starts one full width to the left and reaches its
     * laid-out position in 500 ms.
     */
    private void slideInLeftPanel() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        leftContainer.startAnimation(animation);
    }

    /**
     * finish happens at the end of the slide-out. Float state is restored unless this runs inside
     * the com.lorretra.market package.
     */
    private void closeAll() {
        // Later calls return here, so the slide-out, the float-state restore and the pay
        // notification run at most once per activity instance.
        if (closing) {
            return;
        }
        closing = true;
        hideLeftPanelAndFinish();
        if (!"com.lorretra.market".equals(getApplicationContext().getPackageName())) {
            FloatStateStore.restore(ActivityHolder.floatState);
        }
        if (payFragment != null) {
            payFragment.notifyPayFinished();
        }
    }

    private void initViews() {
        leftContainer = findViewById((leftContainerId = ResourceUtils.getViewId(this, "container_left")));
        rightContainerId = ResourceUtils.getViewId(this, "container_right");
        rightContainer = findViewById((ResourceUtils.getViewId(this, "container_right")));
        backgroundLayout = findViewById((ResourceUtils.getViewId(this, "rl_bg")));
        // Tapping the rl_bg background view closes everything through closeAll.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAll();
            }
        });
        // Wide screens place the panels side by side at fixed widths taken from dimension
        // resources. Other screens give both panels 80% of the screen width and drop RIGHT_OF, so
        // the right panel is no longer anchored to the left one. For example, a 1080 px wide
        // screen gives 864 px each.
        if (DeviceUtils.isWideScreen(this)) {
            RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
            // leftContainer.getId() is the same value as leftContainerId, since the view was found
            // by that id.
            rightLayoutParams.addRule(RelativeLayout.RIGHT_OF, leftContainer.getId());
            rightLayoutParams.width = getResources().getDimensionPixelSize(ResourceUtils.getDimenId(this, "xy_new1600_user_center_home_width_big"));
            rightContainer.setLayoutParams(rightLayoutParams);

            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            leftLayoutParams.width = getResources().getDimensionPixelSize(ResourceUtils.getDimenId(this, "xy_new1600_user_center_home_width_small"));
            leftContainer.setLayoutParams(leftLayoutParams);
        } else {
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
            rightLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
            rightLayoutParams.width = width;
            rightContainer.setLayoutParams(rightLayoutParams);

            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
            leftLayoutParams.width = width;
            leftContainer.setLayoutParams(leftLayoutParams);
        }
        // The first page is pushed only after both panels are sized and both ids are known,
        // because commitFragment uses those ids.
        if (actionType == 1) {
            showPayFragment();
        } else if (TextUtils.isEmpty(link)) {
            showUserCenterFragment(null);
        } else {
            showUserCenterFragment(link);
        }
    }
}
