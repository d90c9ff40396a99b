/*
 * Binds bill rows for the XYB balance: a title built from the goods name or the bill category,
 * optional info, date, total amount and an expandable nested list of per-order details. Each row
 * view owns one nested ExpandListView with its own XybDetailAdapter; both are created once when
 * the view is inflated and reused whenever it is recycled. Detail items are handed to the nested
 * adapter only while the row is expanded. The expanded flag lives on each XYBBillUIData item and
 * is toggled by tapping the row header, which redraws the whole list and rotates the arrow.
 */
package com.lorretra.xysdk.ui.adapter;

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

import com.lorretra.xysdk.bean.XYBBillUIData;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.ExpandListView;

public class XybBillAdapter extends BaseListAdapter<XYBBillUIData> {

    public XybBillAdapter(Context context) {
        super(context);
    }

    /**
     * A non-empty goods name wins and is shown after a localized prefix. Otherwise the category
     * picks a localized label: unknown categories give "", and a null category throws
     * NullPointerException from the string switch.
     */
    String billTitle(String goodsName, String category) {
        String title;
        if (!TextUtils.isEmpty(goodsName)) {
            title = Formatter.getLocalizedString(context, "xy_prefix_buy") + goodsName;
        } else {
            switch (category) {
                case "overdue":
                    title = Formatter.getLocalizedString(context, "xy_xyb_overdue");
                    break;
                case "xypay":
                    title = Formatter.getLocalizedString(context, "xy_xyb_pay");
                    break;
                case "pay_rebate":
                    title = Formatter.getLocalizedString(context, "xy_xyb_pay_rebate");
                    break;
                case "recharge_rebate":
                    title = Formatter.getLocalizedString(context, "xy_xyb_recharge_rebate");
                    break;
                case "recharge":
                    title = Formatter.getLocalizedString(context, "xy_xyb_recharge");
                    break;
                case "retroactive":
                    title = Formatter.getLocalizedString(context, "xy_xyb_retroactive");
                    break;
                case "points_convert":
                    title = Formatter.getLocalizedString(context, "xy_xyb_exchange");
                    break;
                case "month_recharge_rebate":
                    title = Formatter.getLocalizedString(context, "xy_xyb_month_rebate");
                    break;
                default:
                    title = "";
                    break;
            }
        }

        return title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final XYBBillUIData item = getItem(position);
        XybBillViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "xy_item_xyb_bill"), parent, false);
            holder = new XybBillViewHolder();
            holder.expandLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getViewId(context, "btn_expand"));
            holder.arrowView = convertView.findViewById(ResourceUtils.getViewId(context, "iv_arrow"));
            holder.titleView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_title"));
            holder.infoView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_info"));
            holder.dateView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_date"));
            holder.totalAmountView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_total_amount"));
            // The nested adapter is created at inflation rather than on bind, so each recycled row
            // keeps exactly one adapter, reached later through getAdapter.
            holder.detailsList = convertView.findViewById(ResourceUtils.getViewId(context, "lv_details"));
            holder.detailsList.setAdapter(new XybDetailAdapter(context));
            convertView.setTag(holder);
        } else {
            holder = (XybBillViewHolder) convertView.getTag();
        }

        // The item's subject is what is passed in as the goods name.
        holder.titleView.setText(billTitle(item.getSubject(), item.getBillCategory()));

        if (TextUtils.isEmpty(item.getInfo())) {
            holder.infoView.setVisibility(View.GONE);
        } else {
            holder.infoView.setVisibility(View.VISIBLE);
            holder.infoView.setText(item.getInfo());
        }

        holder.dateView.setText(item.getDate());
        holder.totalAmountView.setText(item.getTotalAmount());

        // The list is reset to hidden first so that a view recycled from an expanded row does not
        // stay open. The nested adapter receives this item's details only when the row is
        // expanded; otherwise it keeps whatever it held before, unseen.
        holder.detailsList.setVisibility(View.GONE);
        if (item.isShowDetails()) {
            holder.detailsList.setVisibility(View.VISIBLE);
            ((XybDetailAdapter) holder.detailsList.getAdapter()).addItems(item.getLstDetails(), true);
        }

        // Rows whose detail list is null or empty cannot be toggled: they get no arrow and no
        // click handler.
        if (item.getLstDetails() == null || item.getLstDetails().isEmpty()) {
            holder.arrowView.setVisibility(View.INVISIBLE);
            holder.expandLayout.setOnClickListener(null);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            // Toggling the item's flag and calling notifyDataSetChanged on this outer adapter
            // rebinds every visible row, including this row's nested list.
            holder.expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setShowDetails(!item.isShowDetails());
                    notifyDataSetChanged();
                }
            });

            int expandIcon = ResourceUtils.getDrawableId(context, "xy_icon_expand");
            // As in the cash bill list, the cast requires a bitmap drawable, and each bind of an
            // expanded row builds a new copy rotated 90 degrees.
            BitmapDrawable arrowBitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(expandIcon);
            Bitmap bitmap = arrowBitmapDrawable.getBitmap();
            if (item.isShowDetails()) {
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            holder.arrowView.setImageBitmap(bitmap);
        }

        return convertView;
    }

    private static class XybBillViewHolder {
        private LinearLayout expandLayout;
        private ImageView arrowView;
        private TextView titleView;
        private TextView infoView;
        private TextView dateView;
        private TextView totalAmountView;
        private ExpandListView detailsList;
    }
}
