/*
 * Shows welfare entries, each with an icon, name, date range, optional description and an action
 * button. The button's look and behavior depend on the entry type (1, 2 or 3) and, for type 3, on
 * a status and a gift code. A click either navigates directly through Navigator using
 * SdkConfig.currentActivity or is forwarded to a WelfareListener registered with setListener. The
 * listener is read at click time, so it can be set after rows are drawn; while none is set, those
 * clicks do nothing. Color resource ids are resolved once in the constructor and reused on every
 * bind.
 */
package com.lorretra.xysdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.WelfareInfoBean;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.tools.ResourceUtils;

public class WelfareAdapter extends BaseListAdapter<WelfareInfoBean> {

    /**
     * May be null; every callback site checks it before calling.
     */
    private WelfareListener listener;

    /**
     * These hold color resource ids passed to getColor, not color values. They stay -1 until the
     * constructor resolves them.
     */
    private int whiteColor = -1;
    private int blueColor = -1;
    private int orangeColor = -1;

    /**
     * onReceive gets the item id of a gift not yet received, onCopy gets the gift code of one
     * already received, and type 2 rows fire onCheck with no argument.
     */
    public interface WelfareListener {
        void onReceive(String id);
        void onCopy(String gitfCode);
        void onCheck();
    }

    public WelfareAdapter(Context context) {
        super(context);

        whiteColor = ResourceUtils.getColorId(context, "xy_white");
        blueColor = ResourceUtils.getColorId(context, "xy_common_blue");
        orangeColor = ResourceUtils.getColorId(context, "xy_common_orange");
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WelfareInfoBean item = getItem(position);
        WelfareViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "xy_item_welfare"), parent, false);
            holder = new WelfareViewHolder();
            holder.iconView = convertView.findViewById(ResourceUtils.getViewId(context, "iv_icon"));
            holder.nameView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_name"));
            holder.dateView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_date"));
            holder.descView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_desc"));
            holder.buttonView = convertView.findViewById(ResourceUtils.getViewId(context, "btn"));
            convertView.setTag(holder);
        } else {
            holder = (WelfareViewHolder) convertView.getTag();
        }

        // For an unknown type getTypeIcon returns 0, which also clears any icon a recycled view
        // was showing.
        holder.iconView.setBackgroundResource(getTypeIcon(item.getType()));
        holder.nameView.setText(item.getName());
        holder.dateView.setText(formatDateRange(item.getStartDate(), item.getEndDate()));
        bindDesc(position, holder.descView, item.getDesc());
        bindButton(holder.buttonView, item);

        return convertView;
    }

    public void setListener(WelfareListener listener) {
        this.listener = listener;
    }

    /**
     * Types other than 1, 2 and 3 leave the result at 0, which clears the icon.
     */
    private int getTypeIcon(int type) {
        int result = 0;
        switch (type) {
            case 1:
                result = ResourceUtils.getDrawableId(context, "xy_icon_mini_activity");
                break;
            case 2:
                result = ResourceUtils.getDrawableId(context, "xy_icon_mini_coupon");
                break;
            case 3:
                result = ResourceUtils.getDrawableId(context, "xy_icon_mini_gift");
                break;
        }
        return result;
    }

    /**
     * Joins the two strings with " - ", so "a" and "b" give "a - b"; a null argument appears as
     * the text "null".
     */
    private String formatDateRange(String start, String end) {
        return start + " - " + end;
    }

    /**
     * The null check lets a layout without a description view still bind.
     */
    private void bindDesc(int position, TextView descView, String desc) {
        if (descView == null)
            return;

        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);

            // Description color alternates by row: even positions are blue and odd positions
            // orange, so row 0 is blue and row 1 orange.
            int colorId = (position % 2 == 0) ? blueColor : orangeColor;
            descView.setTextColor(context.getResources().getColor(colorId));
        }
    }

    private void bindButton(TextView buttonView, final WelfareInfoBean item) {
        if (buttonView == null)
            return;

        // The button is reset first because views are recycled. A type or status that matches no
        // branch below leaves it with no listener, no background and empty text.
        buttonView.setOnClickListener(null);
        buttonView.setBackgroundResource(0);
        buttonView.setText("");

        // These values are copied into final locals so the anonymous listeners below can capture
        // them.
        final String status = item.getStatus();
        final String code = item.getCode();
        final String url = item.getUrl();
        final String method = item.getMethod();
        int type = item.getType();

        switch (type) {
            case 1:
                buttonView.setBackgroundResource(ResourceUtils.getDrawableId(context, "xy_orange_btn_selector"));
                buttonView.setTextColor(context.getResources().getColor(whiteColor));
                buttonView.setText(Formatter.getLocalizedString(context, "xy_btn_participate"));
                // A type 1 button always shows the participate label, but it gets a click handler
                // only when the url is non-empty.
                if (!TextUtils.isEmpty(url)) {
                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Method "detail" opens a market detail page, using the id and "from"
                            // values extracted from the url plus fixed source arguments.
                            // "activity" and "activityEx" open the url itself, and any other
                            // method does nothing on click.
                            if ("detail".equals(method)) {
                                String id = Formatter.getIdParam(url);
                                String from = Formatter.getFromParam(url);
                                Navigator.openMarketDetail(SdkConfig.currentActivity, id, from, "sdkwelfare", "1");
                            } else if ("activity".equals(method) || "activityEx".equals(method)) {
                                Navigator.openUrl(SdkConfig.currentActivity, url);
                            }
                        }
                    });
                }
                break;
            case 2:
                buttonView.setBackgroundResource(ResourceUtils.getDrawableId(context, "xy_green_btn_selector"));
                buttonView.setTextColor(context.getResources().getColor(whiteColor));
                buttonView.setText(Formatter.getLocalizedString(context, "xy_btn_check"));
                // Type 2 always gets a handler, which only notifies the listener.
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCheck();
                        }
                    }
                });
                break;
            case 3:
                // A received gift (status "1" with a non-empty code) offers copying the code, and
                // status "0" offers receiving it. Status "1" with an empty code, or any other
                // status, leaves the button blank.
                if (!TextUtils.isEmpty(code) && "1".equals(status)) {
                    buttonView.setBackgroundResource(ResourceUtils.getDrawableId(context, "xy_blue_btn_selector"));
                    buttonView.setTextColor(context.getResources().getColor(whiteColor));
                    buttonView.setText(Formatter.getLocalizedString(context, "xy_btn_copy_gift_code"));
                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCopy(code);
                            }
                        }
                    });
                } else if ("0".equals(status)) {
                    buttonView.setBackgroundResource(ResourceUtils.getDrawableId(context, "xy_light_blue_btn_selector"));
                    buttonView.setTextColor(context.getResources().getColor(blueColor));
                    buttonView.setText(Formatter.getLocalizedString(context, "xy_btn_click_receive"));
                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id is read from the item at click time, and an empty id
                            // suppresses the callback.
                            if (listener != null && !TextUtils.isEmpty(item.getId())) {
                                listener.onReceive(item.getId());
                            }
                        }
                    });
                }
                break;
        }
    }

    private static class WelfareViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView dateView;
        private TextView descView;
        private TextView buttonView;
    }
}
