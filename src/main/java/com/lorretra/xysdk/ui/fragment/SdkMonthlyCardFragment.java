/*
 * Builds and drives a monthly-card purchase page. loadData requests the card home data, then on
 * the UI thread fills the title, benefit, price and coupon views, starts a claim countdown and
 * sets member state from the card end time. findViews must run before loadData, because loadData
 * writes into the views and adapters that findViews creates. The cached monthlyCardData is shared
 * by the pay, rule and ticket handlers. A finished payment and a closed ticket dialog both call
 * loadData again to refresh the page, while the app list is fetched once into appList for
 * AppListDialog.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.xysdk.utils.ToastUtil;

import com.lorretra.xysdk.PayCallbackListener;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.AppListDialog;
import com.lorretra.xysdk.view.XyMonthlyCardEventTag;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

import com.lorretra.xysdk.ui.adapter.AppListAdapter;
import com.lorretra.xysdk.ui.adapter.recycler.CouponAdapter;
import com.lorretra.xysdk.ui.adapter.SpaceItemDecoration;

import com.lorretra.xysdk.ui.view.AgreementDialog;
import com.lorretra.xysdk.ui.view.TicketReceiveDialog;

import com.lorretra.xysdk.utils.ResourceStrings;

/**
 * Acts as listener for both adapters: ticket taps and ticket claims come from CouponAdapter, and
 * the app-list request comes from AppListAdapter.
 */
public class SdkMonthlyCardFragment extends PageFragment implements CouponAdapter.TicketListener, AppListAdapter.AppListListener {
    /**
     * Mutable static sent with both API requests and as the custom app id of every payment, so
     * changing it affects every instance of this page.
     */
    public static String appId = "YOUR_APP_ID";
    /** A user-center banner of type "product" whose link is this id opens the monthly card. */
    public static final String PRODUCT_ID = "monthlyCard";
    /**
     * Sent alongside appId on both monthly-card requests.
     */
    public static String appKey = "YOUR_APP_KEY";

    /**
     * Stays null until the first successful home request and is replaced on each later one;
     * handlers that read it return early while it is null.
     */
    MonthlyCardHomeBean monthlyCardData = null;

    View tagView, deltaView, tagLayout;
    TextView realTitleView, oldPriceView, description1View, description2View, ruleView, description3View, priceView, priceDescView, titleView, priceActionView, countdownView;
    XyMonthlyCardEventTag eventTagView;
    RecyclerView couponList1;
    RecyclerView couponList2;
    RecyclerView gameList;

    CouponAdapter couponAdapter1, couponAdapter2;
    AppListAdapter appAdapter;

    View payButton, backButton;

    /**
     * Only written when the response carries an end time other than "0", so an end time of "0"
     * keeps the previous value; onReceiveTicket uses it as its gate.
     */
    boolean isMember = false;

    /**
     * Kept so a running countdown can be cancelled both before a new one starts and when the view
     * is destroyed.
     */
    CountDownTimer countDownTimer;

    /**
     * The same list instance is handed to AppListDialog, so it shows whatever has been appended so
     * far.
     */
    List<AppBean.AppInfo> appList = new ArrayList<>();

    /**
     * Logged-out users get the login view and the tap is dropped, so they must tap pay again after
     * logging in; nothing happens before card data has loaded.
     */
    private void showPayDialog() {
        if (!XYSDK.checkLoginStatus()) {
            XYSDK.showLoginView(getActivity());
            return;
        }
        if (monthlyCardData == null) {
            return;
        }
        PaymentInfo paymentInfo = buildPaymentInfo();
        XYSDK.showPayView(getActivity(), paymentInfo, new PayCallbackListener() {
            @Override
            public void onPayFinished(int i) {
                // The payment result can arrive after the fragment has detached, so it returns
                // before any toast or reload touches a missing activity.
                if (getActivity() == null) return;
                // Codes 202 to 205 each show their own toast and reload the page to pick up the
                // new membership state; any other code is ignored.
                switch (i) {
                    case 202:
                        Toast.makeText(getActivity(), "订单完成", Toast.LENGTH_SHORT).show();
                        loadData();
                        break;
                    case 203:
                        Toast.makeText(getActivity(), "订单未完成", Toast.LENGTH_SHORT).show();
                        loadData();
                        break;
                    case 204:
                        Toast.makeText(getActivity(), "订单未生成，取消支付", Toast.LENGTH_SHORT).show();
                        loadData();
                        break;
                    case 205:
                        Toast.makeText(getActivity(), "订单出错", Toast.LENGTH_SHORT).show();
                        loadData();
                        break;
                }
            }
        });
    }

    /**
     * Uses only the first option of the response. The price string is parsed as an integer and
     * passed as the amount unchanged, so "1500" becomes amount 1500, shown as 15 yuan by
     * getPriceYuan; a non-integer price throws NumberFormatException out of the click handler.
     */
    private PaymentInfo buildPaymentInfo() {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setProductName(monthlyCardData.getData().getOptions().get(0).getName());
        paymentInfo.setAmount(Integer.parseInt(monthlyCardData.getData().getOptions().get(0).getPrice()));
        paymentInfo.setProductBody(monthlyCardData.getData().getOptions().get(0).getDuration());
        // Role, server, VIP and trade-number fields are empty and balance is 0; only the product
        // fields and the custom app id carry values.
        paymentInfo.setCustomInfo("");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("");
        paymentInfo.setRoleLevel("");
        paymentInfo.setRoleName("");
        paymentInfo.setServerId("");
        paymentInfo.setServerName("");
        paymentInfo.setVipLevel("");
        paymentInfo.setTradeno("");
        paymentInfo.setCustomAppId(appId);
        return paymentInfo;
    }

    /**
     * Treats the price as hundredths of a yuan: "1500" gives 15.0 and "999" gives 9.99, while "0"
     * or a negative price gives 0.
     */
    private double getPriceYuan() {
        double priceYuan = Integer.parseInt(monthlyCardData.getData().getOptions().get(0).getPrice()) > 0 ? Integer.parseInt(monthlyCardData.getData().getOptions().get(0).getPrice()) / 100.0 : 0;
        return priceYuan;
    }

    /**
     * Takes endTime in milliseconds and returns true only when it lies more than 60 days after the
     * current moment. An end 61 days away gives true and one 30 days away gives false; the page
     * uses this to block further renewal.
     */
    public static boolean isRenewalLimitReached(long endTime) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, 60);
        Date date60DaysLater = calendar.getTime();

        Date endDate = new Date(endTime);
        return endDate.after(date60DaysLater);
    }

    private void startCountdown(long endTime) {
        long currentTime = System.currentTimeMillis();
        // The countdown ends 72 hours after the given time. A start date of 1,000,000 seconds
        // becomes endTime 1,000,000,000 ms and a target of 1,259,200,000 ms.
        long targetTime = endTime + (72 * 60 * 60 * 1000);
        long timeDifference = targetTime - currentTime;

        // Cancels any earlier timer first, so two timers never write to countdownView at once
        // after a reload.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Once the target has passed, the view is hidden and no timer is created.
        if (timeDifference <= 0) {
            countdownView.setVisibility(View.GONE);
            return;
        }

        CountDownTimer timer = new CountDownTimer(timeDifference, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Hours are not wrapped at 24: 90,061,000 ms is 90,061 seconds, shown as 25:01:01.
                long seconds = millisUntilFinished / 1000;
                long hours = seconds / 3600;
                long minutes = (seconds % 3600) / 60;
                long secs = seconds % 60;

                String countText = String.format("距离下次领取还有 %02d:%02d:%02d", hours, minutes, secs);
                countdownView.setText(countText);
            }

            @Override
            public void onFinish() {
                countdownView.setVisibility(View.GONE);
            }
        };
        countDownTimer = timer;
        timer.start();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so its ticks no longer write to a view that is being destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void loadData() {
        // Two independent requests start here: the home data always, and the app list only while
        // appList is empty.
        ApiClient.getMonthlyCardHome(appId, appKey, new ApiCallback() {
            @Override
            public void onSuccess(final Object data) {
                // The response may arrive after detachment, and the view updates must run on the
                // UI thread, so it checks the activity and then posts to it.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception thrown while filling the views is printed and swallowed,
                        // which can leave the page half updated; monthlyCardData has already been
                        // replaced by then.
                        try {
                            MonthlyCardHomeBean monthlyCardBean = (MonthlyCardHomeBean) data;
                            monthlyCardData = monthlyCardBean;

                            titleView.setText(Html.fromHtml(monthlyCardBean.getData().getProductName().getTitle()));
                            // On API 24 and above, the notice title overwrites the product-name
                            // title just set, and the two benefit descriptions are filled; below
                            // API 24 those two descriptions are never set.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                titleView.setText(Html.fromHtml(monthlyCardBean.getData().getNotice().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                                description1View.setText(Html.fromHtml(monthlyCardBean.getData().getFirstBenefit().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                                description2View.setText(Html.fromHtml(monthlyCardBean.getData().getSecondBenefit().getTitle(), Html.FROM_HTML_MODE_COMPACT));
                            }
                            realTitleView.setText(Html.fromHtml(monthlyCardBean.getData().getProductName().getTitle()));
                            description3View.setText(Html.fromHtml(monthlyCardBean.getData().getSupport().getTitle()));

                            // The first option's HTML description picks the tag style: if it
                            // contains "<activity_discount/>", the event tag shows and the tag
                            // layout hides, otherwise the reverse. The same HTML is written into
                            // both the event tag and the old-price view.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(monthlyCardData.getData().getOptions().get(0).getDescription())) {
                                if (monthlyCardData.getData().getOptions().get(0).getDescription().contains("<activity_discount/>")) {
                                    tagLayout.setVisibility(View.GONE);
                                    eventTagView.setVisibility(View.VISIBLE);
                                } else {
                                    tagLayout.setVisibility(View.VISIBLE);
                                    eventTagView.setVisibility(View.GONE);
                                }
                                eventTagView.setText(Html.fromHtml(monthlyCardData.getData().getOptions().get(0).getDescription(), Html.FROM_HTML_MODE_COMPACT));
                                oldPriceView.setText(Html.fromHtml(monthlyCardData.getData().getOptions().get(0).getDescription(), Html.FROM_HTML_MODE_COMPACT));
                            }

                            double priceYuan = getPriceYuan();
                            // Drops trailing zeros and keeps at most two decimals: 15.0 shows as
                            // "15", 12.5 as "12.5" and 9.99 as "9.99".
                            DecimalFormat format = new DecimalFormat("0.##"); //NON-NLS
                            String monthlyPrice = format.format(priceYuan);
                            priceView.setText(monthlyPrice);
                            priceDescView.setText("元/" + monthlyCardData.getData().getOptions().get(0).getUnit());

                            couponAdapter1.setData(monthlyCardData.getData().getFirstBenefit().getTickets(), true);
                            couponAdapter2.setData(monthlyCardData.getData().getSecondBenefit().getTickets(), true);
                            appAdapter.setData(monthlyCardData.getData().getApps(), true);
                            // The second benefit's start date is in seconds and is multiplied by
                            // 1000 for the countdown. A value of 0 means no countdown and hides
                            // the view.
                            couponAdapter2.setStartDate(monthlyCardData.getData().getSecondBenefit().getStartdate());
                            if (monthlyCardData.getData().getSecondBenefit().getStartdate() != 0) {
                                countdownView.setVisibility(View.VISIBLE);
                                long startDate = monthlyCardData.getData().getSecondBenefit().getStartdate();
                                long endTime=startDate*1000;
                                startCountdown(endTime);
                            } else {
                                countdownView.setVisibility(View.GONE);
                            }

                            ruleView.setText(monthlyCardData.getData().getAgreement().getTitle());

                            // 会员信息
                            if (!monthlyCardBean.getData().getEndtime().equals("0")) {
                                // The end time is a string of seconds; membership counts as active
                                // only while the current time is before it in milliseconds.
                                long endTime = Long.parseLong(monthlyCardBean.getData().getEndtime()) * 1000;
                                if (System.currentTimeMillis() < endTime) {
                                    String title = "您当前是月卡会员，享有以下月卡权益，有效期至" + ResourceStrings.formatDate(endTime);
                                    SpannableStringBuilder builder = new SpannableStringBuilder(title);

                                    String monthlyCardMember = "月卡会员";
                                    int start = title.indexOf(monthlyCardMember);
                                    int end = start + monthlyCardMember.length();
                                    // The member phrase is part of the literal title, so the check
                                    // always passes; that phrase gets a yellow colour resource and
                                    // bold style.
                                    if (start >= 0) {
                                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorId(getContext(), "xy_monthly_card_title_yellow"))), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                    titleView.setText(builder);
                                    priceActionView.setText(" 立即续费");
                                    isMember = true;
                                    couponAdapter2.setMember(true);
                                    couponAdapter1.setMember(true);
                                    long endtime = Long.parseLong(monthlyCardBean.getData().getEndtime()) * 1000;
                                    // When the end time is more than 60 days away, the pay button,
                                    // the arrow and the price-tag views are disabled and the label
                                    // changes to the limit text. Each call reads the clock again.
                                    payButton.setEnabled(!isRenewalLimitReached(endtime));
                                    deltaView.setEnabled(!isRenewalLimitReached(endtime));
                                    oldPriceView.setEnabled(!isRenewalLimitReached(endtime));
                                    eventTagView.setEnabled(!isRenewalLimitReached(endtime));
                                    tagView.setEnabled(!isRenewalLimitReached(endtime));
                                    if (isRenewalLimitReached(endtime)) {
                                        priceActionView.setText(" 续费已达上限");
                                    }
                                } else {
                                    // An expired membership clears the member flag on the page and
                                    // on both coupon adapters, and switches the label to the
                                    // open-card text.
                                    isMember = false;
                                    couponAdapter2.setMember(false);
                                    couponAdapter1.setMember(false);
                                    priceActionView.setText("立即开通");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        // loadData runs again after payments and ticket claims, so this check keeps the app list
        // from being fetched and appended a second time once it holds entries.
        if (appList.isEmpty()) {
            ApiClient.getMonthlyCardApps(appId, appKey, new ApiCallback() {
                @Override
                public void onSuccess(final Object data) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppBean appBean = (AppBean) data;
                            // Appends on the UI thread, the same thread that reads appList when
                            // the dialog opens.
                            appList.addAll(appBean.getData());
                        }
                    });
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

    /**
     * Every view is looked up by resource name through ResourceUtils instead of a generated id, so
     * the layout must define each of these names.
     */
    @Override
    protected void findViews(View view) {
        realTitleView = view.findViewById(ResourceUtils.getId(getContext(), "tv_real_title"));
        priceActionView = view.findViewById(ResourceUtils.getId(getContext(), "tv_price_action"));
        tagLayout = view.findViewById(ResourceUtils.getId(getContext(), "ll_tag"));
        eventTagView = view.findViewById(ResourceUtils.getId(getContext(), "tv_event_tag"));
        oldPriceView = view.findViewById(ResourceUtils.getId(getContext(), "tv_old_price"));
        countdownView = view.findViewById(ResourceUtils.getId(getContext(), "tv_countdown"));
        backButton = view.findViewById(ResourceUtils.getId(getContext(), "iv_back"));
        ruleView = view.findViewById(ResourceUtils.getId(getContext(), "tv_rule"));
        description1View = view.findViewById(ResourceUtils.getId(getContext(), "tv_description_1"));
        description2View = view.findViewById(ResourceUtils.getId(getContext(), "tv_description_2"));
        description3View = view.findViewById(ResourceUtils.getId(getContext(), "tv_description_3"));
        priceView = view.findViewById(ResourceUtils.getId(getContext(), "tv_price"));
        priceDescView = view.findViewById(ResourceUtils.getId(getContext(), "tv_price_description"));
        payButton = view.findViewById(ResourceUtils.getId(getContext(), "btn_pay"));
        titleView = view.findViewById(ResourceUtils.getId(getContext(), "tv_title"));
        couponList1 = view.findViewById(ResourceUtils.getId(getContext(), "rcv_counpon1"));
        couponList2 = view.findViewById(ResourceUtils.getId(getContext(), "rcv_counpon2"));
        gameList = view.findViewById(ResourceUtils.getId(getContext(), "rcv_game"));
        tagView = view.findViewById(ResourceUtils.getId(getContext(), "tag_view"));
        deltaView = view.findViewById(ResourceUtils.getId(getContext(), "iv_delta"));
        // Adapters are created only while the RecyclerView has none, so an existing adapter is
        // kept. The two coupon lists differ only in the CouponAdapter flag and share the same
        // 16-unit vertical spacing.
        if (couponList1.getAdapter() == null) {
            couponAdapter1 = new CouponAdapter(getActivity(), "", false);
            couponList1.setAdapter(couponAdapter1);
            couponList1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            couponList1.addItemDecoration(new SpaceItemDecoration(getContext(),
                    getResources().getDimensionPixelOffset(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_16")),
                    LinearLayoutManager.VERTICAL, true));
        }

        if (couponList2.getAdapter() == null) {
            couponAdapter2 = new CouponAdapter(getActivity(), "", true);
            couponList2.setAdapter(couponAdapter2);
            couponList2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            couponList2.addItemDecoration(new SpaceItemDecoration(getContext(),
                    getResources().getDimensionPixelOffset(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_16")),
                    LinearLayoutManager.VERTICAL, true));
        }

        // The app adapter is rebuilt on every call, unlike the coupon adapters.
        appAdapter = new AppListAdapter(getActivity(), "", true);
        gameList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        gameList.setAdapter(appAdapter);

        appAdapter.setAppListListener(this);
        // Listeners are attached here, after the adapters exist; both coupon adapters report to
        // this fragment.
        couponAdapter1.setTicketListener(this);
        couponAdapter2.setTicketListener(this);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
            }
        });

        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first successful load are ignored; afterwards the agreement link
                // from the response opens in a dialog.
                if (monthlyCardData == null) {
                    return;
                }
                new AgreementDialog(getActivity(), monthlyCardData.getData().getAgreement().getLink()).show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        // The layout is also resolved by name.
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_monthly_card");
    }

    @Override
    protected void onVisible() {
    }

    @Override
    public void onInvisible() {
    }

    @Override
    protected String getLogTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onTicketClick(MonthlyCardHomeBean.Ticket ticket) {
        if (fragmentHost != null) {
            fragmentHost.popFragment(this);
        }
    }

    @Override
    public void showAppListDialog() {
        AppListDialog appListDialog = new AppListDialog(getActivity(), appList);
        appListDialog.show();
    }

    @Override
    public void onReceiveTicket(MonthlyCardHomeBean.Ticket ticket, boolean b) {
        if (!isMember) {
            ToastUtil.show(getActivity(), "开通月卡，每天领取优惠券");
            return;
        }
        TicketReceiveDialog ticketReceiveDialog = new TicketReceiveDialog(getActivity(), ticket, b, b ? monthlyCardData.getData().getSecondBenefit().getTickets().size() : 0);
        ticketReceiveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadData();
            }
        });
        ticketReceiveDialog.show();
    }

}
