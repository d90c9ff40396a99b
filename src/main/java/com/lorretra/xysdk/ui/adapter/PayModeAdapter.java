/*
 * Lists the payment methods to choose from and tracks the user's pick. The constructor builds the
 * rows once, and the optional first entry depends on its flag. The rest depend on
 * SdkConfig.isSpecialAccount(). Selection is kept twice, as each item's selected flag, which
 * getView and getSelectedModeId read, and as selectedPosition, which selectPosition uses to clear
 * the old flag.
 */
package com.lorretra.xysdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.PayModeUIData;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class PayModeAdapter extends BaseListAdapter<PayModeUIData> {
    /**
     * Index of the row whose flag was last set by selectPosition, or -1 before any pick.
     */
    private int selectedPosition = -1;

    public PayModeAdapter(boolean showXYBRecharge, Context context) {
        super(context);
        // Both branches differ only in the flag passed, so this just forwards showXYBRecharge.
        List<PayModeUIData> items = showXYBRecharge ? getPayModes(true) : getPayModes(false);
        addItems(items, true);
    }

    /**
     * Builds rows as (mode id, icon, localized label). With the flag set, mode 0 comes first.
     * Special accounts then get modes 1, 4, 2 and 5, and other accounts get 1, 3 and 5. So a list
     * has three to five rows.
     */
    private List<PayModeUIData> getPayModes(boolean isShowXYBRecharge) {
        List<PayModeUIData> payModes = new ArrayList<>();
        if(isShowXYBRecharge){
            payModes.add(new PayModeUIData(0, ResourceUtils.getDrawableId(context, "xy_icon_xy"), com.lorretra.xysdk.helper.Formatter.getLocalizedString(this.context, "xy_pay_xyb")));
        }

        if (SdkConfig.isSpecialAccount()) {
            payModes.add(new PayModeUIData(1, ResourceUtils.getDrawableId(context, "xy_icon_ali"), com.lorretra.xysdk.helper.Formatter.getLocalizedString(this.context, "xy_pay_alibaba")));
            payModes.add(new PayModeUIData(4, ResourceUtils.getDrawableId(context, "xy_icon_wechat"), com.lorretra.xysdk.helper.Formatter.getLocalizedString(this.context, "xy_pay_wechat_qr")));
            payModes.add(new PayModeUIData(2, ResourceUtils.getDrawableId(context, "xy_icon_ali"), com.lorretra.xysdk.helper.Formatter.getLocalizedString(this.context, "xy_pay_alibaba_qr")));
            payModes.add(new PayModeUIData(5, ResourceUtils.getDrawableId(context, "xy_icon_union"), com.lorretra.xysdk.helper.Formatter.getLocalizedString(this.context, "xy_pay_union")));
        } else {
            payModes.add(new PayModeUIData(1, ResourceUtils.getDrawableId(context, "xy_icon_ali"), com.lorretra.xysdk.helper.Formatter.getLocalizedString(this.context, "xy_pay_alibaba")));
            payModes.add(new PayModeUIData(3, ResourceUtils.getDrawableId(context, "xy_icon_wechat"), com.lorretra.xysdk.helper.Formatter.getLocalizedString(this.context, "xy_pay_wechat")));
            payModes.add(new PayModeUIData(5, ResourceUtils.getDrawableId(context, "xy_icon_union"), com.lorretra.xysdk.helper.Formatter.getLocalizedString(this.context, "xy_pay_union")));
        }
        return payModes;
    }

    /**
     * Returns the mode id of the first row whose flag is set, or -1 when none is. It reads the
     * flags rather than selectedPosition.
     */
    public int getSelectedModeId() {
        List<PayModeUIData> payModes = getItems();
        for (PayModeUIData m : payModes) {
            if (m.isSelected()) {
                return m.getModeId();
            }
        }
        return -1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayModeViewHolder holder;
        PayModeUIData mode = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId(this.context, "xy_item_pay_mode"), parent, false);
            holder = new PayModeViewHolder();
            holder.containerView = (RelativeLayout) convertView.findViewById(ResourceUtils.getId(this.context, "container"));
            holder.iconView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_icon"));
            holder.modeTextView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_mode"));
            holder.radioView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "btn_radio"));
            convertView.setTag(holder);
        } else {
            holder = (PayModeViewHolder) convertView.getTag();
        }
        // Background and radio image both follow the item's flag, so a selection change needs a
        // refresh to show.
        holder.containerView.setBackgroundResource(ResourceUtils.getDrawableId(this.context, mode.isSelected() ? "xy_common_item_selected_shape" : "xy_common_item_normal_shape"));
        holder.iconView.setBackgroundResource(mode.getIconId());
        holder.modeTextView.setText(mode.getText());
        holder.radioView.setBackgroundResource(ResourceUtils.getDrawableId(this.context, mode.isSelected() ? "xy_pay_check" : "xy_pay_uncheck"));
        return convertView;
    }

    /**
     * Picking the current row does nothing. Otherwise the previous row's flag is cleared before
     * the new one is set, so at most one flag is set through this path. Selecting 2 and then 0
     * leaves only row 0 flagged.
     */
    public void selectPosition(int position) {
        if (this.selectedPosition == position) {
            return;
        }

        if (this.selectedPosition >= 0) {
            items.get(this.selectedPosition).setSelected(false);
        }
        items.get(position).setSelected(true);
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's four views for recycled rows.
     */
    private static class PayModeViewHolder {
        private RelativeLayout containerView;
        private TextView iconView;
        private TextView modeTextView;
        private TextView radioView;
    }
}
