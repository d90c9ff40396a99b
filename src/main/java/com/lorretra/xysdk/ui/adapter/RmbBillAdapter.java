/*
 * Binds cash-payment bill rows: title, info, date, amount, a localized payment-channel name and an
 * expandable line holding the order number. Rows with an order number get a clickable header that
 * flips the item's showDetails flag and redraws the list, and their arrow icon is rotated 90
 * degrees while expanded. Rows without an order number show no arrow and cannot expand. Expansion
 * state lives on each RMBBillUIData item rather than on the view, so it survives view recycling
 * and scrolling.
 */
package com.lorretra.xysdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.RMBBillUIData;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;

public class RmbBillAdapter extends BaseListAdapter<RMBBillUIData> {

    public RmbBillAdapter(Context context) {
        super(context);
    }

    /**
     * Maps a payment channel code to its localized name, and unknown codes give an empty string. A
     * null channel makes the string switch throw NullPointerException.
     */
    String channelName(String channel) {
        String channelName;
        switch(channel) {
            case "alipay":
                channelName = Formatter.getLocalizedString(context, "xy_rmb_channel_alibaba");
                break;
            case "wx_pub_qr":
                channelName = Formatter.getLocalizedString(context, "xy_rmb_channel_wechat");
                break;
            case "upacp":
                channelName = Formatter.getLocalizedString(context, "xy_rmb_channel_union");
                break;
            case "qpay":
                channelName = Formatter.getLocalizedString(context, "xy_rmb_channel_qq");
                break;
            case "bfb":
                channelName = Formatter.getLocalizedString(context, "xy_rmb_channel_baidu");
                break;
            default:
                channelName = "";
                break;
        }

        return channelName;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        RMBBillUIData item = getItem(position);
        RmbBillViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "xy_item_rmb_bill"),
                    parent, false);
            holder = new RmbBillViewHolder();
            holder.expandLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getViewId(context, "btn_expand"));
            holder.arrowView = convertView.findViewById(ResourceUtils.getViewId(context, "iv_arrow"));
            holder.titleView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_title"));
            holder.infoView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_info"));
            holder.dateView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_date"));
            holder.amountView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_amount"));
            holder.channelView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_channel"));
            holder.detailsView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_details"));
            convertView.setTag(holder);
        } else {
            holder = (RmbBillViewHolder) convertView.getTag();
        }

        holder.titleView.setText(item.getTitle());
        holder.infoView.setText(item.getInfo());
        holder.dateView.setText(item.getDate());
        holder.amountView.setText(item.getAmount());
        holder.channelView.setText(channelName(item.getChannel()));
        // Visibility follows the item's flag first, but the branch below can still force the
        // details to GONE.
        holder.detailsView.setVisibility(item.isShowDetails() ? View.VISIBLE : View.GONE);

        // With a null or empty order number the arrow is hidden but keeps its space, and the
        // details are forced hidden even if showDetails is set. The click listener is cleared so
        // that a recycled view does not keep another row's handler.
        if (TextUtils.isEmpty(item.getOrderNumber())) {
            holder.arrowView.setVisibility(View.INVISIBLE);
            holder.detailsView.setVisibility(View.GONE);
            holder.expandLayout.setOnClickListener(null);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.detailsView.setText(Formatter.getLocalizedString(context, "xy_prefix_order_number") + item.getOrderNumber());
            // The listener captures this row's item. Toggling its flag and calling
            // notifyDataSetChanged rebinds every visible row, which updates both the details
            // visibility and the arrow rotation.
            holder.expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setShowDetails(!item.isShowDetails());
                    notifyDataSetChanged();
                }
            });

            int expandIcon = ResourceUtils.getDrawableId(context, "xy_icon_expand");
            // The cast requires the expand icon resource to be a bitmap drawable; any other
            // drawable type throws ClassCastException here.
            BitmapDrawable arrowBitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(expandIcon);
            Bitmap bitmap = arrowBitmapDrawable.getBitmap();
            // Each bind of an expanded row builds a new rotated, filtered copy of the bitmap.
            // Collapsed rows use the drawable's own bitmap directly.
            if (item.isShowDetails()) {
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            holder.arrowView.setImageBitmap(bitmap);
        }

        return convertView;
    }

    private static class RmbBillViewHolder {
        private LinearLayout expandLayout;
        private ImageView arrowView;
        private TextView titleView;
        private TextView infoView;
        private TextView dateView;
        private TextView amountView;
        private TextView channelView;
        private TextView detailsView;
    }
}
