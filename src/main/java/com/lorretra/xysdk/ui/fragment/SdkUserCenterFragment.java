/*
 * Builds the member center page. loadData first makes sure the account data is current. It then
 * fills the header from SdkState and AccountState, wires each entry view to push a sub-page
 * through fragmentHost, and acts on the "link" argument. On the first pass it also sends the
 * requests that fill the VIP perks, the gift, coupon and rebate counts, the welfare activity list
 * and the banners; each callback moves to the UI thread before touching views. loadData uses the
 * view fields without null checks, so findViews must have bound them first.
 */
package com.lorretra.xysdk.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorretra.xysdk.helper.Navigator;

import com.lorretra.xysdk.ui.view.InfoPopupWindow;

import com.lorretra.xysdk.utils.ToastUtil;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;
import com.lorretra.xysdk.bean.HomeBannerBean;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.List;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkState;

import com.lorretra.xysdk.callback.ApiCallback;

import com.lorretra.xysdk.ui.adapter.BannerAdapter;
import com.lorretra.xysdk.ui.adapter.BaseRecyclerAdapter;
import com.lorretra.xysdk.ui.adapter.SpaceItemDecoration;
import com.lorretra.xysdk.ui.adapter.WelfareActivityAdapter;

import com.lorretra.xysdk.ui.view.ConfirmDialog;

/**
 * Sdk会员中心
 */
public class SdkUserCenterFragment extends PageFragment {
    /**
     * The View and TextView fields below stay null until findViews looks them up by resource name.
     */
    View llChangePwd;//修改密码
    View llAuth;//实名认证
    BannerAdapter bannerAdapter;//跑马灯广告
    View llChangePhone;//换绑手机号
    View llGift;//礼包
    View llCoupons;//代金券
    View llLogout;//退出登录
    View llPay;//充值
    View llMsg;//消息
    View llEvent;//活动
    View llVip;//会员等级


    TextView tvVipExp;//vip等级进度
    TextView tvVipMaxExp;
    TextView tvVipNeedExp;
    TextView tvVipNextLevel;
    TextView tvGiftCount;//礼包可领取数量
    TextView tvCouponCount;
    TextView tvRebate;
    TextView tvVipGift;
    TextView tvVipTicket;
    ProgressBar pbExp;//经验条

    WelfareActivityAdapter welfareAdapter;


    View rlDownload;
    View rlService;
    View bannerView;//跑马灯广告栏目
    View viewNoEvent;//当前无广告
    TextView tvPhone;
    TextView tvVip;
    TextView tvUserName;
    TextView tvRechargeEvent;
    /**
     * Cached sub-pages. Each is built on its first use and given fragmentHost once, so later
     * pushes show the same object again.
     */
    private SdkUserChangePhoneFragment changePhoneFragment;
    private SdkUserChangePWDFragment changePwdFragment;
    private SdkUserIDAuthFragment idAuthFragment;
    private SdkUserCouponsFragment couponsFragment;
    private SdkUserGiftsFragment giftsFragment;
    private SdkUserPayFragment payFragment;

    private SdkMessageFragment messageFragment;
    private SdkUserEventsFragment eventsFragment;
    private SdkVipInfoFragment vipInfoFragment;
    private SdkBillFragment billFragment;
    private SdkCommonWebViewFragment monthlyCardFragment;
    private SdkCommonWebViewFragment bannerWebFragment;
    private SdkSettingsFragment settingsFragment;//用户设置
    View llBill;//消费账单
    View llVip1;//vip中心
    View llVip2;//vip中心
    View llSetting;//设置
    RecyclerView rvBanner;
    RecyclerView rvEvent;

    /**
     * Deep-link target read from the arguments. It is either an "activity:"-prefixed URL or one of
     * the fixed page keys matched in loadData, and it is null when the argument is absent.
     */
    private String link = "";//跳转链接
    private String title = "";//跳转页面标题
    /**
     * Set only by the "EVENT Fragment" link and cleared again by openFirstActivity, so one request
     * opens the first welfare activity at most once.
     */
    private boolean openFirstEvent = false;//活动列表加载后是否打开第一个活动
    private boolean hasBanner;
    private ConfirmDialog logoutDialog;//是否退出弹窗
    /**
     * Holds the only info popup. Both the download and service clicks dismiss the previous popup
     * before showing a new one.
     */
    InfoPopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so this page has to be created with an arguments
        // Bundle. Title falls back to an empty string, but link does not.
        link = getArguments().getString("link");
        title = getArguments().getString("title", "");
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_user_center");
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment. The banner callback
     * posts its delayed switchBanner calls through it.
     */
    private Handler handler = new Handler();//处理banner滚动

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void findViews(View mRoot) {
        // Views are resolved by resource name through ResourceUtils. The banner list comes from
        // the ll_event_banner id, and the gift, coupon and rebate labels come from tv_content1 to
        // tv_content3.
        rlDownload = mRoot.findViewById(ResourceUtils.getViewId(context, "rl_download"));
        tvRechargeEvent = mRoot.findViewById(ResourceUtils.getViewId(context, "tv_recharge_event"));

        rlService = mRoot.findViewById(ResourceUtils.getViewId(context, "rl_service"));
        llChangePhone = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_change_phone"));
        llChangePwd = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_change_pwd"));
        llAuth = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_auth"));
        llGift = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_gift"));
        llCoupons = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_coupons"));
        llLogout = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_logout"));
        llPay = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_pay"));
        llMsg = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_msg"));
        llEvent = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_event"));
        llVip = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_vip"));
        llBill = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_bill"));
        rvBanner = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_event_banner"));
        bannerView = mRoot.findViewById(ResourceUtils.getViewId(context, "banner_view"));
        viewNoEvent = mRoot.findViewById(ResourceUtils.getViewId(context, "view_no_event"));
        tvPhone = mRoot.findViewById(ResourceUtils.getViewId(context, "tv_phone"));
        tvUserName = mRoot.findViewById(ResourceUtils.getViewId(context, "tv_user_name"));
        tvVip = mRoot.findViewById(ResourceUtils.getViewId(context, "tv_vip"));
        tvVipExp = mRoot.findViewById(ResourceUtils.getViewId(context, "vip_exp_1"));
        tvVipMaxExp = mRoot.findViewById(ResourceUtils.getViewId(context, "vip_exp_2"));
        tvVipNeedExp = mRoot.findViewById(ResourceUtils.getViewId(context, "vip_exp_3"));
        tvVipNextLevel = mRoot.findViewById(ResourceUtils.getViewId(context, "vip_exp_4"));
        pbExp = mRoot.findViewById(ResourceUtils.getViewId(context, "pb_exp"));
        tvGiftCount = mRoot.findViewById(ResourceUtils.getViewId(context, "tv_content1"));
        tvCouponCount = mRoot.findViewById(ResourceUtils.getViewId(context, "tv_content2"));
        tvRebate = mRoot.findViewById(ResourceUtils.getViewId(context, "tv_content3"));
        rvEvent = mRoot.findViewById(ResourceUtils.getViewId(context, "rcv_event"));
        tvVipGift = mRoot.findViewById(ResourceUtils.getViewId(context, "tv_vip1"));
        tvVipTicket = mRoot.findViewById(ResourceUtils.getViewId(context, "tv_vip2"));
        llVip1 = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_vip1"));
        llVip2 = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_vip2"));
        llSetting = mRoot.findViewById(ResourceUtils.getViewId(context, "ll_setting"));
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
    }

    /**
     * Opens the first welfare activity after the list loads, but only when a deep link asked for
     * it. The flag is cleared before the empty check, so an empty or null list also uses up the
     * request.
     */
    private void openFirstActivity(final List<WelfareActivityBean.Info> data) {
        if (!openFirstEvent) {
            return;
        }
        openFirstEvent = false;
        if (data == null || data.isEmpty()) {
            return;
        }
        openActivity(data.get(0));
    }

    /**
     * Only "activity" and "activityEx" entries open a web page; other types are ignored, and
     * nothing happens without a host. A null type throws in the String switch.
     */
    private void openActivity(WelfareActivityBean.Info info) {
        if (info != null && fragmentHost != null) {
            String type = info.getType();
            switch (type) {
                case "activityEx":
                case "activity":
                    PageFragment fragment = SdkCommonWebViewFragment.newWithUrlAndTitle(info.getActivityUrl(), info.getTitle());
                    fragment.setFragmentHost(fragmentHost);
                    fragmentHost.pushFragment(fragment);
                    break;
            }
        }


    }

    public void switchBanner() {
    }

    @Override
    protected void loadData() {


        // While account data is stale, nothing is rendered. The account info is requested, and on
        // success loadData runs again on the UI thread. That second pass gets past this check only
        // if accountStale is false by then; otherwise it sends the request again.
        if (AccountState.accountStale) {

            ApiClient.getAccountInfo(new ApiCallback<AccountResultBean>() {
                @Override
                public void onError(int code, String msg) {
                    // Error code 4 logs the account out through SdkState.activity, which does not
                    // depend on this fragment being attached. Other codes only show a toast, and
                    // only while a host activity exists.
                    if (4 == code) {
                        SdkState.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(SdkState.activity, "账号登出");
                                XYSDK.logoutAccount(SdkState.activity, "SDK_LOGOUT_ACCOUNT");
                            }
                        });
                    } else {
                        if (getActivity() != null)    // 网络请求异常
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(getActivity(), "网络请求失败");

                                }
                            });
                    }
                }

                @Override
                public void onSuccess(AccountResultBean bean) {
                    // A detached fragment drops the result, so no re-render is attempted.
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    });
                }
            });

            return;
        }

        // The pay entry's visibility is applied again on every pass, following
        // SdkState.payEnabled.
        if (!SdkState.payEnabled) {
            llPay.setVisibility(View.GONE);
        } else {
            llPay.setVisibility(View.VISIBLE);
        }
        String phone = SdkState.phone;

        if (phone != null && !phone.isEmpty()) {
            // Replaces indexes 3 to 6 with stars, so 13812345678 becomes 138****5678. substring(7)
            // needs a phone of at least seven characters.
            tvPhone.setText(SdkState.phone.substring(0, 3) + "****" + SdkState.phone.substring(7));
        }
        // currExp is a float, so the progress ratio below is computed in floating point and is not
        // truncated to zero by integer division.
        float currExp = AccountState.experience;//当前经验
        int maxExp = AccountState.nextLevelExperience;//当前等级最大经验
        // Worked example: experience 150 and nextLevelExperience 600 give needExp 450, the texts
        // "150", "/600" and "450", and progress (int)(150f / 600 * 100) = 25.
        int needExp = maxExp - AccountState.experience;//升级所需经验

        tvVip.setText("VIP" + AccountState.level);
        tvUserName.setText(SdkState.userName);
        tvUserName.setText(SdkState.userName);
        tvVipExp.setText(String.valueOf(AccountState.experience));
        tvVipMaxExp.setText("/" + AccountState.nextLevelExperience);
        tvVipNeedExp.setText(needExp + "");
        // AccountState.level is parsed as a number, so level "3" yields "晋级至VIP4". parseInt throws
        // if the level is not numeric.
        tvVipNextLevel.setText("晋级至VIP" + (Integer.parseInt(AccountState.level) + 1));
        pbExp.setProgress((int) (currExp / maxExp * 100));//设置进度条当前进度占比
        // These are zero placeholders. The gift, coupon and rebate callbacks below overwrite them
        // with the fetched values.
        setColoredText(tvGiftCount, "0", "个可领取", "#56A8F5");
        setColoredText(tvCouponCount, "0", "张可用", "#FA7E5F");
        setColoredText(tvRebate, "0%", "返利", "#FB941E");
        // The recharge event text forwards to the pay entry's click, so it takes the same
        // lazy-creation path.
        tvRechargeEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPay.performClick();
            }
        });
        llChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sub-page is created on first click and given the host once. Later
                // clicks reopen the same instance.
                if (changePwdFragment == null) {
                    changePwdFragment = new SdkUserChangePWDFragment();
                    changePwdFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(changePwdFragment);
            }
        });
        llAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idAuthFragment == null) {
                    idAuthFragment = new SdkUserIDAuthFragment();
                    idAuthFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(idAuthFragment);
            }
        });
        llChangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changePhoneFragment == null) {
                    changePhoneFragment = new SdkUserChangePhoneFragment();
                    changePhoneFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(changePhoneFragment);
            }
        });

        llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingsFragment == null) {
                    settingsFragment = new SdkSettingsFragment();
                    settingsFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(settingsFragment);
            }
        });
        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once per fragment and reused. Showing is skipped while it is
                // already on screen, so repeated taps do not stack dialogs.
                if (logoutDialog == null)
                    logoutDialog = new ConfirmDialog(getContext());

                if (!logoutDialog.isShowing()) {
                    logoutDialog.show();
                    // The title and the confirm listener are set again each time the dialog opens,
                    // after show().
                    logoutDialog.getTitleView().setText("是否退出登录");
                    logoutDialog.getConfirmButton()
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming logs out first, then removes this page from the
                                    // host, then finishes the hosting activity.
                                    XYSDK.logoutAccount(getContext(), "SDK_LOGOUT_ACCOUNT");
                                    fragmentHost.popFragment(SdkUserCenterFragment.this);
                                    getActivity().finish();
                                }
                            });
                }
            }
        });
        llCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponsFragment == null) {
                    couponsFragment = new SdkUserCouponsFragment();
                    couponsFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(couponsFragment);
            }
        });
        llGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftsFragment == null) {
                    giftsFragment = new SdkUserGiftsFragment();
                    giftsFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(giftsFragment);
            }
        });
        llPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payFragment == null) {
                    payFragment = new SdkUserPayFragment();
                    payFragment.setFragmentHost(fragmentHost);
                } else {
                    // Unlike the other entries, a reused pay page gets onVisible() before it is
                    // pushed again.
                    payFragment.onVisible();
                }

                fragmentHost.pushFragment(payFragment);
            }
        });
        llMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageFragment == null) {
                    messageFragment = new SdkMessageFragment();
                    messageFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(messageFragment);
            }
        });
        llEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventsFragment == null) {
                    eventsFragment = new SdkUserEventsFragment();
                    eventsFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(eventsFragment);
            }
        });
        // llVip1, llVip2, llVip and tvVip all share one vipInfoFragment, and whichever is tapped
        // first creates it.
        llVip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vipInfoFragment == null) {
                    vipInfoFragment = new SdkVipInfoFragment();
                    vipInfoFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(vipInfoFragment);
            }
        });
        llVip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vipInfoFragment == null) {
                    vipInfoFragment = new SdkVipInfoFragment();
                    vipInfoFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(vipInfoFragment);
            }
        });
        llVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vipInfoFragment == null) {
                    vipInfoFragment = new SdkVipInfoFragment();
                    vipInfoFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(vipInfoFragment);
            }
        });
        tvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vipInfoFragment == null) {
                    vipInfoFragment = new SdkVipInfoFragment();
                    vipInfoFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(vipInfoFragment);
            }
        });
        llBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billFragment == null) {
                    billFragment = new SdkBillFragment();
                    billFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(billFragment);
            }
        });

        rlDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any existing popup is dismissed and replaced, so only one info popup is shown at
                // a time.
                if (popupWindow != null)
                    popupWindow.dismiss();
                popupWindow = new InfoPopupWindow(getActivity(), true, true);
                //计算位置
                int[] location = new int[2];
                rlDownload.getLocationOnScreen(location);
                // X is the right edge of rlDownload on screen plus the padding_12 dimension. With
                // the view at x=40, a width of 200 and a padding of 12 px, offsetX is 252.
                int offsetX = location[0] + rlDownload.getWidth() + getActivity().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_12")); //水平偏移
                // Y is the fixed padding_120 dimension. With Gravity.BOTTOM it is measured up from
                // the bottom of the window, not from the view.
                int offsetY = getActivity().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_120"));//垂直偏移
                // PopupWindow.setElevation exists only from API 21, which is why the version is
                // checked.
                if (Build.VERSION.SDK_INT >= 21) {
                    popupWindow.setElevation(12);
                }
                // START is combined with BOTTOM, so offsetX counts from the start edge of the
                // window, placing the popup just beyond the tapped view.
                popupWindow.showAtLocation(rlDownload, Gravity.START | Gravity.BOTTOM, offsetX, offsetY);
            }
        });

        rlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                // Uses the same placement as the download popup, anchored to rlService; only the
                // third constructor flag differs.
                popupWindow = new InfoPopupWindow(getActivity(), true, false);
                //计算位置
                int[] location = new int[2];
                rlService.getLocationOnScreen(location);
                int offsetX = location[0] + rlService.getWidth() + getActivity().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_12")); //水平偏移
                int offsetY = getActivity().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_120"));//垂直偏移
                if (Build.VERSION.SDK_INT >= 21) {
                    popupWindow.setElevation(12);
                }
                popupWindow.showAtLocation(rlService, Gravity.START | Gravity.BOTTOM, offsetX, offsetY);
            }
        });


        // An "activity:" prefix opens the rest of the string as a web page with the argument
        // title, so "activity:X" loads X. Otherwise the whole link is matched against fixed keys,
        // and unknown keys do nothing.
        if (!TextUtils.isEmpty(link) && link.startsWith("activity:")) {
            PageFragment fragment = SdkCommonWebViewFragment.newWithUrlAndTitle(link.substring("activity:".length()), title);
            fragment.setFragmentHost(fragmentHost);
            fragmentHost.pushFragment(fragment);
        } else {
            if (!TextUtils.isEmpty(link)) {
                switch (link) {
                    case "coupons Fragment":
                        // When the host app is the market package, the page opens through
                        // the market page instead of the in-SDK page.
                        if ("com.lorretra.market".equals(getContext().getPackageName()))
                            Navigator.openMarketPage(getActivity(), "coupons");
                        else
                            llCoupons.performClick();//打开代金券页面
                        break;
                    case "VIP Fragment":
                        if ("com.lorretra.market".equals(getContext().getPackageName()))
                            Navigator.openMarketPage(getActivity(), "vip");
                        else
                            llVip.performClick();//打开vip页面
                        break;
                    // The pay, message and gift keys simply click the matching entry, so they
                    // reuse that entry's cached sub-page.
                    case "recharge Fragment":
                        llPay.performClick();//打开充值页面
                        break;
                    case "MSG Fragment":
                        llMsg.performClick();//打开消息列表
                        break;
                    // No page opens here. The flag asks the welfare callback to open the first
                    // entry, and this runs before that request is sent in the same pass. Clearing
                    // link stops later loadData passes from setting the flag again.
                    case "EVENT Fragment":
                        openFirstEvent = true;
                        link = "";
                        break;
                    case "EVENT gift Fragment":
                        llGift.performClick();//打开礼包列表
                        break;
                    case "EVENT monthlyCard Fragment":
                        // Shares monthlyCardFragment with the banner "product" click, so both
                        // paths reopen the same instance.
                        if (monthlyCardFragment == null) {
                            monthlyCardFragment = SdkCommonWebViewFragment.newMonthlyCard();
                            monthlyCardFragment.setFragmentHost(fragmentHost);
                        }
                        fragmentHost.pushFragment(monthlyCardFragment);
                        break;
                }
            }
        }

        // The adapter also marks the first load. List setup and all the requests below run only
        // while rvBanner has no adapter, so later passes refresh the header and the listeners
        // without fetching again.
        if (rvBanner.getAdapter() == null) {
            bannerAdapter = new BannerAdapter(getContext());
            bannerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<HomeBannerBean.BannerInfo>() {
                @Override
                public void onItemClick(View itemView, int position, HomeBannerBean.BannerInfo data) {
                    // The "activity" case has no break. It calls openMarketPage and then also runs
                    // the "webview" branch, which pushes a web page when the link is non-empty.
                    // Other types leave the switch without acting, and a null type throws.
                    switch (data.getType()) {
                        case "activity":
                            Navigator.openMarketPage(SdkState.activity, data.getLinkurl());
                            // 继续按 webview 处理
                        case "webview":
                            //打开webview
                            if (!TextUtils.isEmpty(data.getLinkurl())) {
                                bannerWebFragment = SdkCommonWebViewFragment.newWithUrl(data.getLinkurl());
                                bannerWebFragment.setFragmentHost(fragmentHost);
                                fragmentHost.pushFragment(bannerWebFragment);
                            }
                            break;
                        case "product":
                            // Only a link equal to SdkMonthlyCardFragment.PRODUCT_ID opens the
                            // monthly card page; other product links are ignored. equals is called
                            // on the link, so it must be non-null here.
                            if (data.getLinkurl().equals(SdkMonthlyCardFragment.PRODUCT_ID)) {
                                if (monthlyCardFragment == null) {
                                    monthlyCardFragment = SdkCommonWebViewFragment.newMonthlyCard();
                                    monthlyCardFragment.setFragmentHost(fragmentHost);
                                }
                                fragmentHost.pushFragment(monthlyCardFragment);
                            }
                            break;
                    }
                }
            });
            rvBanner.setAdapter(bannerAdapter);
            rvBanner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            // Picks the perk row whose level string equals AccountState.level. If none match, the
            // VIP gift and ticket texts keep their previous content.
            ApiClient.getLevelList(new ApiCallback<LevelListResultBean>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                }

                @Override
                public void onSuccess(final LevelListResultBean result) {
                    super.onSuccess(result);
                    SdkState.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            for (LevelListResultBean.LevelInfo inf : result.getLevellist()) {
                                if (inf.getLevel().equals(AccountState.level)) {
                                    //当前
                                    tvVipGift.setText(inf.getGift());
                                    String ticket = inf.getTicket();  //String利用正则表达式去除汉字
                                    // The regex strips every character in the ideograph range, so
                                    // "100元" becomes "100". A null ticket is passed to setText
                                    // unchanged.
                                    if (ticket != null)
                                        ticket = ticket.replaceAll("[\\u4e00-\\u9fa5]", "");
                                    tvVipTicket.setText(ticket);
                                }
                            }
                        }
                    });
                }
            });

            // Requests welfare activities for the host app's package name. Both outcomes settle
            // openFirstEvent: an error clears it, and a success goes through openFirstActivity.
            ApiClient.getWelfareActivities(context.getApplicationContext().getPackageName(), new ApiCallback<WelfareActivityBean>() {
                @Override
                public void onError(int code, String msg) {
                    openFirstEvent = false;
                }

                @Override
                public void onSuccess(final WelfareActivityBean result) {
                    SdkState.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each success attaches a new adapter and adds another item
                            // decoration. Vertical items are spaced by the padding_12 dimension.
                            welfareAdapter = new WelfareActivityAdapter(getContext());
                            rvEvent.setAdapter(welfareAdapter);
                            rvEvent.setLayoutManager(new LinearLayoutManager(getContext()));
                            rvEvent.addItemDecoration(new SpaceItemDecoration(getContext(), getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_12")), LinearLayoutManager.VERTICAL));
                            welfareAdapter.setData(result.getList());
                            welfareAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<WelfareActivityBean.Info>() {
                                @Override
                                public void onItemClick(View itemView, int position, WelfareActivityBean.Info data) {
                                    // Clicks without an item view are ignored; other clicks go
                                    // through openActivity's type filter.
                                    if (itemView == null)
                                        return;
                                    SdkUserCenterFragment.this.openActivity(data);
                                }
                            });
                            // Runs after the list is bound, so a pending deep-link request is
                            // resolved with the same list the adapter shows.
                            SdkUserCenterFragment.this.openFirstActivity(result.getList());
                        }
                    });
                }
            });
            //可领取数量
            ApiClient.getWelfareGifts(new ApiCallback<WelfareGiftBean>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                }

                @Override
                public void onSuccess(final WelfareGiftBean result) {
                    SdkState.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int count = 0;
                            // Gifts with an empty code count as still claimable. Three gifts with
                            // one code filled show "2个可领取", and an error leaves the "0"
                            // placeholder.
                            for (WelfareGiftBean.Info gift : result.getData()) {
                                if (TextUtils.isEmpty(gift.getCode())) {
                                    //未领取的
                                    count++;
                                }
                            }
                            setColoredText(tvGiftCount, String.valueOf(count), "个可领取", "#56A8F5");
                        }
                    });
                }
            });
            //返利
            ApiClient.getRebateRate(new ApiCallback() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                }

                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    // The returned object is not read. The label uses AccountState.rebateRate, so
                    // a rate of 5 shows "5%返利".
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setColoredText(tvRebate, AccountState.rebateRate + "%", "返利", "#FB941E");
                        }
                    });
                }
            });

            //可用的代金券数量
            ApiClient.getOwnedCoupons(0, SdkState.appId, new ApiCallback<CouponOwnedInfo>() {
                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onSuccess(final CouponOwnedInfo result) {
                    SdkState.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The count is the size of the returned ticket list, requested with 0
                            // and SdkState.appId. An error leaves the "0" placeholder.
                            int count = result.getTickets().size();//可用数
                            setColoredText(tvCouponCount, String.valueOf(count), "张可用", "#FA7E5F");

                        }
                    });
                }
            });

            //获取返利活动信息
            ApiClient.getRebateInfo(new ApiCallback<RebateResultBean>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    if (getActivity() == null)
                        return;
                    // A failed rebate-info request hides the recharge event text.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvRechargeEvent.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onSuccess(RebateResultBean bean) {
                    super.onSuccess(bean);
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Visibility follows AccountState.isRebateStagesEmpty(), not the
                            // returned bean. The error path above always hides the text.
                            if (AccountState.isRebateStagesEmpty()) {


                                tvRechargeEvent.setVisibility(View.GONE);
                            } else tvRechargeEvent.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            // Banner outcome: a non-empty list shows the banner area and hides the no-event view,
            // and an empty or null list does the reverse. An error hides only rvBanner.
            ApiClient.getHomeBanners(new ApiCallback<HomeBannerBean>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rvBanner.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onSuccess(final HomeBannerBean result) {
                    super.onSuccess(result);
                    if (getActivity() == null)
                        return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null && result.getList() != null && !result.getList().isEmpty()) {
                                result.getList().size();
                                hasBanner = true;

                                bannerAdapter.setData(result.getList());
                                rvBanner.setVisibility(View.VISIBLE);
                                bannerView.setVisibility(View.VISIBLE);
                                viewNoEvent.setVisibility(View.GONE);
                                rvBanner.requestLayout();
                                // Builds one indicator view per banner item from the banner
                                // director drawable, sized padding_10 by padding_3 with padding_2
                                // side margins. The first one is activated and widened to
                                // padding_14.
                                for (int i = 0; i < bannerAdapter.items.size(); i++) {
                                    View v = new View(getContext());
                                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_10")),
                                            getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_3")));
                                    llp.leftMargin = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_2"));
                                    llp.rightMargin = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_2"));
                                    v.setBackground(getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "xy_banner_director")));
                                    if (i == 0) {
                                        v.setActivated(true);
                                        llp.width = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_14"));
                                    }
                                    v.setLayoutParams(llp);
                                    // Each iteration schedules its own switchBanner call 10000 ms
                                    // later on the handler, so n banners queue n calls.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            switchBanner();
                                        }
                                    }, 10000);
                                }

                            } else {
                                bannerView.setVisibility(View.GONE);
                                viewNoEvent.setVisibility(View.VISIBLE);
                                hasBanner = false;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows string1 followed by string2 with only string1 tinted, so ("5", "张可用", "#FA7E5F")
     * colors the first character. Null parts become empty strings, and a null TextView is skipped.
     */
    private void setColoredText(TextView tv, String string1, String string2, String color) {
        if (tv == null)
            return;
        if (string1 == null) {
            string1 = "";
        }
        if (string2 == null) {
            string2 = "";
        }
        String text = string1 + string2;
        SpannableString spannableString = new SpannableString(text);


        // No span is set for an empty first part, because a zero-length range would color nothing.
        if (string1.length() > 0) {
            try {
                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // parse. The catch below absorbs it, so the text is still set.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                // 颜色无法解析时不着色
            }
        }
        tv.setText(spannableString);
    }
}
