/*
 * Builds the user page: profile, VIP level carousel, coins, experience progress, rebate badge,
 * installed and booked game lists, and entries that open other pages. When RebateConfig asks for
 * an account refresh, initViews fetches the account first and calls itself again on success.
 * Otherwise it fills the views from RebateConfig and fires requests whose callbacks update the UI
 * through runOnUi. The carousel, its seek bar, the two arrows and the header background all work
 * from the carousel's visible positions: scrolling moves the seek bar and fades the background,
 * and each arrow scrolls by one level. initViews relies on the fields bound in createView.
 */
package com.lorretra.market.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.market.R;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.BookedGamesAdapter;
import com.lorretra.market.adapter.GamesAdapter;
import com.lorretra.market.adapter.LevelAdapter;
import com.lorretra.market.mvp.bean.VipBean;
import com.lorretra.market.view.CenterLayoutManager;
import com.lorretra.market.view.OverScrollView;
import com.lorretra.market.view.QrCodePopup;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.ResultListener;
import com.lorretra.market.MarketAppliction;
import com.lorretra.market.utils.PackageUtils;
import com.google.gson.Gson;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.QrInfoBean;
import com.lorretra.xysdk.bean.RebateResultBean;

import com.lorretra.market.view.HorizontalDividerDecoration;
import com.lorretra.market.view.VerticalDividerDecoration;

import java.util.List;

import com.lorretra.market.api.ApiRequest;

import com.lorretra.market.utils.AccountUtils;
import com.lorretra.market.utils.DialogUtils;
import com.lorretra.market.utils.DimenUtils;
import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.market.utils.ToastUtils;
import com.lorretra.market.utils.WebUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.RebateConfig;

import com.lorretra.xysdk.callback.ApiCallback;

public class UserCenterFragment extends BaseFragmentNoOnTouch  {

    private TextView nicknameText,vipLevelText,currentExpText,totalExpText,levelTipText,coinText,giftsTitleText,couponTitleText,rebateBadge;
    private View safetyCenterView,levelBackgroundView,accountSecurityView;
    private ImageView leftArrow,rightArrow;
    private RecyclerView gamesRecycler,bookedGamesRecycler,levelRecycler;
    private GamesAdapter gamesAdapter;
    private BookedGamesAdapter bookedGamesAdapter;
    private LevelAdapter levelAdapter;
    private LinearLayout vipRulesLayout,pointEntry;
    private RelativeLayout monthlyCardEntry,couponEntry,giftsEntry,payEntry,qrEntry;
    private ProgressBar levelProgressBar;
    private SeekBar levelSeekBar;
    private OverScrollView scrollView;

    /**
     * Replaced in initArguments and used as the prefix of the page name.
     */
    private String module = " ";

    /**
     * Puts module in the arguments and shows the fragment through whichever host the current
     * activity is. Returns null and shows nothing when module is null or empty. In any other
     * activity the fragment is created and returned without being shown.
     */
    public static Fragment newInstance(String module){
        if(TextUtils.isEmpty(module)){
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("module",module);
        Fragment fragment = new UserCenterFragment();
        fragment.setArguments(bundle);
        AppCompatActivity activity = DimenUtils.getCurrentActivity();
        if (activity instanceof MainActivity){
            MainActivity.getInstance().showFragment(fragment);
        }else if(activity instanceof FragmentContainerActivity){
            ((FragmentContainerActivity) activity).showFragment(fragment);
        }
        return fragment;
    }



    @Override
    protected void initArguments(Bundle bundle) {
        // Fragments made by newInstance always carry a non-empty value here.
        module = bundle.getString("module");
    }

    @Override
    protected void initViews() {

        // Refresh the account first; the page is built again once that succeeds
        if(RebateConfig.needRefreshAccount()) {
            // Each outcome is posted through runOnUi, so nothing runs once the fragment has lost
            // its activity.
            ApiClient.getAccountInfo(new ApiCallback<AccountResultBean>() {
                @Override
                public void onSuccess(final AccountResultBean accountResultBean) {
                    runOnUi(() -> reload());
                }

                @Override
                public void onFailure(final int status, final String msg) {
                    // Status 4 logs the account out
                    if (4 == status) {
                        runOnUi(() -> showLogout());
                    } else {
                        runOnUi(() -> showNetworkError());
                    }
                }

                // Runs initViews again from the top. If needRefreshAccount still reports true,
                // another account request is sent instead of building the page.
                private void reload() {
                    initViews();
                }

                // runOnUi posts this only while the fragment has an activity, which getActivity()
                // supplies for the toast.
                private void showLogout() {
                    ToastUtils.showToastWithDuration(getActivity(), "账号登出",Toast.LENGTH_SHORT);
                    XYSDK.logoutAccount(ActivityHolder.activity, "SDK_LOGOUT_ACCOUNT");
                    DialogUtils.dismiss();
                }

                private void showNetworkError() {
                    ToastUtils.showToastWithDuration(getActivity(), "网络请求失败",Toast.LENGTH_SHORT);
                    DialogUtils.dismiss();
                }
            });
            // Stops here. The views below are filled only after the refreshed account comes back
            // through reload.
            return;
        }else {
            // The base class's header items are hidden and the bar takes the page's header colour.
            // setHeaderTint switches the colour later as the scroll view moves.
            headerLayout.setBackgroundResource(R.color.user_header_bg);
            headerLeftView.setVisibility(View.GONE);
            headerSearchView.setVisibility(View.GONE);
            headerActionView.setVisibility(View.GONE);
            headerRightView.setVisibility(View.GONE);
            // The adapter gets the current VIP level now. Its level items arrive later from
            // getLevelList, which then scrolls to getCurrentLevelPosition().
            levelAdapter = new LevelAdapter(pageName,Integer.parseInt(RebateConfig.vipLevel));
            levelRecycler.setAdapter(levelAdapter);
            levelRecycler.setLayoutManager(new CenterLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            levelRecycler.addItemDecoration(new HorizontalDividerDecoration(getContext(), R.dimen.divider_line_height, 0));

            monthlyCardEntry.setOnClickListener((v)->onMonthlyCardClick(v));
            // View.setOnScrollChangeListener exists only from API 23. On older devices the seek
            // bar and background do not follow the carousel.
            if(Build.VERSION.SDK_INT>=23){
                levelRecycler.setOnScrollChangeListener((v,x,y,oldx,oldy)->onScrollChanged(v,x,y,oldx,oldy));
            }
            levelSeekBar.setOnTouchListener((v,e)-> ignoreTouch(v,e));
            leftArrow.setOnClickListener((v)->onLeftArrowClick(v));
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // endPosition starts at findLastVisibleItemPosition(). It moves back one when first and last differ and
                    // the item at that position begins right of the carousel's middle. It then
                    // moves forward one unless it is already at getItemCount()-2 or later, where it is
                    // clamped to getItemCount()-1. With 7 items: 4 goes to 5, 5 to 6, and 6 stays 6.
                    int endPosition = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findLastVisibleItemPosition();
                    int firstVisibleItemPosition = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findLastVisibleItemPosition();

                    View view = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findViewByPosition(lastVisibleItemPosition);
                    // findLastVisibleItemPosition gives NO_POSITION while nothing is laid out, so
                    // no view is found and the click does nothing.
                    if(view==null){
                        return;
                    }

                    int[] ps = new int[2];
                    // ps[0] is the item's left edge in window coordinates; it is compared below
                    // with half the carousel's width.
                    view.getLocationInWindow(ps);

                    if(firstVisibleItemPosition!=lastVisibleItemPosition && ps[0]>levelRecycler.getWidth()/2){
                        endPosition = endPosition-1;
                    }
                    if(endPosition<=levelAdapter.getItemCount()-1-1) {
                        endPosition = endPosition + 1;
                    }else {
                        endPosition = levelAdapter.getItemCount()-1;
                    }

                    levelRecycler.smoothScrollToPosition(endPosition);
                }
            });
            couponEntry.setOnClickListener((v)->onCouponClick(v));
            giftsEntry.setOnClickListener((v)->onGiftsClick(v));

            payEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPayFragment.newInstance(pageName);
                }
            });
            pointEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPointFragment.newInstance(pageName);
                }
            });
            // An empty vipLevel counts as level 0, so the tip below names VIP1 as the next level.
            int vipLevel = TextUtils.isEmpty(RebateConfig.vipLevel)?0:Integer.parseInt(RebateConfig.vipLevel);
            // Experience still missing for the next level: with currentExp 650 and nextLevelExp
            // 1000 this is 350.
            int vipLevelExp = RebateConfig.nextLevelExp - RebateConfig.currentExp;
            nicknameText.setText(ActivityHolder.userName);
            vipLevelText.setText("VIP"+RebateConfig.vipLevel);
            coinText.setText(String.valueOf(RebateConfig.coins));
            currentExpText.setText(String.valueOf(RebateConfig.currentExp));
            totalExpText.setText("/"+RebateConfig.nextLevelExp);
            // The highlight starts at index 2, just after the two-character prefix, and spans the
            // digits of vipLevelExp. For 350 at VIP3 the text reads 还差350晋级至VIP4, and characters 2
            // to 4 are highlighted.
            levelTipText.setText(ResourceStrings.highlightText(R.color.vip_level_highlight,"还差"+vipLevelExp+"晋级至VIP"+(vipLevel+1),2,String.valueOf(vipLevelExp).length(),getContext()));
            // The cast to float keeps the division from truncating to 0. 650 of 1000 gives
            // progress 65.
            levelProgressBar.setProgress((int)((float) RebateConfig.currentExp/RebateConfig.nextLevelExp*100));

        // Both game lists are vertical; refreshView fills these adapters with the installed
        // history and the bookings.
        bookedGamesAdapter = new BookedGamesAdapter(pageName);
        bookedGamesRecycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        bookedGamesRecycler.addItemDecoration(new VerticalDividerDecoration(getContext(), R.dimen.user_games_divider_space, 1));
        bookedGamesRecycler.setAdapter(bookedGamesAdapter);

        gamesAdapter = new GamesAdapter(pageName);
        gamesRecycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        gamesRecycler.addItemDecoration(new VerticalDividerDecoration(getContext(), R.dimen.user_games_divider_space, 1));
        gamesRecycler.setAdapter(gamesAdapter);
        vipRulesLayout.setOnClickListener((v)->onVipRulesClick(v));

        accountSecurityView.setOnClickListener((v)->onSecurityClick(v));
        safetyCenterView.setOnClickListener((v)->onSafetyClick(v));
        qrEntry.setOnClickListener((v)->showQrPopup(v));

        // The badge stays visible only when the request succeeds and RebateConfig.isRebateRead()
        // is false. A failed request hides it.
        ApiClient.getRebateInfo(new ApiCallback<RebateResultBean>(){
            @Override
            public void onSuccess(final RebateResultBean rebateResultBean) {
                super.onSuccess(rebateResultBean);
                runOnUi(() -> updateRebateBadge());
            }

            @Override
            public void onFailure(final int status, final String msg) {
                super.onFailure(status,msg);
                runOnUi(() -> hideRebateBadge());
            }

            private void hideRebateBadge(){
                rebateBadge.setVisibility(View.GONE);
            }

            private void updateRebateBadge() {
                if(RebateConfig.isRebateRead()) {
                    rebateBadge.setVisibility(View.GONE);
                    return;
                }
                rebateBadge.setVisibility(View.VISIBLE);
            }
        });

        // On success the levels are appended to the adapter on the UI thread. On failure the
        // carousel keeps whatever it had.
        ApiClient.getLevelList(new ApiCallback<LevelListResultBean>(){
            @Override
            public void onSuccess(final LevelListResultBean levelListResultBean) {
                super.onSuccess(levelListResultBean);
                runOnUi(() -> applyLevels(levelListResultBean));
            }

            @Override
            public void onFailure(final int status, final String msg) {
                super.onFailure(status,msg);
            }

            private void applyLevels(LevelListResultBean levelListResultBean){
                levelAdapter.addData(levelListResultBean.getLevelgroup());
                // This Handler is created on the main thread inside runOnUi, so the scroll runs
                // there 200 ms later, after the list has had time to lay out the added items.
                new Handler().postDelayed(()-> scrollToLevel(),200);
            }

            private void scrollToLevel(){
                levelRecycler.smoothScrollToPosition(levelAdapter.getCurrentLevelPosition());
            }
        });

        scrollView.setNeedIntercept(false);
        // The header turns transparent only when the scroll view reports the top and takes the
        // solid colour on any other scroll. Reaching the bottom changes nothing.
        scrollView.setScrollChangedListener(new OverScrollView.OnScrollChangedListener() {
                @Override
                public void onScrolling() {
                        setHeaderTint(false);
                        }

                @Override
                public void onScrollToTop() {
                        setHeaderTint(true);
                        }

                @Override
                public void onScrollToBottom() {
                    }
                });
            }
            // Reached only on the path that filled the page, because the refresh branch returns
            // early.
            refreshView();
        // This second account request leaves its result to ApiCallback's own handling; nothing on
        // this page reads it.
        ApiClient.getAccountInfo(new ApiCallback(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
            }

            @Override
            public void onFailure(int state, String msg) {
                super.onFailure(state, msg);
            }
        });
    }
    @Override
    protected String getPageName(){
        // A module of "home" gives "home-app_user_center".
        return module + "-app_user_center";
    }

    /**
     * Posts action to the hosting activity's main thread. When the fragment is detached,
     * getActivity() is null and the action is dropped, so late network callbacks do not touch the
     * views of a page that has gone.
     */
    private void runOnUi(Runnable action){
        Activity activity = getActivity();
        if(activity!=null){
            activity.runOnUiThread(action);
        }
    }

    /**
     * Opens the monthly card web page in the activity that DimenUtils reports as current.
     */
    private static void onMonthlyCardClick(View view){
        WebUtils.openUrl(DimenUtils.getCurrentActivity(),"https://www.market.example/event/monthlyCard.html");
    }

    // The seek bar only mirrors the level list, so touches on it are swallowed
    private static boolean ignoreTouch(View v,MotionEvent e){

        return true;
    }

    /**
     * Page last passed to updateLevelBackground. Because it starts at 0, no fade happens until the
     * computed page first differs from 0.
     */
    private float lastScrollPage = 0;

    /**
     * Keeps the seek bar and background in step with the carousel. page is findLastVisibleItemPosition(), moved back one
     * when that item starts right of the carousel's middle. The background changes only when page
     * differs from the last one seen.
     */
    private void onScrollChanged(View v, int x, int y, int oldx, int oldy){
        float seekBarProgress;
        // Float so that page/maxProgress below keeps its fraction.
        float maxProgress = levelAdapter.getItemCount()-1;
        float page = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findLastVisibleItemPosition();
        int firstVisibleItemPosition = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItemPosition = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findLastVisibleItemPosition();

        View view = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findViewByPosition(lastVisibleItemPosition);

        int[] ps = new int[2];
        view.getLocationInWindow(ps);

        if(firstVisibleItemPosition!=lastVisibleItemPosition && ps[0]>levelRecycler.getWidth()/2){
            page = page -1;
        }
        // The background fades only when the page changes. page holds a whole number here, so the
        // int cast is exact, and the fade uses the page before the 0.6 adjustment below.
        if(page!=lastScrollPage){
            lastScrollPage = page;
            updateLevelBackground((int)page);
        }

        // Pull the first and last positions slightly inward on the bar
        if(page==0){
            page = page+0.6f;
        }

        if(page==6){
            page = page - 0.6f;
        }

        // With getItemCount()-1 at 6: page 0 becomes 0.6/6, progress 10; page 3 gives 50; page 6 becomes
        // 5.4/6, progress 90.
        seekBarProgress = page/maxProgress;
        levelSeekBar.setProgress((int)(seekBarProgress*100));
    }

    private void updateLevelBackground(int level){
        // The old background is the first layer and the new level's drawable the second, so
        // startTransition fades from one to the other. Each call wraps the current background,
        // which is the previous call's TransitionDrawable. level indexes VIP_LEVEL_BEAN.values()
        // and must lie within its size.
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
            levelBackgroundView.getBackground(),
            getContext().getDrawable(VipBean.VIP_LEVEL_BEAN.values()[(level)].getCenterBgID())
        });
        levelBackgroundView.setBackground(transitionDrawable);
        transitionDrawable.startTransition(300);
    }

    /**
     * Both positions come from findFirstVisibleItemPosition(). When first and endPosition differ and that item starts left
     * of the carousel's middle, the target moves forward one. It then moves back one, never below
     * 0. From 3 it therefore stays 3 in that case and goes to 2 otherwise; from 0 it stays 0.
     */
    private void onLeftArrowClick(View view){
        int targetPosition = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        int firstVisibleItemPosition = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        int endPosition = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findLastVisibleItemPosition();

        View vc = ((LinearLayoutManager)levelRecycler.getLayoutManager()).findViewByPosition(firstVisibleItemPosition);
        // No view at the first visible position means nothing is laid out, so the click does
        // nothing.
        if(vc==null){
            return;
        }

        int[] ps = new int[2];
        vc.getLocationInWindow(ps);

        if(firstVisibleItemPosition!=endPosition && ps[0]<levelRecycler.getWidth()/2){
            targetPosition = targetPosition+1;
        }
        if(targetPosition>=1){
            targetPosition = targetPosition-1;
        }else {
            targetPosition = 0;
        }
        levelRecycler.smoothScrollToPosition(targetPosition);
    }

    private void onCouponClick(View view){
        // The entry's visible title is passed on as the title of the page that opens.
        CouponListFragment.openInActivity(pageName, couponTitleText.getText().toString());
    }

    private void onGiftsClick(View view){
        // UserGiftsFragment shows this title in its title bar.
        UserGiftsFragment.openUserGifts(pageName, giftsTitleText.getText().toString());
    }

    private void onVipRulesClick(View view){
        VipRulesFragment.newInstance(pageName);
    }

    private void onSecurityClick(View view){
        // The account security entry and the safety centre entry both open UserSecurityFragment.
        UserSecurityFragment.newInstance(pageName);
    }

    private void onSafetyClick(View view){
        UserSecurityFragment.newInstance(pageName);
    }

    /**
     * Package-private so QrCodeSubscriber can fill it. Once it holds at least one entry, later
     * popups show its first QR code without a new request.
     */
    List<QrInfoBean> qrInfoList;

    private void showQrPopup(View view){
        QrCodePopup qrCodePopup = new QrCodePopup(getActivity());
        int[] local = new int[2];
        qrEntry.getLocationOnScreen(local);
        // Centres the popup over the entry: a 300 px entry and a 200 px popup give an offset of
        // 50. It uses the content view's measured size, so the popup must have measured that view
        // by this point.
        int moveXOffset = (qrEntry.getWidth()-qrCodePopup.getContentView().getMeasuredWidth())/2;
        // Puts the popup's bottom edge at the entry's top: a top at 1200 and a height of 400 give
        // y 800.
        int moveYOffset = local[1]-qrCodePopup.getContentView().getMeasuredHeight();
        qrCodePopup.showAtLocation(qrEntry, Gravity.NO_GRAVITY,local[0]+moveXOffset,moveYOffset);
        if(qrInfoList!=null && !qrInfoList.isEmpty()){
            qrCodePopup.setQrCode(qrInfoList.get(0).getQrcode());
            return;
        }
        // With no cached list yet, QrCodeSubscriber stores the result in qrInfoList and sets the
        // first code on this same popup.
        ApiRequest.getQrInfo(new QrCodeSubscriber(this,qrCodePopup));
    }

    private void setHeaderTint(boolean isTransparent) {
            // isTransparent is true only when the scroll view has reported reaching the top.
            headerLayout.setBackgroundColor(getResources().getColor(isTransparent?R.color.user_header_transparent:R.color.user_header_bg));
            }

    @Override
    protected View createView() {
        View setupView;
        // Views are inflated and bound only on the first call. Later calls return the same
        // rootView with the fields already set, so initViews can run again on them.
        if(rootView==null) {
            setHeaderVisible(true);
            rootView = setupView = View.inflate(getContext(),R.layout.fragment_user_center,null);
            scrollView = (OverScrollView) setupView.findViewById(R.id.scrollView);
            leftArrow = (ImageView) setupView.findViewById(R.id.iv_left);
            rightArrow = (ImageView) setupView.findViewById(R.id.iv_right);
            safetyCenterView = setupView.findViewById(R.id.safetycenter);
            accountSecurityView = setupView.findViewById(R.id.accountSecurity);
            gamesRecycler = (RecyclerView) setupView.findViewById(R.id.mygames);
            bookedGamesRecycler = (RecyclerView) setupView.findViewById(R.id.bookedGames);
            levelRecycler = (RecyclerView) setupView.findViewById(R.id.levels);
            levelSeekBar = (SeekBar) setupView.findViewById(R.id.levelSeekBar);
            levelProgressBar = (ProgressBar) setupView.findViewById(R.id.level_progress);
            giftsTitleText = (TextView) setupView.findViewById(R.id.tv_gifts_title);
            couponTitleText = (TextView) setupView.findViewById(R.id.tv_coupon_title);
            rebateBadge = (TextView)setupView.findViewById(R.id.rebateBadge);
            monthlyCardEntry = (RelativeLayout)setupView.findViewById(R.id.layout_gotoMonthlyCard);
            couponEntry = (RelativeLayout)setupView.findViewById(R.id.layout_gotoCoupon);
            giftsEntry = (RelativeLayout)setupView.findViewById(R.id.layout_gotoGifts);
            payEntry = (RelativeLayout)setupView.findViewById(R.id.layout_gotoPay);
            qrEntry = (RelativeLayout)setupView.findViewById(R.id.layout_qr);
            RelativeLayout gotoIntegralEntry = (RelativeLayout)setupView.findViewById(R.id.layout_gotoIntegral);
            vipRulesLayout = (LinearLayout)setupView.findViewById(R.id.vipRules);
            pointEntry = (LinearLayout)setupView.findViewById(R.id.ll_point);
            nicknameText = (TextView)setupView.findViewById(R.id.tv_nick_name);
            vipLevelText = (TextView)setupView.findViewById(R.id.tv_vip_level);
            currentExpText = (TextView)setupView.findViewById(R.id.tv_current_exp);
            totalExpText = (TextView)setupView.findViewById(R.id.tv_total_exp);
            levelTipText = (TextView)setupView.findViewById(R.id.tv_level_tip);
            coinText = (TextView)setupView.findViewById(R.id.tv_coin);
            // The view whose background updateLevelBackground cross-fades.
            levelBackgroundView = setupView.findViewById(R.id.topcont);
        }
        return rootView;
    }


    @Override
    protected void refreshView(){
        super.refreshView();
        XYSDK.getHistoryInstalledApp(0, 40, new ResultListener<String>(){
            @Override
            public void onSuccess(String json) {
            final AppBean appBean = new Gson().fromJson(json, AppBean.class);

        // Checks for a parsed object and a non-empty list before switching threads, so an empty
        // history leaves the list unchanged.
        if (appBean != null&&appBean.getData().isEmpty()==false) {
        DimenUtils.getCurrentActivity().runOnUiThread(() -> updateGames(appBean));
        }
        }

            @Override
            public void onFailure(int status, String msg) {
        }

            private void updateGames(AppBean appBean){

        gamesAdapter.addData(appBean.getData());
        }
        });

        // The app's version code goes in as the final argument, as a string.
        XYSDK.getBookingList(getContext(), MarketAppliction.getGameParams(), 0, 40, new ResultListener<String>(){
            @Override
            public void onSuccess(String json) {
                final BookGameBean bookGameBean = new Gson().fromJson(json, BookGameBean.class);
                if (bookGameBean != null&&bookGameBean.getApp().isEmpty()==false) {
                    DimenUtils.getCurrentActivity().runOnUiThread(() -> updateBooked(bookGameBean));
                }
            }

            @Override
            public void onFailure(int status, String msg) {
            }

            private void updateBooked(BookGameBean bookGameBean){
                bookedGamesAdapter.addData(bookGameBean.getApp());
            }
        }, String.valueOf(PackageUtils.getAppVersionCode()));
    }
}
