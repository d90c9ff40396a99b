/*
 * A selectable recharge-amount tile. After inflation it finds its child views by string tags, and
 * refreshViews keeps them in sync. The amount comes either from a fixed label set through setPrice
 * or from a field the user edits, and getPrice reads whichever one holds text. refreshViews shows
 * a bonus next to the amount, taken from either a fixed rebate percentage or the RebateConfig tier
 * the amount falls into, plus one for a first recharge. setChecked changes the selection, rejects
 * a zero amount and reports newly checked tiles to the listener by position; setters that change
 * price, rebate or mode redraw at once.
 */
package com.lorretra.market.view;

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
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.xysdk.bean.RebateResultBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import com.lorretra.market.utils.ToastUtils;
import com.lorretra.xysdk.api.RebateConfig;

/**
 * 支付页面面额单元
 */
public class PayPriceItemView extends RelativeLayout {
    /**
     * Fixed rebate percentage set by setRebate. refreshViews uses it unless rebateMode is 0 and
     * RebateConfig reports non-fixed rebates.
     */
    float rebate = 0;
    private ImageView checkIcon;
    // 勾选的标志
    private boolean checked = false;
    CornerScaleTextView tagLabel;
    // 返利百分比
    CornerScaleTextView rebateLabel;
    CornerScaleTextView bonusLabel;
    // 额度展示
    private TextView priceLabel;
    // 额度输入
    private EditText priceInput;
    // 价格相关
    private TextView totalText;
    // 选择状态的指示View
    private View selectedBackground;
    // 单位标签
    private TextView unitLabel;
    // 首充标志
    private boolean firstPaid = false;
    // 在父布局中的位置
    private int position = -1;
    private OnItemCheckedListener listener;
    /**
     * 0 selects the red recommended styling and tiered rebates; any other value selects
     * green/orange styling and the fixed rebate.
     */
    private int rebateMode = 1;

    public PayPriceItemView(Context context) {
        super(context);
    }

    public PayPriceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayPriceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero returns "0" without formatting. Otherwise the text from ResourceStrings.formatMoney is
     * parsed as a BigDecimal and its trailing zeros are stripped, so "12.50" prints as "12.5" and
     * "100.00" as "100"; toPlainString keeps it out of exponent notation.
     */
    public static String formatNumber(float number) {
        if (number == 0) {
            return "0";
        }
        BigDecimal bigDecimal = new BigDecimal(ResourceStrings.formatMoney(number));
        return bigDecimal.stripTrailingZeros().toPlainString();
    }

    /**
     * Keeps at most two decimals and drops trailing zeros, so 10.0 gives "10" and 3.456 gives
     * "3.46". Locale.US fixes the decimal point as '.', so getPrice can parse the label text back
     * with Float.parseFloat whatever the device locale.
     */
    public static String formatDouble(double number) {
        DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(number);
    }

    /**
     * Walks the subtree depth-first, descending into each child group before testing the child
     * itself. It binds fields by comparing each tag with the tag resources; a tag that is not a
     * String would fail the cast.
     */
    private void findViews(ViewGroup viewGroup) {
        // 遍历所有childView
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            if (viewGroup.getChildAt(index) instanceof ViewGroup) {
                findViews((ViewGroup) viewGroup.getChildAt(index));
            }
            String tag = (String) viewGroup.getChildAt(index).getTag();
            if (tag != null) {
                if (tag.equals(getResources().getString(R.string.pay_priceItemView_checkIcon_tag))) {
                    checkIcon = (ImageView) viewGroup.getChildAt(index);
                } else if (tag.equals(getResources().getString(R.string.pay_priceItemView_rebate_tag))) {
                    rebateLabel = (CornerScaleTextView) viewGroup.getChildAt(index);
                } else if (tag.equals(getResources().getString(R.string.pay_priceItemView_bonus_tag))) {
                    bonusLabel = (CornerScaleTextView) viewGroup.getChildAt(index);
                } else if (tag.equals(getResources().getString(R.string.pay_price_itemView_total_tag))) {
                    totalText = (TextView) viewGroup.getChildAt(index);
                } else if (tag.equals(getResources().getString(R.string.pay_priceItem_view_checkAmount_tag))) {
                    // One tag serves both variants: an EditText becomes the editable amount and
                    // any other view becomes the fixed label, which getPrice prefers.
                    if (viewGroup.getChildAt(index) instanceof EditText) {
                        priceInput = (EditText) viewGroup.getChildAt(index);
                    } else {
                        priceLabel = (TextView) viewGroup.getChildAt(index);
                    }

                } else if (tag.equals(getResources().getString(R.string.pay_priceItemView_unit_tag))) {
                    unitLabel = (TextView) viewGroup.getChildAt(index);
                } else if (tag.equals(getResources().getString(R.string.pay_priceItemView_rectangle_tag))) {
                    selectedBackground = viewGroup.getChildAt(index);
                }
            }
        }
        // Found by id rather than by tag and may stay null, so every use of tagLabel is
        // null-checked.
        tagLabel = (CornerScaleTextView) PayPriceItemView.this.findViewById(R.id.tv_tag);
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        // Fields must be bound before any listener or refreshViews runs, because refreshViews
        // dereferences unitLabel, rebateLabel and totalText without null checks.
        findViews(this);
        //设置单个item的监听器
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap only selects. Deselection happens through setChecked(false), for example
                // when the amount becomes zero.
                if (!checked) {
                    setChecked(true);
                }
            }
        });
        /**
         设置输入框的输入展示
         */
        if (priceInput != null) {
            priceInput.setFilters(new InputFilter[]{InputFilters.decimalFilter(20000d, 0)});
            priceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Redraws first so the bonus text matches the new amount, then drops the
                    // selection once the amount reads as zero, which includes an emptied field.
                    refreshViews();
                    if (getPrice() == 0) {
                        setChecked(false);
                    }
                    GridLayout.LayoutParams gridLayoutParams = (GridLayout.LayoutParams) getLayoutParams();
                }
            });
        }
        refreshViews();
    }

    /**
     * Compares the price times 100 with each stage's half-open [minmoney, maxmoney) range and
     * returns the first matching ratio; price 50 gives 5000, which matches a stage from 1000 to
     * 10000. If no stage matches and the scaled price is at or above the largest maxmoney, the
     * largest ratio applies, otherwise 0. With no stages configured the result is also 0.
     */
    private float getRealRebate() {
        List<RebateResultBean.Stage> stages = RebateConfig.rebateStages;
        if (stages == null)
            return 0.0f;
        float max_rebate_ratio = 0.0f;
        int max_end_money = 0;
        for (RebateResultBean.Stage stage : stages) {
            max_end_money = Math.max(max_end_money, stage.getMaxmoney());
            max_rebate_ratio = Math.max(max_rebate_ratio, stage.getRebateratio());
            if (getPrice() * 100 >= stage.getMinmoney() && getPrice() * 100 < stage.getMaxmoney()) {
                return stage.getRebateratio();
            }
        }
        if (getPrice() * 100 >= max_end_money) {
            return max_rebate_ratio;
        }
        return 0.0f;
    }

    /**
     * @return 返回选择状态
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * @return 是否存在首充奖励
     */
    public boolean isFirstPaid() {
        return firstPaid;
    }

    public EditText getEtPrice() {
        return priceInput;
    }

    /**
     * 获取当前输入或选择的充值额度
     */
    public float getPrice() {
        // A non-empty fixed label wins over the input field. When neither holds text the price is
        // 0.
        if (priceLabel != null && !priceLabel.getText().toString().isEmpty()) {
            return Float.parseFloat(priceLabel.getText().toString());
        } else if (priceInput != null && !priceInput.getText().toString().isEmpty()) {
            return Float.parseFloat(priceInput.getText().toString());
        }
        return 0;
    }

    /**
     * 刷新页面显示
     */
    public void refreshViews() {
        // Each pass resets visibility before deciding it, so nothing lingers from an earlier
        // amount or first-paid flag.
        if (tagLabel != null) {
            tagLabel.setVisibility(View.INVISIBLE);
            int res = rebateMode == 0 ? R.color.content_red : R.color.content_green;
            tagLabel.setBg(getResources().getColor(res));
        }
        unitLabel.setText("逍遥币");
        if (bonusLabel != null) {
            int res = rebateMode == 0 ? R.color.content_red : R.color.content_orange;
            bonusLabel.setTextColor(getResources().getColor(res));
            bonusLabel.setVisibility(View.GONE);
        }
        int rebate_text_color = R.color.content_red;
        if (rebateMode != 0) {
            rebate_text_color = R.color.content_orange;
        }
        rebateLabel.setTextColor(getResources().getColor(rebate_text_color));
        rebateLabel.setVisibility(View.VISIBLE);
        float rebateValue = rebate;
        if (rebateMode == 0 && !RebateConfig.isFixedRebate()) {
            //获得当前充值金额的返利比例
            rebateValue = getRealRebate();
        }

        if (getPrice() > 0) {
            rebateLabel.setVisibility(View.VISIBLE);
            // Bonus in coins is the price times the percentage over 100, so 100 at 5% gives 5. A
            // first recharge adds 1 more, which shows as "100 + 6".
            float finalCash = getPrice() * (rebateValue / 100);
            // 显示首充奖励
            if (firstPaid) {
                if (tagLabel != null) {
                    tagLabel.setVisibility(View.VISIBLE);
                }

                if (rebateValue > 0 && bonusLabel != null) {
                    bonusLabel.setVisibility(View.VISIBLE);
                } else if (rebateValue <= 0) {
                    rebateLabel.setText("首充");
                    if (tagLabel != null)
                        rebateLabel.setVisibility(View.GONE);
                }
                finalCash += 1;
            } else {
                if (bonusLabel != null) {
                    bonusLabel.setVisibility(View.GONE);
                }
                if (tagLabel != null) {
                    tagLabel.setVisibility(View.INVISIBLE);
                }
            }
            // With no rebate and no first recharge, finalCash is 0 and only the amount is shown.
            if (finalCash > 0) {
                totalText.setText(formatNumber(getPrice()) + " + " + formatNumber(finalCash));
            } else {
                totalText.setText(formatNumber(getPrice()));
            }
            if (rebateValue > 0) {
                // 首充奖励不按照百分比算
                rebateLabel.setText("+" + formatNumber(rebateValue) + "%");
            }
        } else {
            totalText.setText(formatNumber(getPrice()));
            rebateLabel.setVisibility(GONE);
            if (bonusLabel != null) {
                bonusLabel.setVisibility(GONE);
            }
        }

        int bg_num = R.color.bg_edit_rebate;
        // The darker background marks the state in which the bonus label sits beside the rebate
        // label.
        if (bonusLabel != null && bonusLabel.getVisibility() == View.VISIBLE) {
            bg_num = R.color.bg_edit_rebate_double;
            rebateLabel.setBg(getResources().getColor(bg_num));
        } else {
            rebateLabel.setBg(getResources().getColor(bg_num));
        }
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only from this point on, so findViews and the listeners are set up
        // here rather than in the constructors.
        super.onFinishInflate();
        setupListeners();
    }

    /**
     * 设置View选中状态
     */
    public void setChecked(boolean checked) {
        // Selecting a zero amount shows a toast and leaves the state unchanged. Deselecting is
        // always allowed.
        if (checked && getPrice() <= 0) {
            ToastUtils.showToastWithDuration(this.getContext(), "充值金额不能为0", 1);
            return;
        }
        // A repeated call with the same state does nothing. The listener therefore fires once per
        // change to checked and never on unchecking.
        if (checked == this.checked)
            return;
        this.checked = checked;
        if (checked) {
            checkIcon.setVisibility(View.VISIBLE);
            int bgRes = rebateMode == 0 ? R.drawable.bg_rectangle_pay_price_item_selected_recommend : R.drawable.bg_rectangle_pay_price_item_selected;
            selectedBackground.setBackgroundResource(bgRes);
            if (listener != null) {
                // position stays -1 unless setPosition was called.
                listener.onItemChecked(this.position);
            }
        } else {
            checkIcon.setVisibility(View.INVISIBLE);
            selectedBackground.setBackground(null);
        }
    }

    /**
     * 添加首充奖励
     */
    public void setFirstPaid(boolean firstPaid) {
        // Does not redraw. The flag takes effect on the next refreshViews, for example through
        // setPrice or setRebate.
        this.firstPaid = firstPaid;
    }

    public void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * @param position 所处父布局的位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    // 充值额度
    public void setPrice(float price) {
        // Only tiles with a fixed label accept a price; the editable variant gets its amount from
        // typing.
        if (priceLabel == null)
            return;
        priceLabel.setText(formatDouble(price));
        refreshViews();
    }

    /**
     * 设置返利百分比
     */
    public void setRebate(float rebate) {
        this.rebate = rebate;
        refreshViews();
    }

    public void setRebateMode(int mode) {
        this.rebateMode = mode;
        refreshViews();
        // The icon, and the highlight background if the tile is selected, are swapped to match the
        // mode, using the same choice setChecked makes.
        if (mode == 0) {
            checkIcon.setImageDrawable(checkIcon.getContext().getDrawable(R.drawable.ic_select_price_item_normal_price_recommend));
        } else {
            checkIcon.setImageDrawable(checkIcon.getContext().getDrawable(R.drawable.ic_select_price_item_normal));
        }
        if (checked) {
            int bgRes = mode == 0 ? R.drawable.bg_rectangle_pay_price_item_selected_recommend : R.drawable.bg_rectangle_pay_price_item_selected;
            selectedBackground.setBackgroundResource(bgRes);
        }
    }

    /**
     * item被选中的点击回调接口
     */
    public interface OnItemCheckedListener {
        void onItemChecked(int position);
    }
}
