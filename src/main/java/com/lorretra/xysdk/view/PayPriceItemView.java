/*
 * A price choice cell for a pay screen. It finds its child views by tag after inflation and shows
 * a price that is either fixed text or typed into an input. It also works out the coin amount the
 * payment gives: the price plus a bonus. With rebateMode 0, and unless RebateConfig.isDisabled()
 * reports true, the bonus uses a tiered ratio from RebateConfig.stages; otherwise it uses the
 * fixed percent from setRebate plus one extra unit for a first payment. refreshDisplay writes the
 * texts and payAmount, which getXyb reads back. setPrice, setRebate, setRebateMode and every edit
 * of the input rerun it. A cell can't be checked while its price is zero, and each check is
 * reported to the listener with the cell's position.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.helper.InputFilters;
import com.lorretra.xysdk.utils.ResourceStrings;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.tools.ResourceUtils;

import com.lorretra.xysdk.api.RebateConfig;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PayPriceItemView extends RelativeLayout {

    private int rebateMode = 1;
    private TextView priceView;
    private EditText priceInput;
    private TextView coinView;
    private RelativeLayout rebateContainer;
    private CornerScaleTextView rebateView;
    private CornerScaleTextView rebateView2;
    /**
     * Total from the last refreshDisplay, computed from the formatted price and bonus strings so
     * it matches the displayed text.
     */
    private float payAmount = 0f;
    /**
     * Fixed bonus percent for the non-tiered branch; 10 means 10% of the price.
     */
    float rebate = 0f;
    private boolean checked = false;
    private ImageView checkIcon;
    private PayPriceListener listener;
    private int position = -1;
    private TextView firstPayView;
    private TextView rebateUnitView;
    /**
     * When true, the non-tiered branch adds 1 to the bonus and shows a first-payment marker.
     */
    private boolean firstPaid = false;

    public PayPriceItemView(Context context) {
        super(context);
    }

    public PayPriceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static String formatFloat(float number) {
        if (number == 0) return "0";
        return new BigDecimal(ResourceStrings.toDouble(number)).stripTrailingZeros().toPlainString();
    }

    /**
     * Keeps at most two decimals and uses Locale.US so the separator is always '.', which getPrice
     * can parse back. For example, 6.0 gives "6" and 6.5 gives "6.5".
     */
    public static String formatDouble(double number) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(number);
    }

    public PayPriceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike a leaf-only walk, this one recurses into a ViewGroup and then also checks that
     * group's own tag, which is how the container RelativeLayout is found. A view tagged as the
     * price becomes priceInput if it is an EditText and priceView otherwise. If a tag appears more
     * than once, the last match wins.
     */
    private void findTaggedViews(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) instanceof ViewGroup)
                findTaggedViews((ViewGroup) vg.getChildAt(i));
            // 按照标签名称查找控件
            String tag = (String) vg.getChildAt(i).getTag();
            if (tag != null) {
                if (tag.equals(getResources().getString(ResourceUtils.getStringId(getContext(), "view_tag_show_checked")))) {
                    checkIcon = (ImageView) vg.getChildAt(i);
                } else if (tag.equals(getResources().getString(ResourceUtils.getStringId(getContext(), "view_tag_rl_tag")))){
                    rebateContainer = (RelativeLayout) vg.getChildAt(i);
                } else if (tag.equals(getResources().getString(ResourceUtils.getStringId(getContext(), "view_tag_rl_tv")))){
                    rebateView = (CornerScaleTextView) vg.getChildAt(i);
                } else if (tag.equals(getResources().getString(ResourceUtils.getStringId(getContext(), "view_tag_rl_tv2")))){
                    rebateView2 = (CornerScaleTextView) vg.getChildAt(i);
                } else if (tag.equals(getResources().getString(ResourceUtils.getStringId(getContext(), "view_tag_show_coin")))){
                    coinView = (TextView) vg.getChildAt(i);
                } else if (tag.equals(getResources().getString(ResourceUtils.getStringId(getContext(), "view_tag_price")))){
                    // 区分输入框与固定金额
                    if (vg.getChildAt(i) instanceof EditText) {
                        priceInput = (EditText) vg.getChildAt(i);
                    } else {
                        priceView = (TextView) vg.getChildAt(i);
                    }
                } else if (tag.equals(getResources().getString(ResourceUtils.getStringId(getContext(), "view_tag_show_rebate")))){
                    rebateUnitView = (TextView) vg.getChildAt(i);
                } else if (tag.equals(getResources().getString(ResourceUtils.getStringId(getContext(), "view_tag_show_first_pay")))){
                    firstPayView = (TextView) vg.getChildAt(i);
                }
            }
        }
    }

    private void setupViews() {
        findTaggedViews(this);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checked) {
                    setChecked(true);
                }
            }
        });
        if (priceInput != null) {
            priceInput.setFilters(new InputFilter[]{InputFilters.decimalFilter(20000.0, 0)});
            priceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    refreshDisplay();
                    if (getPrice() == 0) {
                        setChecked(false);
                    }
                }
            });
        }
        // The first refresh runs right after lookup, so the labels are filled before any setter is
        // called.
        refreshDisplay();

    }

    /**
     * Stage bounds are compared with price×100, so they are in hundredths of the price unit. The
     * stages are walked in order, and the first with min ≤ price×100 < max gives its ratio. If
     * none matches and price×100 is at or above the largest max, the largest ratio applies;
     * otherwise the result is 0. For example, with stages [0,10000)→5 and [10000,50000)→8, a price
     * of 50 gives 5 and a price of 600 (60000) gives 8. Null or empty stages give 0.
     */
    private float getRealRebate() {
        if (RebateConfig.stages == null) {
            return 0f;
        }
        int maxMoney = 0;
        float maxRebate = 0;
        for (RebateResultBean.Stage stage : RebateConfig.stages) {
            maxMoney = Math.max(maxMoney, stage.getMaxmoney());
            maxRebate = Math.max(maxRebate, stage.getRebateratio());
            if (getPrice() * 100 >= stage.getMinmoney() && getPrice() * 100 < stage.getMaxmoney()) {
                return stage.getRebateratio();
            }
        }
        if (getPrice() * 100 >= maxMoney) {
            return maxRebate;
        }
        return 0f;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void refreshDisplay() {
        int t = ResourceUtils.getColorId(getContext(), "xy_pay_item_orange"); // 橘色
        int t2 = ResourceUtils.getColorId(getContext(), "xy_pay_item_green"); // 绿色
        // The first-pay view starts hidden on each refresh, and only the first-payment path below
        // shows it again.
        if (firstPayView != null) {
            firstPayView.setVisibility(View.INVISIBLE);
        }
        // The unit label depends only on whether the price is typed or fixed; rebateUnitView must
        // exist for either case.
        if (priceInput != null) {
            rebateUnitView.setText("元");
        } else {
            rebateUnitView.setText("逍遥币");
        }
        rebateView.setTextColor(rebateMode == 0 ? getResources().getColor(t) : getResources().getColor(t2));
        rebateView.setVisibility(View.VISIBLE);
        if (rebateView2 != null) { // 调整第二个+角标的颜色
            rebateView2.setTextColor(rebateMode == 0 ? getResources().getColor(t) : getResources().getColor(t2));
        }

        // Tiered branch. It returns early, so the corner background set at the end of this method
        // is only updated in the fixed branch.
        if (rebateMode == 0 && !RebateConfig.isDisabled()) {
            float realRebate = getRealRebate();
            // 阶梯返利
            if (realRebate > 0) {// 这个返利是按照价格阶梯进行变化的
                if (getPrice() > 0) {
                    // For example, a price of 100 with a tier of 5 shows "100 + 5", and payAmount
                    // becomes 105.
                    coinView.setText(formatFloat(getPrice()) + " + " + formatFloat(getPrice() * (realRebate / 100)));
                    payAmount = Float.parseFloat(PayPriceItemView.formatFloat(getPrice())) + Float.parseFloat(PayPriceItemView.formatFloat(getPrice() * (realRebate / 100)));
                } else {
                    coinView.setText(formatFloat(getPrice()));
                    payAmount = Float.parseFloat(PayPriceItemView.formatFloat(getPrice()));
                }
                rebateView.setText("+" + formatFloat(realRebate) + "%");
                rebateContainer.setVisibility(View.VISIBLE);
            } else {// 这一部分是没有返利
                coinView.setText(formatFloat(getPrice()));
                payAmount = Float.parseFloat(PayPriceItemView.formatFloat(getPrice()));
                rebateContainer.setVisibility(View.GONE);
            }
            return;
        } else {// 按固定返利比例及首充计算
            // Fixed branch: bonus = price × rebate / 100, plus 1 for a first payment.
            float rebatePrice = 0;
            if (getPrice() > 0) {
                rebatePrice = getPrice() * (rebate / 100);
                // The first-payment marker goes to the dedicated firstPayView if present;
                // otherwise to rebateView2 when rebate > 0 and that view exists; otherwise the
                // main corner's text is replaced with the first-payment label.
                if (firstPaid) {
                    if (firstPayView != null) {
                        firstPayView.setVisibility(View.VISIBLE);
                    } else if (rebate > 0) {
                        // 首充 角标
                        if (rebateView2 != null) {
                            rebateView2.setVisibility(View.VISIBLE);
                        } else {
                            rebateView.setText("首充");
                        }
                    } else {
                        rebateView.setText("首充");
                    }

                    // For example, a price of 30 with rebate 10 and a first payment gives 3 + 1 =
                    // 4, shown as "30 + 4", and payAmount becomes 34.
                    rebatePrice += 1;
                } else {
                    if (rebateView2 != null) {
                        rebateView2.setVisibility(View.GONE);
                    }
                    if (firstPayView != null) {
                        firstPayView.setVisibility(View.GONE);
                    }
                }
                if (rebatePrice > 0) {
                    coinView.setText(formatFloat(getPrice()) + " + " + formatFloat(rebatePrice));
                    payAmount = Float.parseFloat(PayPriceItemView.formatFloat(getPrice())) + Float.parseFloat(PayPriceItemView.formatFloat(rebatePrice));
                } else {
                    coinView.setText(formatFloat(getPrice()));
                    payAmount = Float.parseFloat(PayPriceItemView.formatFloat(getPrice()));
                }
                // The percent text is written unless the main corner is carrying the first-payment
                // label. That is the case only when firstPaid is true, firstPayView is absent, and
                // either rebate ≤ 0 or rebateView2 is absent.
                if (!firstPaid || firstPayView != null || (rebate > 0 && rebateView2 != null)) {
                    rebateView.setText("+" + formatFloat(rebate) + "%");
                }
                // In this branch the corner container shows whenever the price is positive, even
                // at a 0% bonus, which then reads "+0%".
                rebateContainer.setVisibility(View.VISIBLE);
            } else {
                coinView.setText(formatFloat(getPrice()));
                payAmount = Float.parseFloat(PayPriceItemView.formatFloat(getPrice()));
                rebateContainer.setVisibility(View.GONE);
            }

        }


        // 角标背景
        if (rebateView2 != null && rebateView2.getVisibility() == View.VISIBLE) {
            rebateView.setBg(rebateView.getResources().getColor(ResourceUtils.getColorId(rebateView.getContext(), "xy_pay_rebate_bg")));
        } else {
            rebateView.setBg(rebateView.getResources().getColor(ResourceUtils.getColorId(rebateView.getContext(), "xy_pay_rebate_bg2")));
        }
    }

    /**
     * Fixed text is read before typed text, and an empty or missing field counts as 0. The text is
     * parsed with Float.parseFloat, so it must be a plain number, as formatDouble writes it.
     */
    public float getPrice() {
        if (priceView != null && !priceView.getText().toString().isEmpty()) {
            return Float.parseFloat(priceView.getText().toString());
        } else if (priceInput != null && !priceInput.getText().toString().isEmpty()) {
            return Float.parseFloat(priceInput.getText().toString());
        }
        return 0f;
    }

    /**
     * Returns the value cached by the last refreshDisplay; it does not recompute.
     */
    public String getXyb() {
        return formatFloat(payAmount);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    /**
     * Checking at a price ≤ 0 is refused before the no-change test, so the cell stays unchecked.
     * The listener is called only on a change to checked; unchecking is silent.
     */
    public void setChecked(boolean checked) {
        int g = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");// 设置背景 选中
        int y = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");// 设置背景 选中
        int r = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_bg_shape"); // 设置背景 没选中
        if (checked && getPrice() <= 0) return;
        if (checked == this.checked) {
            return;
        }
        this.checked = checked;
        if (checked) {
            checkIcon.setVisibility(View.VISIBLE);// 显示选中图标
            if (rebateMode == 0){ // 橘色
                setBackgroundResource(y);// 设置背景 选中
            } else { // 绿色
                setBackgroundResource(g);// 设置背景 选中
            }
            if (listener != null) {
                listener.onPositionChecked(position);
            }
        } else {
            checkIcon.setVisibility(View.GONE);// 不显示选中
            setBackgroundResource(r);
        }

    }

    /**
     * Doesn't refresh by itself, so call it before setPrice or setRebate for the change to show.
     */
    public void setFirstPaid(boolean f) {
        this.firstPaid = f;
    }

    public void setListener(PayPriceListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Applies only to fixed-price cells; a typed-price cell ignores it. The price is rounded to
     * two decimals by formatDouble, and getPrice then reads back that rounded value.
     */
    public void setPrice(float price) {
        if (priceView == null) {
            return;
        }
        priceView.setText(formatDouble(price));
        refreshDisplay();
    }

    /**
     * Used only by the non-tiered branch of refreshDisplay.
     */
    public void setRebate(float rebate) {
        this.rebate = rebate;
        refreshDisplay();
    }

    /**
     * Refreshes the texts and corner colour first, then switches the check icon and background to
     * orange for mode 0 or green for any other mode, keeping the plain background while unchecked.
     */
    public void setRebateMode(int mode) {
        int g = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_green_bg_shape");// 设置背景 选中
        int y = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_orange_bg_shape");// 设置背景 选中
        int r = ResourceUtils.getDrawableId(getContext(), "xy_pay_item_bg_shape"); // 设置背景 没选中
        int rebate_g = ResourceUtils.getDrawableId(getContext(), "xy_ic_tag_green_choice"); // 绿色选中图标
        int rebate_y = ResourceUtils.getDrawableId(getContext(), "xy_ic_tag_orange_choice"); // 橘色选中图标
        this.rebateMode = mode;
        refreshDisplay();
        if (mode == 0) { // 橘色图标
            checkIcon.setImageDrawable(getResources().getDrawable(rebate_y));
        } else { // 绿色图标
            checkIcon.setImageDrawable(getResources().getDrawable(rebate_g));
        }

        if (checked) {
            setBackgroundResource(mode == 0 ? y : g);
        } else {
            setBackgroundResource(r);
        }
    }

    /**
     * Receives the cell's position each time it changes to checked.
     */
    public interface PayPriceListener {
        void onPositionChecked(int position);
    }

}
