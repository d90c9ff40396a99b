/*
 * Runs a recharge page where the user picks an amount from a grid built from RebateConfig price
 * tiers, plus a custom-amount cell, and then a payment action; the pair is turned into a
 * PaymentTask. Tap callbacks from the price and action views go to refreshSelection, which fills
 * the summary and, for pay modes 2 and 6, starts payment at once. PaymentTask posts its outcome to
 * mHandler, which either draws a QR code and starts a PayResultHandler poller, or opens a payment
 * activity whose result comes back in onActivityResult. initViews requests rebate info and then
 * level info, and builds the grid only after both succeed. rebateMode (0 or 1) is shared state
 * read by the rebate ratio, the rebate type and every item view.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.helper.ActivityIntents;
import com.lorretra.xysdk.utils.ResourceStrings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.market.R;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.view.PayActionItemView;
import com.lorretra.market.view.PayPriceItemView;
import com.lorretra.xysdk.PayResultInfo;
import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.tools.PaymentTask;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.PayResultHandler;
import com.lorretra.xysdk.tools.EventReporter;

import java.util.LinkedList;
import java.util.List;

import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.DimenUtils;
import com.lorretra.market.utils.ToastUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.RebateConfig;

import com.lorretra.xysdk.callback.ApiCallback;

/**
 * Implements three listener interfaces, so price items, action items and the result poller all
 * call back into this one instance.
 */
public class UserPayFragment extends BaseFragmentNoOnTouch implements PayPriceItemView.OnItemCheckedListener, PayResultHandler.PayResultListener, PayActionItemView.OnPayActionSelectedListener{
    /**
     * Replaced by initArguments with the "module" argument; used to build the page name and passed
     * on when the bill page opens.
     */
    private String moduleName = " ";
    /**
     * Cells in grid order, so a cell's position equals its index here; rebuilt by buildPriceGrid,
     * with the custom-amount cell always last.
     */
    private List<PayPriceItemView> priceItems = new LinkedList<>();
    /**
     * Filled in createView in positions 0 to 2, parallel to payModeIcons; onPayActionSelected
     * indexes both lists with the same position.
     */
    private List<PayActionItemView> actionItems = new LinkedList<>();
    private List<ImageView> payModeIcons = new LinkedList<>();
    private GridLayout priceGrid;
    private TextView phoneTitle;//手机号码
    private TextView payAmount;
    private TextView priceTitle;
    private ImageView qrimage;//二维码
    /**
     * Recomputed by refreshSelection from the check states; it stays null until a price cell is
     * checked.
     */
    private PayPriceItemView currentSeleced;//当前选中的充值金额
    private PayActionItemView orderSelected;//支付方式
    private TextView payModeTitle;//支付方式选择
    private LinearLayout payWay;//支付方式布局
    private TextView rebateTitle;//返利比例提示
    private TextView rechargeBanlance;//余额
    private TextView payConfirm;//确认支付
    private PaymentInfo paymentInfo;
    private ImageView helpBtn;
    /**
     * Starts at 1, is switched by the two mode tabs, and is forced to 0 for non-VIP users once
     * level info arrives.
     */
    private int rebateMode = 1;// 0=充值模式  1=特权模式
    private LinearLayout nonVipLayout;
    private TextView rebateTab;
    private TextView rechargeModelTitle;
    private View vipLayout;
    private View vipLabel;
    /**
     * At most one poller is referenced at a time: it is replaced for each QR code and interrupted
     * in onDestroy.
     */
    private PayResultHandler payResultHandler;
    private ProgressBar qrLoading;
    private TextView billButton;
    /**
     * Written on the rebate-info callback thread before the level request is made, so
     * buildPriceGrid later sees the value.
     */
    private boolean firstPaid = false;//是否首充
    /**
     * PaymentTask reports back through this handler using msg.what codes. Codes 1989, 2002, 2029,
     * 2001 and 22001 carry a String in msg.obj.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1989:
                    // Builds an activity intent from the string payload and the shared token;
                    // request code 1 routes its result to onActivityResult.
                    Intent payIntent = ActivityIntents.buildAppPayIntent(getContext(), (String) msg.obj, ActivityHolder.token);
                    startActivityForResult(payIntent, 1);
                    break;
                case 3:
                    // Code 3 triggers the header's left view as if it had been tapped.
                    headerLeftView.performClick();
                    break;
                // Codes 3001, 3030 and -18 each show the failure dialog with a fixed string
                // resource looked up by name.
                case 3001:
                    ChargeFaildFragment.showDialog((AppCompatActivity) getActivity(), ResourceStrings.getString(getActivity(), "xy_tips_network_error"));
                    break;
                case 3030:
                    ChargeFaildFragment.showDialog((AppCompatActivity) getActivity(), ResourceStrings.getString(getActivity(), "xy_tips_coupons_disable_try_later"));
                    break;
                case 2002:
                    String weixin = (String) msg.obj;
                    // Starts the payment activity with request code 1, the same code as case 1989,
                    // so both results are handled in onActivityResult.
                    Intent intent = ActivityIntents.buildPayIntent(getContext(), weixin);
                    startActivityForResult(intent, 1);
                    break;
                case 2029:
                    String msgStr = (String) msg.obj;
                    // A null or empty server message falls back to the network-error text, so the
                    // dialog never shows blank.
                    if (TextUtils.isEmpty(msgStr)) {
                        msgStr = ResourceStrings.getString(getContext(), "xy_tips_network_error");
                    }
                    ChargeFaildFragment.showDialog((AppCompatActivity) getActivity(), msgStr);
                    break;
                case 22001:
                case 2001:
                    // A detached fragment has no context, so the QR size resource cannot be
                    // resolved; the message is dropped.
                    if (getContext() == null) {
                        return;
                    }
                    String url = (String) msg.obj;

                    int sizeDimen = ResourceUtils.getDimenId(getContext(), "new1600_user_pay_qr_size");
                    int dimension = getContext().getResources().getDimensionPixelSize(sizeDimen);
                    // The QR bitmap is generated at the pixel size of a dimension resource that is
                    // looked up by name at runtime.
                    Bitmap image = AppDataUtils.createQrCode(url, dimension);
                    qrimage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    qrimage.setImageBitmap(image);
                    qrimage.setVisibility(View.VISIBLE);
                    qrLoading.setVisibility(View.GONE);
                    // A new result poller is made for every QR code shown, and the last one is
                    // stopped. Its success and pending callbacks come back to this fragment.
                    if (payResultHandler != null) {
                        payResultHandler.interrupt();
                    }
                    // Built with the shared token, the app id and an empty third argument, then
                    // given this fragment as its listener before it starts.
                    payResultHandler = new PayResultHandler(ActivityHolder.token, ActivityHolder.appInfo.getAppid(), "");
                    payResultHandler.setListener(UserPayFragment.this);
                    payResultHandler.start();
                    break;
                case -18:
                    ChargeFaildFragment.showDialog((AppCompatActivity) getActivity(), ResourceStrings.getString(getActivity(), "xy_tips_unauthenticated_never_pay"));
                    break;
                default:
                    break;
            }
        }
    };

    private void onRuleClick(View view) {
        // Opens the rules dialog from the VIP label.
        XybGameDialogFragment.showIn((AppCompatActivity) getActivity());
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // Expects a non-null Bundle; newInstance always supplies one containing "module".
        moduleName = arguments.getString("module");
    }

    /**
     * Returns null for a null or empty module. Otherwise it creates the fragment and shows it at
     * once in whichever supported host is on top. If the top activity is neither host, the
     * fragment is returned without being shown.
     */
    public static Fragment newInstance(String module) {
        if (TextUtils.isEmpty(module)) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString("module", module);
        Fragment fragment = new UserPayFragment();
        fragment.setArguments(args);
        AppCompatActivity activity = DimenUtils.getTopActivity();
        if (activity instanceof MainActivity) {
            // The MainActivity branch goes through its static instance rather than the
            // top-activity reference it just tested.
            MainActivity.getInstance().showFragment(fragment);
        } else if (activity instanceof FragmentContainerActivity) {
            ((FragmentContainerActivity) activity).showFragment(fragment);
        }
        return fragment;
    }


    /**
     * 更新余额
     */
    private void refreshBalance() {
        // Guards calls made before createView has bound the balance text.
        if (rechargeBanlance == null) {
            return;
        }
        // Shows the cached balance at once. The success callback ignores its result and re-reads
        // RebateConfig.balance through formatBalance.
        rechargeBanlance.setText(formatBalance());

        ApiClient.getAccountInfo(new ApiCallback<AccountResultBean>() {
            @Override
            public void onSuccess(AccountResultBean result) {
                // Posts to the UI thread of ActivityHolder.currentActivity rather than this
                // fragment's own activity.
                ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached or had its views released by the
                        // time the response arrives.
                        if (getContext() == null || rechargeBanlance == null) {
                            return;
                        }
                        rechargeBanlance.setText(formatBalance());
                    }
                });

            }

            // On failure the cached balance text is left as it is.
            @Override
            public void onFailure(int code, String message) {
            }
        });
    }


    /**
     * setCompoundDrawables uses the drawable's existing bounds, so they are set first; without
     * setBounds the icon would be drawn with zero size.
     */
    private void setPayModeIcon(int resource) {
        Drawable icon = getResources().getDrawable(resource);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.new1600_user_pay_code_small_width_height_32);
        icon.setBounds(0, 0, iconSize, iconSize);
        payModeTitle.setCompoundDrawables(icon, null, null, null);
    }

    @Override
    protected void initViews() {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("逍遥币充值");
        // Must run before any payment starts, because setPaymentAmount writes into the paymentInfo
        // created here.
        fillPaymentInfo();
        //帮助按钮点击事件
        helpBtn.setOnClickListener( view -> onHelpClick(view));

        // Chain: rebate info, then the UI thread, then level info, then the UI thread again. If
        // either request fails, nothing is built and priceItems stays empty, so onPayClick finds
        // no checked price.
        ApiClient.getRebateInfo(new ApiCallback<RebateResultBean>() {
            @Override
            public void onSuccess(RebateResultBean listBean) {
                //是否首次充值
                firstPaid = listBean.isUserFirstPaid();

                ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApiClient.getLevelInfo(new ApiCallback<LevelResultBean>() {

                            @Override
                            public void onSuccess(LevelResultBean listBean) {

                                ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Truncates the ratio to int for this text, whereas
                                        // refreshRebateTips formats it with formatNumber.
                                        int rechargeCoinRate = (int) getRebateRatio();

                                        String vipString = "您当前等级是VIP" + RebateConfig.vipLevel + "，可享受+" + rechargeCoinRate + "%充值返利";
                                        if (getContext() == null || UserPayFragment.this == null) {
                                            return;
                                        }
                                        if (rebateMode == 1) {
                                            // The highlight starts at '+' and spans the digits
                                            // plus two characters. For example, a rate of 10 gives
                                            // a length of 4, covering "+10%".
                                            rebateTitle.setText(ResourceStrings.highlightText(R.color.xy_pay_02c, vipString, vipString.indexOf("+"), String.valueOf(rechargeCoinRate).length() + 2, getContext()));
                                        }
                                        rechargeBanlance.setText(formatBalance());

                                        // Non-VIP users are switched to mode 0 before the grid is
                                        // built, so new cells get mode 0 from refreshRebates.
                                        if (!RebateConfig.isVip()) {
                                            rebateMode = 0;
                                        }
                                        // Order matters: the grid must exist before refreshRebates
                                        // walks priceItems and before the first cell is checked.
                                        buildPriceGrid();
                                        refreshRebateTips();
                                        refreshRebates();
                                        // Never fails on an empty tier list, because
                                        // buildPriceGrid always adds the custom cell, which is
                                        // then index 0.
                                        priceItems.get(0).setChecked(true);
                                    }
                                });
                            }


                            @Override
                            public void onFailure(int code, String message) {


                            }

                        });
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {

            }

        });
        //账单按钮绑定事件
        billButton.setOnClickListener( view -> onBillClick(view) );

        //确认支付绑定点击事件
        payConfirm.setOnClickListener( view -> onPayClick(view) );

        //充值返利绑定事件
        rebateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode switches act only when the mode actually changes. They then reset the pay
                // panel, so a QR code made under the old mode is hidden and a payment action must
                // be chosen again.
                hideKeyboard();
                //充值返利模式
                if (rebateMode != 0) {
                    rebateMode = 0;
                    rebateTab.setBackgroundResource(R.drawable.new1600_user_pay_buttom_sel);
                    rebateTab.setTextColor(getContext().getResources().getColor(R.color.pay_button_checked));
                    rechargeModelTitle.setBackgroundResource(R.drawable.new1600_user_pay_buttom_nor);
                    rechargeModelTitle.setTextColor(getContext().getResources().getColor(R.color.pay_button_normal));
                    refreshRebateTips();
                    refreshRebates();
                    // Unchecks the action items only; the checked price cell stays checked.
                    resetSelections();
                }
            }
        });
        //规则绑定事件
        vipLabel.setOnClickListener( view -> onRuleClick(view) );
        //特权返利绑定事件//按钮变化
        rechargeModelTitle.setOnClickListener(new View.OnClickListener() {
            // Mirror of the tab above for mode 1, with the two tab styles swapped.
            @Override
            public void onClick(View v) {

                hideKeyboard();
                if (1 != rebateMode) {
                    rebateMode = 1;
//                特权 逍遥币
                    rechargeModelTitle.setBackgroundResource(R.drawable.new1600_user_pay_buttom_nor_fan);
                    rechargeModelTitle.setTextColor(getContext().getResources().getColor(R.color.pay_button_checked));
//                充值返利
                    rebateTab.setBackgroundResource(R.drawable.new1600_user_pay_buttom_nor);
                    rebateTab.setTextColor(getContext().getResources().getColor(R.color.pay_button_normal));
                    refreshRebateTips();
                    refreshRebates();
                    resetSelections();
                }
            }
        });

    }

    @Override
    protected String getPageName() {
        // The page name combines the module passed in with a fixed suffix.
        return moduleName + "-app_user_center";
    }

    @Override
    protected View createView() {
        // Inflates the page and binds its views. The three action items get positions 0 to 2 to
        // match the order of actionItems and payModeIcons.
        setHeaderVisible(true);
        rootView = View.inflate(getContext(),R.layout.new1600_user_pay_fregment, null);

        PayActionItemView payActionZhiFuBao = rootView.findViewById(R.id.pay_action_zhifubao);
        payActionZhiFuBao.setPosition(0);
        // The two actions with modes 6 and 2 are the ones refreshSelection pays for immediately,
        // without the confirm button. The third action is given no mode here.
        payActionZhiFuBao.setPayMode(6);
        payActionZhiFuBao.setListener(this);
        actionItems.add(payActionZhiFuBao);
        PayActionItemView payActionWeixin = rootView.findViewById(R.id.pay_action_weixin);
        payActionWeixin.setPosition(1);
        payActionWeixin.setListener(UserPayFragment.this);
        payActionWeixin.setPayMode(2);
        actionItems.add(payActionWeixin);
        PayActionItemView payActionPay = rootView.findViewById(R.id.pay_action_pay);
        payActionPay.setPosition(2);
        payActionPay.setListener(UserPayFragment.this);
        actionItems.add(payActionPay);
        // Icons are added in the same order as the actions, so an action's position also selects
        // its icon.
        ImageView orderIcon = rootView.findViewById(R.id.icon1);
        payModeIcons.add(orderIcon);
        ImageView orderIcon1 = rootView.findViewById(R.id.icon2);
        payModeIcons.add(orderIcon1);
        ImageView orderIcon2 = rootView.findViewById(R.id.icon3);
        payModeIcons.add(orderIcon2);

        //价格网格
        priceGrid = rootView.findViewById(R.id.pay_price_grid);
        //账号
        phoneTitle = rootView.findViewById(R.id.pay_acc);
        payAmount = rootView.findViewById(R.id.pay_zhifu_price);
        //价格
        priceTitle = rootView.findViewById(R.id.pay_price);
        //扫码二维码
        qrimage = rootView.findViewById(R.id.pay_qr);
        //支付选择布局
        payWay = rootView.findViewById(R.id.pay_way);
        payModeTitle = rootView.findViewById(R.id.pay_mode_title);
        rebateTitle = rootView.findViewById(R.id.pay_rebate_title);
        rechargeBanlance = rootView.findViewById(R.id.pay_recharge_balance);
        //立即支付
        payConfirm = rootView.findViewById(R.id.pay_action_confirm);
        //帮助按钮
        helpBtn = rootView.findViewById(R.id.title_bar_help);
        //非vip
        nonVipLayout = rootView.findViewById(R.id.non_vip_part);
        //特权逍遥币
        rechargeModelTitle = rootView.findViewById(R.id.pay_rebate_model_title);
        //充值返利
        rebateTab = rootView.findViewById(R.id.pay_recharge_model_title);
        //VIP
        vipLayout = rootView.findViewById(R.id.vip_part);
        //规则
        vipLabel = rootView.findViewById(R.id.pay_rule);
        //二维码加载
        qrLoading = rootView.findViewById(R.id.qr_loading);

        billButton = rootView.findViewById(R.id.user_pay_bill);
        //根布局点击事件绑定
        rootView.setOnClickListener( view -> onRootClick(view));
        //取消按钮绑定事件
        rootView.findViewById(R.id.close).setOnClickListener( view -> onCancelClick(view));
        return rootView;
    }


    @Override
    public void onItemChecked(int position) {
        hideKeyboard();
        for (int i = 0; i < priceItems.size(); i++) {
            if (i != position) {
                priceItems.get(i).setChecked(false);
                if (priceItems.get(i).getEtPrice() != null) {
                    priceItems.get(i).getEtPrice().clearFocus();
                }
            }
        }

        refreshSelection();
        if (currentSeleced != null && orderSelected == null) {
            actionItems.get(0).setChecked(true);
        }

    }

    /**
     * etPrice is null until buildPriceGrid has run, so before that the method only moves focus.
     */
    private void hideKeyboard() {
        if (etPrice != null) {
            etPrice.clearFocus();
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etPrice.getWindowToken(), 0);
            }
            etPrice.clearFocus();
        }

        // Focus is parked on the balance text so that the custom amount field does not keep it.
        rechargeBanlance.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both payment-activity launches use request code 1. Results that are not OK, or that lack
        // the "pay_result" extra, are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getExtras() == null) {
                    return;
                }

                String result = data.getExtras().getString("pay_result");
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                switch (result) {
                    case "success":
                        // The same success path the result poller uses.
                        onPaySuccess();
                        break;
                    case "cancel":
                        ToastUtils.showToastWithDuration(getContext(), "取消支付", Toast.LENGTH_LONG);
                        break;
                    case "invalid":
                        ToastUtils.showToastWithDuration(getContext(), "未安装支付插件", Toast.LENGTH_LONG);
                        break;
                    case "fail":
                    // Any unrecognised result string shows the same failure toast as "fail".
                    default:
                        ToastUtils.showToastWithDuration(getContext(), "支付失败，请重新尝试", Toast.LENGTH_LONG);
                        break;
                }
            }
        }
    }

    /**
     * 清除选中状态
     */
    private void resetSelections() {
        // Hides the whole pay panel. The QR code becomes INVISIBLE and keeps its layout space,
        // while the other views become GONE.
        for (PayActionItemView actionItem : actionItems) {
            actionItem.setChecked(false);
        }
        for (ImageView icon : payModeIcons) {
            icon.setVisibility(View.GONE);
        }
        payWay.setVisibility(View.GONE);
        qrimage.setVisibility(View.INVISIBLE);
        payConfirm.setVisibility(View.GONE);
        payModeTitle.setVisibility(View.GONE);
    }

    private String formatBalance() {
        // The balance is held in cents: 1234 is shown as 12.34, and zero or negative values are
        // shown as 0.
        int balance = RebateConfig.balance;
        return ResourceStrings.formatMoney(balance > 0 ? balance / 100. : 0);
    }

    /**
     * Takes an amount in yuan and compares it in cents against half-open [min, max) stages. For
     * example, 50 becomes 5000 and matches a stage of [1000, 10000). At or above every stage's max
     * it returns the largest ratio of any stage; with no stages this gives 0 for any non-negative
     * amount. Mode 1, or an amount below all stages, falls through to the flat getRebateRatio.
     */
    private float getRebateForAmount(float amount) {
        if (rebateMode == 0) { // 充值返利
            int biggestPrice = 0;
            float biggestRatio = 0;
            for (RebateResultBean.Stage stage : RebateConfig.rebateStages) {
                biggestPrice = Math.max(biggestPrice, stage.getMaxmoney());
                biggestRatio = Math.max(biggestRatio, stage.getRebateratio());
                if (amount * 100 >= stage.getMinmoney() && amount * 100 < stage.getMaxmoney()) {
                    return stage.getRebateratio();
                }
            }
            // 超出所有阶梯时使用最高返利
            if (amount * 100 >= biggestPrice) {
                return biggestRatio;
            }
        }

        return getRebateRatio();
    }

    private String getRebateType() {
        // This string is what setPaymentAmount sends as the payment's custom info.
        if (rebateMode == 1) {//特权 逍遥币
            return "month_recharge_privilege";
        }
        return "recharge_rebate";//充值返利
    }


    private void fillPaymentInfo() {
        // Sets fixed product and role fields. Only the amount and the custom info change per
        // payment, through setPaymentAmount.
        paymentInfo = new PaymentInfo();
        paymentInfo.setProductName("逍遥币充值");
        paymentInfo.setTradeno("开发者自定义外部订单号");
        paymentInfo.setProductBody("逍遥币充值");
        paymentInfo.setBalance(0);
        paymentInfo.setRoleId("123456");
        paymentInfo.setServerId("123456789");
        paymentInfo.setServerName("逍遥专服");
        paymentInfo.setRoleLevel("10");
        paymentInfo.setRoleName("逍遥君");
        paymentInfo.setVipLevel("1");
    }

    /**
     * 构造价格网格
     */
    private void buildPriceGrid() {
        // Clearing both the list and the views keeps repeated rebuilds, such as after a successful
        // payment, from duplicating cells.
        priceItems.clear();
        priceGrid.removeAllViews();
        PayPriceItemView item;

        int itemHeightDimenId = ResourceUtils.getDimenId(getContext(), "new1600_user_pay_item_height");
        int itemHeight = getContext().getResources().getDimensionPixelSize(itemHeightDimenId);
        int paddingx = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_16"));
        int paddingy = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "xy_new1600_common_padding_16"));

        priceGrid.setColumnCount(3);
        // The custom cell is counted in the rows: 5 tiers plus 1 cell give ceil(6 / 3) = 2 rows.
        int rows = (int) Math.ceil((RebateConfig.rechargePrices.size() + 1) / 3.0);
        priceGrid.setRowCount(rows);

        int idx = 0;
        for (RebateResultBean.RechargePriceInfo rechargePrice : RebateConfig.rechargePrices) {

            // Tiers of any other type are skipped without advancing idx, so cell positions stay
            // contiguous.
            if (rechargePrice.getType().equals("default")) {
                item = (PayPriceItemView) LayoutInflater.from(getContext()).inflate(R.layout.item_pay_price, priceGrid, false);
            } else if (rechargePrice.getType().equals("firstpaid")) {
                item = (PayPriceItemView) LayoutInflater.from(getContext()).inflate(R.layout.item_pay_price_first_paid, priceGrid, false);
            } else {
                continue;
            }

            // For example, idx 4 goes to row 1, column 1.
            int row = idx / 3;
            int col = idx % 3;
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // Width 0 with a column weight of 1 splits the grid width equally across the three
            // columns.
            lp.width = 0;
            lp.height = itemHeight;
            lp.columnSpec = GridLayout.spec(col, 1, 1f);
            lp.rowSpec = GridLayout.spec(row, 1);
            // Outer edges get no margin and inner edges half a padding, so neighbouring cells end
            // up one full padding apart. The first row has no top margin, and every row gets a
            // bottom margin of half a padding.
            lp.setMargins(0 == col ? 0 : paddingx / 2, 0 == row ? 0 : paddingy / 2, 2 == col ? 0 : paddingx / 2, paddingy / 2);

            item.setPosition(idx);
            item.setListener(this);
            // showmoney is in cents, so 5000 is displayed as 50.0.
            item.setPrice(rechargePrice.getShowmoney() / 100f);
            item.setFirstPaid(firstPaid);
            priceItems.add(item);
            priceGrid.addView(item, lp);
            idx += 1;
        }
        //自定义充值金额布局
        item = (PayPriceItemView) LayoutInflater.from(getContext()).inflate(R.layout.item_pay_price_custom, priceGrid, false);
        int row = idx / 3;
        int col = idx % 3;
        etPrice = (EditText) item.findViewById(R.id.et_price);

        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = 0;
        lp.height = itemHeight;
        lp.columnSpec = GridLayout.spec(col, 1, 1f);
        lp.rowSpec = GridLayout.spec(row, 1);
        lp.setMargins(0 == col ? 0 : paddingx / 2, 0 == row ? 0 : paddingy / 2, 2 == col ? 0 : paddingx / 2, paddingy / 2);
        item.setPosition(idx);
        item.setListener(this);
        item.setFirstPaid(firstPaid);
        priceGrid.addView(item, lp);
        priceItems.add(item);
    }

    private void onHelpClick(View view) {
        hideKeyboard();
        // Shows a confirmation dialog with the help phone text and a call button.
        CommonEnsureDialogFragment c = CommonEnsureDialogFragment.newInstanceWithOptions("", "", getResources().getString(R.string.new1600_user_pay_call_phone), getResources().getString(R.string.xy_dialog_call), false, false);
        c.showDialog(getActivity());
        hideKeyboard();
    }

    private void onBillClick(View view) {
        // Opens the bill page for the same module.
        UserBillFragment.createAndShow(moduleName);
        hideKeyboard();
    }

    /**
     * Takes the first checked action and the first checked price; if either is missing, nothing
     * happens. Payments for modes other than 2 and 6 start here.
     */
    private void onPayClick(View view) {
        hideKeyboard();
        PayActionItemView selAction = null;
        for (int i = 0; i < actionItems.size(); i++) {
            if (actionItems.get(i).isChecked()) {
                selAction = actionItems.get(i);
                break;
            }
        }
        PayPriceItemView selPrice = null;
        for (int i = 0; i < priceItems.size(); i++) {
            if (priceItems.get(i).isChecked()) {
                selPrice = priceItems.get(i);
                break;
            }
        }
        if (null != selPrice && null != selAction) {
            startPayment(selPrice, selAction);
        }
    }

    /**
     * 启动支付
     *
     * @param price  逍遥币额度对象
     * @param action 支付选择方式对象
     */
    private void startPayment(PayPriceItemView price, PayActionItemView action) {
        //启动支付流程
        RebateConfig.setPaying(true);
        // Reports a "charge" event before the payment task runs.
        EventReporter.report(getContext(), "charge", "14", "");

        // The task reports back through mHandler, which makes the QR code and result-poller path
        // possible.
        PaymentTask task = new PaymentTask(mHandler);
        //金额转换
        int amount = Math.round(price.getPrice() * 100);
        setPaymentAmount(amount);
        if (0 != rebateMode) {
            price.isFirstPaid();
        }
        // paymentInfo must already hold the amount and rebate type, which is why setPaymentAmount
        // runs first.
        task.doPay(action.getPayMode(), paymentInfo);
    }


    /**
     * 设置支付信息，如金额及模式
     */
    private void setPaymentAmount(int amount) {
        // Sends the rebate type of the current mode with every payment.
        paymentInfo.setCustomInfo(getRebateType());
        // The amount is already in cents, so 50 yuan arrives as 5000.
        paymentInfo.setAmount(amount);
    }

    /**
     * Callback contract that reports the previous and the new selected position.
     */
    public static interface SelectionListener {

        public void onSelectionChanged(int lastPos, int pos);
    }

    private void refreshRebates() {
        // Pushes the mode and the flat ratio, not the tiered one, to each cell and redraws it;
        // action items receive only the mode.
        for (PayPriceItemView item : priceItems) {
            item.setRebateMode(rebateMode);
            item.setRebate(getRebateRatio());
            item.refreshViews();
        }
        for (PayActionItemView action : actionItems) {
            action.setRebateMode(rebateMode);//模式切换（逍遥币 充值返利）
        }
    }

    private void refreshRebateTips() {

        // Checks in order, and the last setText wins. For VIPs: the ratio text, replaced by a
        // fixed text at level "0", and both replaced by the first-charge text when firstPaid is
        // set. For non-VIPs, mode 1 shows the level text and mode 0 shows a fixed string resource.
        if (RebateConfig.isVip()) {
            nonVipLayout.setVisibility(View.GONE);
            vipLayout.setVisibility(View.VISIBLE);
            String vipString = "您当前等级是VIP" + RebateConfig.vipLevel + "，可享受+" + PayPriceItemView.formatNumber(getRebateRatio()) + "%充值返利";
            rebateTitle.setText(ResourceStrings.highlightText(R.color.xy_pay_02c, vipString, vipString.indexOf("+"), PayPriceItemView.formatNumber(getRebateRatio()).length() + 2, getContext()));
            if (RebateConfig.vipLevel.equals("0")) {
                vipString = "您当前等级是VIP0，充值1元去消费，立享+5%返利";
                rebateTitle.setText(vipString);
            }
            if (firstPaid) {
                String firstPaidString = "首充任意金额均" + "赠送1逍遥币，可叠加充值返利";
                int subLength = 14;
                // Highlights 14 characters starting at the first '赠'.
                rebateTitle.setText(ResourceStrings.highlightText(ResourceUtils.getColorId(getContext(), "xy_pay_item_green"), firstPaidString, firstPaidString.indexOf("赠"), subLength, getContext()));
            }
        } else {
            nonVipLayout.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.GONE);
            if (rebateMode == 1) {
                if (RebateConfig.vipLevel.equals("0")) {
                    String vipString = "您当前等级是VIP0，充值1元去消费，立享+5%返利";
                    rebateTitle.setText(vipString);
                } else {
                    String vipString = "您当前等级是VIP" + RebateConfig.vipLevel + "，可享受+" + PayPriceItemView.formatNumber(getRebateRatio()) + "%充值返利";
                    rebateTitle.setText(ResourceStrings.highlightText(R.color.xy_pay_02c, vipString, vipString.indexOf("+"), PayPriceItemView.formatNumber(getRebateRatio()).length() + 2, getContext()));
                }
            } else {
                rebateTitle.setText(R.string.new1600_user_pay_tips_recharge_rebate);
            }
        }
    }


    private void onRootClick(View view) {
        hideKeyboard();
    }

    public void refreshSelection() {
        // 选中
        currentSeleced = null;
        orderSelected = null;
        for (int i = 0; i < actionItems.size(); i++) {
            if (actionItems.get(i).isChecked()) {
                orderSelected = actionItems.get(i);
                break;
            }
        }
        for (int i = 0; i < priceItems.size(); i++) {
            if (priceItems.get(i).isChecked()) {
                currentSeleced = priceItems.get(i);
                break;
            }
        }
        qrimage.setVisibility(View.INVISIBLE);
        qrLoading.setVisibility(View.VISIBLE);
        payModeTitle.setText("");
        payConfirm.setVisibility(View.GONE);
        payModeTitle.setVisibility(View.GONE);
        if (currentSeleced != null && orderSelected != null) {
            float rebateRatio = getRebateForAmount(currentSeleced.getPrice());//充值返利
            if (!TextUtils.isEmpty(ActivityHolder.phoneNumber)) {
                // Keeps the first three characters and everything from index 7 on: an 11-digit
                // number shows 3 digits, "****", then its last 4.
                phoneTitle.setText(ActivityHolder.phoneNumber.substring(0, 3) + "****" + ActivityHolder.phoneNumber.substring(7));
            }
            // The int cast truncates the price, so 49.9 is shown as 49.
            priceTitle.setText("￥" + (int) currentSeleced.getPrice());
            payAmount.setText(PayPriceItemView.formatNumber(currentSeleced.getPrice() * 2));
            int firstPaid = currentSeleced.isFirstPaid() ? 1 : 0;
            // Total = price × (1 + ratio / 100), plus 1 if the cell is first-paid. For example,
            // 100 at 5% with first-paid gives 106.
            payAmount.setText(PayPriceItemView.formatNumber(currentSeleced.getPrice() * (rebateRatio / 100 + 1) + firstPaid));
            payModeTitle.setVisibility(View.VISIBLE);
            if (orderSelected.getPayMode() == 2) {
                payModeTitle.setText("支付宝扫码支付");
                setPayModeIcon(R.drawable.new1600_user_pay_zhifubao_ic);
            } else if (orderSelected.getPayMode() == 6) {
                payModeTitle.setText("扫码支付");
                setPayModeIcon(R.drawable.new1600_user_pay_saoma);
            } else if (orderSelected.getPayMode() == 5) {
                payModeTitle.setText("银联支付");
                setPayModeIcon(R.drawable.new1600_user_pay_mode_unionpay);
            } else if (orderSelected.getPayMode() == 1) {
                payModeTitle.setText("支付宝支付");
                setPayModeIcon(R.drawable.new1600_user_pay_zhifubao_ic);
            }
            payWay.setVisibility(View.VISIBLE);

            // Modes 2 and 6 pay at once, and their QR code appears when mHandler receives code
            // 2001 or 22001; other modes wait for the confirm button.
            if (orderSelected.getPayMode() != 2 && orderSelected.getPayMode() != 6) {
                payConfirm.setVisibility(View.VISIBLE);
            } else {
                startPayment(currentSeleced, orderSelected);
            }
        }
    }

    /**
     * 返利率
     */
    public float getRebateRatio() {
        // Uses rebateRate only when rebateStatus is 0 and the rate is not negative, otherwise 0,
        // so the result is never negative.
        int ration = -1;
        if (0 == RebateConfig.rebateStatus && RebateConfig.rebateRate >= 0) {
            ration = RebateConfig.rebateRate;
        } else {
            ration = 0;
        }
        return ration;
    }

    public void onPayPending() {
        // Posts an empty task, so a pending status changes nothing on screen.
        ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Reached from the poller or from onActivityResult. It builds the result from the displayed
     * texts: the sign field holds the displayed total minus the price, so "106" and "100.0" give
     * "6.00". If parsing fails, the sign is left empty.
     */
    @Override
    public void onPaySuccess() {
        ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayResultInfo info = new PayResultInfo();
                info.setOrderId(phoneTitle.getText().toString());
                info.setMessage(String.valueOf(currentSeleced.getPrice()));
                info.setStatus(String.valueOf(currentSeleced.getPrice()));
                info.setExtra(payAmount.getText().toString());
                info.setSign("");
                try {
                    info.setSign(String.format("%.2f", Double.parseDouble(info.getExtra()) - Double.parseDouble(info.getStatus())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ChargeSuccessFragment.showDialog((AppCompatActivity) getActivity(), info);
                // Unchecks the price cells first, so that the rebuild by initViews starts from no
                // selection.
                for (PayPriceItemView item : priceItems) {
                    item.setChecked(false);
                }
                resetSelections();
                refreshBalance();
                // Re-runs the whole fetch and rebuild chain, which checks the first cell again.
                initViews();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the balance each time the page comes back to the foreground.
        refreshBalance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poller so that it no longer calls back into a destroyed fragment.
        if (payResultHandler != null) {
            payResultHandler.interrupt();
        }
    }

    private void onCancelClick(View view) {
        // The close button only dismisses the keyboard.
        hideKeyboard();
    }


    @Override
    public void onPayActionSelected(int position) {
        for (int i = 0; i < actionItems.size(); i++) {
            payModeIcons.get(i).setVisibility(View.GONE);
            if (i == position) {
                payModeIcons.get(i).setVisibility(View.VISIBLE);
            } else {
                actionItems.get(i).setChecked(false);
            }
        }
        refreshSelection();

    }

    /**
     * Reassigned by every buildPriceGrid call, so it always points at the current custom cell's
     * input.
     */
    private EditText etPrice;

}
