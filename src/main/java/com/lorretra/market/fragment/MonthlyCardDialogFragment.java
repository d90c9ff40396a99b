/*
 * Shows a full-screen monthly card dialog: it loads the card's home data and a list of apps, then
 * offers purchase, coupon claiming, app browsing with search, and an agreement page. createView
 * binds every view and adapter first, and loadData then requests the home data through
 * MonthlyCardCallback, which fills the texts, price, ticket lists, countdown and member state on
 * the UI thread. The fetched apps are cached in allApps and filtered by the search box. Logging
 * in, closing the payment dialog, or finishing a ticket claim each call loadData again, so the
 * screen is rebuilt from fresh server data. The timer and the EventBus registration are released
 * in onDestroy.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorretra.market.adapter.AppListAdapter;
import com.lorretra.market.adapter.GridAppAdapter;
import com.lorretra.xysdk.ui.adapter.TicketAdapter;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.MonthlyCardEventTag;
import com.lorretra.market.view.SearchLayoutView;
import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;

import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.ui.adapter.SpaceItemDecoration;
import com.lorretra.market.view.VerticalDividerDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.lorretra.market.api.ApiRequest;

import com.lorretra.market.utils.ToastUtils;
import com.lorretra.xysdk.utils.ResourceStrings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.lorretra.xysdk.callback.ApiCallback;

public class MonthlyCardDialogFragment extends BaseDialogFragment implements View.OnClickListener, TicketAdapter.OnTicketListener {

    /**
     * Passed unchanged to both ApiClient requests and to the payment dialog. Being static, any
     * change here applies to every instance.
     */
    public static String appId = "YOUR_APP_ID";
    public static String appKey = "YOUR_APP_KEY";

    View payButton;
    View priceLayout;
    View optionLayout;
    View discountTagView;
    TicketAdapter firstTicketAdapter;
    TicketAdapter secondTicketAdapter;
    AppListAdapter appListAdapter;
    GridAppAdapter gridAppAdapter;
    WebView agreementWebView;
    /**
     * Only ever reset to 0, in both outcomes of the home request, and never read here.
     */
    int loadState;
    TextView descriptionText;
    TextView firstBenefitText;
    TextView secondBenefitText;
    TextView agreementTitleText;
    TextView noticeText;
    TextView priceText;
    TextView unitText;
    TextView countdownText;
    TextView payButtonText;
    TextView supportText;
    TextView productNameText;
    MonthlyCardEventTag discountTag;
    RecyclerView gridAppList;
    RecyclerView firstTicketList;
    RecyclerView secondTicketList;
    RecyclerView appList;
    SearchLayoutView searchLayout;
    LoadingView loadingView;
    View appContent;
    View couponContent;
    View appTab;
    View couponTab;
    View agreementLayout;
    View agreementCloseButton;
    /**
     * Stays null until the first successful home response. startPayment checks it, but
     * getPriceYuan, buildPaymentInfo and onTicketReceive read it directly, so they depend on a
     * load having already finished.
     */
    MonthlyCardHomeBean homeBean = null;
    /**
     * Set only when the home response carries a non-"0" end time. It gates ticket claiming in
     * onTicketReceive and is pushed into both ticket adapters.
     */
    boolean isMember = false;
    /**
     * Holds the full app list for the search filter. It is fetched once, while it is empty, so
     * later reloads do not fetch or append the apps again.
     */
    List<AppBean.AppInfo> allApps = new ArrayList<>();
    /**
     * Holds the one running countdown, so a new countdown or onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;

    /**
     * Registration happens at construction, and onDestroy unregisters, so onLogin can reload data
     * while the dialog exists. The isRegistered check stops a second register call from throwing.
     */
    public MonthlyCardDialogFragment() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns true when endTime lies more than 60 days after now. For example, an end 90 days away
     * gives true and an end 30 days away gives false. handleHomeSuccess disables renewal on true.
     */
    public static boolean isExpiringSoon(long endTime) {//第一个参数是endTime（毫秒）
        Date date = new Date();
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.add(Calendar.DAY_OF_YEAR, 60);//过期时间在60天后，返回true
        return new Date(endTime).after(instance.getTime());
    }

    private void hideAgreement() {
        agreementLayout.setVisibility(View.GONE);
    }

    private void showAgreement() {
        agreementLayout.setVisibility(View.VISIBLE);
    }

    private void showCouponContent() {
        couponContent.setVisibility(View.VISIBLE);
        appContent.setVisibility(View.GONE);
        agreementLayout.setVisibility(View.GONE);
    }

    private void showAppContent() {
        couponContent.setVisibility(View.GONE);
        appContent.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.GONE);
    }

    // 倒计时到开始时间后的3天
    private void startCountdown(long startTime) {
        // 259200000 ms is 3 × 24 × 3600 × 1000, so the target is three days after startTime. If
        // that moment has passed, the countdown is hidden and no timer is created.
        long remaining = startTime + 259200000L - System.currentTimeMillis();
        if (remaining <= 0L) {
            countdownText.setVisibility(View.GONE);
            return;
        }
        // Cancelling the previous timer keeps repeated loads from running two timers that write to
        // the same TextView.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(remaining, 1000L) {
            @Override
            public void onFinish() {
                MonthlyCardDialogFragment.this.countdownText.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Hours are not wrapped at 24. For example, 259,199,000 ms left gives 259199 s,
                // which is 71 h plus 3599 s, shown as 71:59:59.
                long totalSeconds = millisUntilFinished / 1000L;
                long hours = totalSeconds / 3600L;
                long rest = totalSeconds % 3600L;
                long minutes = rest / 60L;
                long seconds = rest % 60L;
                String text = String.format("距离下次领取还有 %02d:%02d:%02d",
                        Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds));
                MonthlyCardDialogFragment.this.countdownText.setText(text);
            }
        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置全屏
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Immersive, fullscreen and hide-navigation flags are set here and again in onStart,
        // onResume and loadData, so the dialog window keeps running without status or navigation
        // bars at each of these points.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps its onTick and onFinish from touching countdownText after
        // destroy. Unregistering matches the registration in the constructor.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, because loadData touches views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent loginEvent) {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window size comes from two dimension resources and is reapplied on every start, so
        // it overrides the default dialog size.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.monthly_card_dialog_width);
        int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.monthly_card_dialog_height);
        getDialog().getWindow().setLayout(dimensionPixelSize, dimensionPixelSize2);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected View createView() {
        // Every view field is looked up here, so all later methods assume createView has already
        // run.
        rootView = View.inflate(getContext(), R.layout.dialog_monthly_card, null);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        supportText = (TextView) rootView.findViewById(R.id.support_text);
        discountTagView = rootView.findViewById(R.id.discount_tag_view);
        discountTag = (MonthlyCardEventTag) rootView.findViewById(R.id.discount_tag);
        descriptionText = (TextView) rootView.findViewById(R.id.description_text);
        //tab按钮
        couponContent = rootView.findViewById(R.id.coupon_content);
        appContent = rootView.findViewById(R.id.app_content);
        appTab = rootView.findViewById(R.id.app_tab);
        couponTab = rootView.findViewById(R.id.coupon_tab);

        couponContent = rootView.findViewById(R.id.coupon_content);
        agreementTitleText = (TextView) rootView.findViewById(R.id.agreement_title_text);
        agreementLayout = rootView.findViewById(R.id.agreement_layout);
        agreementCloseButton = rootView.findViewById(R.id.close_layout);
        firstBenefitText = (TextView) rootView.findViewById(R.id.first_benefit_text);
        secondBenefitText = (TextView) rootView.findViewById(R.id.second_benefit_text);
        noticeText = (TextView) rootView.findViewById(R.id.notice_text);
        priceText = (TextView) rootView.findViewById(R.id.price_text);
        unitText = (TextView) rootView.findViewById(R.id.unit_text);
        countdownText = (TextView) rootView.findViewById(R.id.countdown_text);
        payButtonText = (TextView) rootView.findViewById(R.id.pay_button_text);
        payButton = rootView.findViewById(R.id.pay_button);
        searchLayout = (SearchLayoutView) rootView.findViewById(R.id.search_layout);
        agreementWebView = (WebView) rootView.findViewById(R.id.agreement_web_view);
        productNameText = (TextView) rootView.findViewById(R.id.product_name_text);
        appList = (RecyclerView) rootView.findViewById(R.id.app_list);
        firstTicketList = (RecyclerView) rootView.findViewById(R.id.first_ticket_list);
        secondTicketList = (RecyclerView) rootView.findViewById(R.id.second_ticket_list);
        gridAppList = (RecyclerView) rootView.findViewById(R.id.grid_app_list);
        priceLayout = rootView.findViewById(R.id.price_layout);
        optionLayout = rootView.findViewById(R.id.option_layout);

        // The tabs and agreement controls use lambdas instead of onClick. Switching either tab
        // also hides the agreement layer.
        this.agreementTitleText.setOnClickListener(view -> showAgreement());
        this.couponTab.setOnClickListener(view -> showCouponContent());
        this.appTab.setOnClickListener(view -> showAppContent());
        this.agreementCloseButton.setOnClickListener(view -> hideAgreement());

        // The two ticket lists differ only in the boolean passed to TicketAdapter. Both report
        // back through this fragment's OnTicketListener.
        this.firstTicketAdapter = new TicketAdapter(getActivity(), this.source, false);
        this.firstTicketList.setAdapter(this.firstTicketAdapter);
        this.firstTicketList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.firstTicketList.addItemDecoration(new VerticalDividerDecoration(getContext(), R.dimen.divider_line_height, 0));
        this.firstTicketAdapter.setOnTicketListener(this);
        this.secondTicketAdapter = new TicketAdapter(getActivity(), this.source, true);
        this.secondTicketList.setAdapter(this.secondTicketAdapter);
        this.secondTicketList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.secondTicketList.addItemDecoration(new VerticalDividerDecoration(getContext(), R.dimen.divider_line_height, 0));
        this.secondTicketAdapter.setOnTicketListener(this);

        this.appListAdapter = new AppListAdapter(getActivity(), this.source);
        this.appList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.appList.setAdapter(this.appListAdapter);

        this.gridAppAdapter = new GridAppAdapter(this.source);
        // A grid of 5 columns. The search filter replaces this adapter's data.
        this.gridAppList.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        this.gridAppList.setAdapter(this.gridAppAdapter);
        this.gridAppList.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.monthly_card_app_space));

        this.payButton.setOnClickListener(view -> startPayment());
        // A tap sends a click event with the item's name, package, id, source and list position,
        // opens the app details page, and then closes this dialog.
        this.appListAdapter.setOnItemClickListener((view, position, appInfo) -> {
            ApiRequest.sendClick(PointEventUtils.getClickHeader(source, "1", appInfo.getName(), appInfo.getPackageName(), appInfo.getId(), appInfo.getFrom(), String.valueOf(position)));
            AppDetailsFragment.show(String.valueOf(appInfo.getId()), appInfo.getFrom(), source);
            dismiss();
        });

        // Does the same as the vertical list's click handler, for the searchable grid.
        this.gridAppAdapter.setOnItemClickListener((view, position, appInfo) -> {
            String clickHeader = PointEventUtils.getClickHeader(source, "1", appInfo.getName(),
                    appInfo.getPackageName(), appInfo.getId(), appInfo.getFrom(), String.valueOf(position));
            ApiRequest.sendClick(clickHeader);
            AppDetailsFragment.show(String.valueOf(appInfo.getId()), appInfo.getFrom(), source);
            dismiss();
        });
        return this.rootView;
    }

    private double getPriceYuan() {
        // The first option's price string is divided by 100. For example, "1990" gives 19.9, and a
        // price of 0 or below gives 0.0. A non-numeric price throws NumberFormatException, which
        // the catch in handleHomeSuccess absorbs.
        if (Integer.parseInt(this.homeBean.getData().getOptions().get(0).getPrice()) > 0) {
            return Integer.parseInt(this.homeBean.getData().getOptions().get(0).getPrice()) / 100.0d;
        }
        return 0.0d;
    }

    @Override
    protected void loadData() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // The loading view stays up until MonthlyCardCallback hides it, on success or on failure.
        this.loadingView.showLoading();
        ApiClient.getMonthlyCardHome(appId, appKey, new MonthlyCardDialogFragment.MonthlyCardCallback());
        //搜索
        searchLayout.setListener(new SearchLayoutView.OnQueryChangedListener() {
            @Override
            public void onQueryChanged(String str) {
                ArrayList arrayList = new ArrayList();
                // While the app cache is empty, typing changes nothing in the grid.
                if (!allApps.isEmpty()) {
                    for (AppBean.AppInfo next : allApps) {
                        if (next.getName() != null && next.getName().contains(str)) {
                            arrayList.add(next);
                        }
                    }
                    gridAppAdapter.setData(arrayList, true);
                }
            }
        });


        // Only requested while the cache is empty. If this request fails, a later loadData will
        // try again.
        if (this.allApps.isEmpty()){
            ApiClient.getMonthlyCardApps(appId, appKey, new ApiCallback() {
                @Override
                public void onSuccess(Object obj) {
                    if (getActivity() != null) {
                        // The result is applied on the UI thread and dropped if the fragment has
                        // no activity. The fetched apps are appended to the cache and then to the
                        // grid.
                        getActivity().runOnUiThread(()->{
                            AppBean appBean = (AppBean) obj;
                            allApps.addAll(appBean.getData());
                            gridAppAdapter.addData(allApps);
                        });
                    }
                }

                @Override
                public void onError(int i, String str) {

                }
            });


        }


    }

    @Override
    protected String getPageName() {
        // A fixed page identifier string returned to the base class.
        return "zjbb";
    }

    @Override
    public void onTicketReceive(final MonthlyCardHomeBean.Ticket ticket, boolean z) {
        // Claiming checks two things in order: first login, then membership. Only a logged-in
        // member reaches the ticket dialog.
        if (!XYSDK.checkLoginStatus()) {
            XYSDK.showLoginView(getActivity());
        } else if (!this.isMember) {
            ToastUtils.showToastWithDuration(getContext(), "开通月卡，每天领取优惠券");
        } else {
            // For the second-benefit list (z true), the count of second-benefit tickets is passed.
            // Otherwise 0 is passed. The last argument reloads this screen when the ticket dialog
            // calls back.
            MonthlyCardTicketDialogFragment.show((AppCompatActivity) getActivity(), ticket, z, !z ? 0 : this.homeBean.getData().getSecondBenefit().getTickets().size(), () -> loadData());
        }
    }

    @Override
    public void onDiscountTicketSelected(MonthlyCardHomeBean.Ticket ticket) {
        // Closes this dialog before opening the category page with the given label and the same
        // source.
        dismiss();
        CategoryFragment.show("0.1折", source);
    }

    private PaymentInfo buildPaymentInfo() {
        PaymentInfo paymentInfo = new PaymentInfo();
        // Every value comes from the first option. The amount is the same integer as the price
        // string, not the divided yuan value, and the remaining fields are filled with empty
        // strings or 0.
        paymentInfo.setProductName(this.homeBean.getData().getOptions().get(0).getName());
        paymentInfo.setAmount(Integer.parseInt(this.homeBean.getData().getOptions().get(0).getPrice()));
        paymentInfo.setProductBody(this.homeBean.getData().getOptions().get(0).getDuration());
        paymentInfo.setCustomInfo("");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("");
        paymentInfo.setRoleLevel("");
        paymentInfo.setRoleName("");
        paymentInfo.setServerId("");
        paymentInfo.setServerName("");
        paymentInfo.setVipLevel("");
        paymentInfo.setTradeno("");
        return paymentInfo;
    }

    private void startPayment() {
        if (!XYSDK.checkLoginStatus()) {
            XYSDK.showLoginView(getActivity());
        } else if (this.homeBean != null) {
            // buildPaymentInfo is called three times here only to read the product name for the
            // dialog texts.
            PayFragmentDialog.showOnCurrent(appId, buildPaymentInfo(), "开通" + buildPaymentInfo().getProductName(), "去领券", "您已成功开通" + buildPaymentInfo().getProductName(), new PayCallbackListener() {
                @Override
                public void onPayFinished(int code)
                {
                    // Reloads regardless of the result code, so a successful purchase is reflected
                    // by the next home response.
                    loadData();
                }
            });
        }
    }

    /**
     * Handles the home request. Both outcomes move their UI work onto the activity's UI thread,
     * and both skip it when the fragment is no longer attached.
     */
    private class MonthlyCardCallback extends ApiCallback {
        private MonthlyCardCallback() {
        }

        @Override
        public void onFailure(int i, String str) {
            MonthlyCardDialogFragment.this.loadState = 0;
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> hideLoading());
            }
        }

        private void hideLoading() {
            MonthlyCardDialogFragment.this.loadingView.hideAll();
        }

        @Override
        public void onSuccess(Object obj) {
            MonthlyCardDialogFragment.this.loadState = 0;
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> handleHomeSuccess(obj));
            }
        }

        private void handleHomeSuccess(Object obj) {
            try {
                // The whole body runs in one try block. An exception from missing fields, an empty
                // options list or a bad number stops the remaining updates, while the views
                // already set keep their new values.
                MonthlyCardDialogFragment.this.loadingView.hideAll();
                MonthlyCardHomeBean monthlyCardHomeBean = (MonthlyCardHomeBean) obj;
                MonthlyCardDialogFragment.this.homeBean = monthlyCardHomeBean;
                // The HTML-formatted notice and benefit titles are set only on API 24 and above.
                // Below that, those texts keep their layout values.
                if (Build.VERSION.SDK_INT >= 24) {
                    MonthlyCardDialogFragment.this.noticeText.setText(Html.fromHtml(monthlyCardHomeBean.getData().getNotice().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                    MonthlyCardDialogFragment.this.firstBenefitText.setText(Html.fromHtml(monthlyCardHomeBean.getData().getFirstBenefit().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                    MonthlyCardDialogFragment.this.secondBenefitText.setText(Html.fromHtml(monthlyCardHomeBean.getData().getSecondBenefit().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                }
                MonthlyCardDialogFragment.this.supportText.setText(Html.fromHtml(monthlyCardHomeBean.getData().getSupport().getTitle()));
                MonthlyCardDialogFragment.this.productNameText.setText(Html.fromHtml(monthlyCardHomeBean.getData().getProductName().getTitle()));

                if (Build.VERSION.SDK_INT >= 24) {
                    if (!TextUtils.isEmpty(monthlyCardHomeBean.getData().getOptions().get(0).getDescription())
                    )
                    {

                        // A description containing the activity_discount marker shows discountTag.
                        // Otherwise discountTagView is shown. The same description is rendered
                        // into both discountTag and descriptionText.
                        if (monthlyCardHomeBean.getData().getOptions().get(0).getDescription().contains("<activity_discount/>"))
                        {
                            MonthlyCardDialogFragment.this.discountTagView.setVisibility(View.GONE);
                            MonthlyCardDialogFragment.this.discountTag.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            MonthlyCardDialogFragment.this.discountTagView.setVisibility(View.VISIBLE);
                            MonthlyCardDialogFragment.this.discountTag.setVisibility(View.GONE);
                        }
                        MonthlyCardDialogFragment.this.discountTag.setText(Html.fromHtml(monthlyCardHomeBean.getData().getOptions().get(0).getDescription(), Html.FROM_HTML_MODE_COMPACT));//获取描述的内容，转换为html
                        MonthlyCardDialogFragment.this.descriptionText.setText(Html.fromHtml(monthlyCardHomeBean.getData().getOptions().get(0).getDescription(), Html.FROM_HTML_MODE_COMPACT));
                    }
                }
                double priceYuan = MonthlyCardDialogFragment.this.getPriceYuan();
                // Pattern "0.##" drops trailing zeros. For example, 19.9 shows as 19.9, 20.0 shows
                // as 20, and 0.0 shows as 0.
                MonthlyCardDialogFragment.this.priceText.setText(new DecimalFormat("0.##").format(priceYuan));
                MonthlyCardDialogFragment.this.unitText.setText("元/" + monthlyCardHomeBean.getData().getOptions().get(0).getUnit());
                MonthlyCardDialogFragment.this.firstTicketAdapter.setData(monthlyCardHomeBean.getData().getFirstBenefit().getTickets(), true);
                MonthlyCardDialogFragment.this.secondTicketAdapter.setData(monthlyCardHomeBean.getData().getSecondBenefit().getTickets(), true);
                MonthlyCardDialogFragment.this.appListAdapter.setData(monthlyCardHomeBean.getData().getApps(), true);
                // The start date is handed to the second ticket adapter in seconds. It is
                // converted to milliseconds only for the countdown.
                MonthlyCardDialogFragment.this.secondTicketAdapter.setStartDate(monthlyCardHomeBean.getData().getSecondBenefit().getStartdate());

                // A start date of 0 means no countdown. Otherwise seconds × 1000 gives the
                // millisecond timestamp that startCountdown expects.
                if (monthlyCardHomeBean.getData().getSecondBenefit().getStartdate() != 0) {
                    MonthlyCardDialogFragment.this.countdownText.setVisibility(View.VISIBLE);
                    long startDate = monthlyCardHomeBean.getData().getSecondBenefit().getStartdate();
                    MonthlyCardDialogFragment.this.startCountdown(startDate * 1000L);
                } else {
                    MonthlyCardDialogFragment.this.countdownText.setVisibility(View.GONE);
                }
                MonthlyCardDialogFragment.this.agreementTitleText.setText(monthlyCardHomeBean.getData().getAgreement().getTitle());
                // The agreement page loads from the server-supplied link, and the settings on the
                // following lines apply to this WebView.
                MonthlyCardDialogFragment.this.agreementWebView.loadUrl(monthlyCardHomeBean.getData().getAgreement().getLink());
                WebSettings settings = MonthlyCardDialogFragment.this.agreementWebView.getSettings();
                settings.setJavaScriptCanOpenWindowsAutomatically(true);

                settings.setJavaScriptEnabled(true);
                // An end time of "0" skips the member block entirely, so isMember, the adapters'
                // member flag and the pay button text keep their previous values. Otherwise the
                // end time is read as seconds.
                if (!monthlyCardHomeBean.getData().getEndtime().equals("0")) {
                    long parseLong = Long.parseLong(monthlyCardHomeBean.getData().getEndtime()) * 1000;
                    if (System.currentTimeMillis() < parseLong) {
                        String str = "您当前是月卡会员，享有以下月卡权益，有效期至" + ResourceStrings.formatDate(parseLong);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                        // The highlighted phrase is four characters long, so indexOf + 4 covers
                        // exactly that phrase. The span is applied only when the phrase is found.
                        int indexOf = str.indexOf("月卡会员");
                        int i = indexOf + 4;
                        if (indexOf >= 0) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.monthly_card_highlight)), indexOf, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), indexOf, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        MonthlyCardDialogFragment.this.noticeText.setText(spannableStringBuilder);
                        //按钮显示立即续费
                        MonthlyCardDialogFragment.this.payButtonText.setText(" 立即续费");
                        MonthlyCardDialogFragment.this.isMember = true;
                        MonthlyCardDialogFragment.this.secondTicketAdapter.setMember(MonthlyCardDialogFragment.this.isMember);
                        MonthlyCardDialogFragment.this.firstTicketAdapter.setMember(MonthlyCardDialogFragment.this.isMember);
                        long time = Long.parseLong(monthlyCardHomeBean.getData().getEndtime())*1000;
                        // An end time more than 60 days away disables the pay button, option,
                        // description, tag and price areas and shows a limit text. For example, 90
                        // days left disables them, while 30 days left keeps renewal available.
                        payButton.setEnabled(!isExpiringSoon(time));//过期时间在60天后，返回true
                        optionLayout.setEnabled(!isExpiringSoon(time));
                        descriptionText.setEnabled(!isExpiringSoon(time));
                        discountTag.setEnabled(!isExpiringSoon(time));
                        priceLayout.setEnabled(!isExpiringSoon(time));
                        if (isExpiringSoon(time)){
                            payButtonText.setText(" 续费已达上限");
                        }
                    } else {
                        // An end time already passed counts as non-member, and the button offers
                        // to open the card.
                        MonthlyCardDialogFragment.this.isMember = false;
                        MonthlyCardDialogFragment.this.secondTicketAdapter.setMember(MonthlyCardDialogFragment.this.isMember);
                        MonthlyCardDialogFragment.this.firstTicketAdapter.setMember(MonthlyCardDialogFragment.this.isMember);
                        MonthlyCardDialogFragment.this.payButtonText.setText("立即开通");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {

    }
}
