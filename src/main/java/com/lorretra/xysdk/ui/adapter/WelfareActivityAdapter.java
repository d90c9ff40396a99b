/*
 * Binds welfare activity rows in the shared xy_item_welfare layout. As a BaseRecyclerAdapter, it
 * sends row taps to the OnItemClickListener. The participate button forwards to the row's own
 * click, so the button and the row reach the same listener.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.WelfareActivityBean;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * Welfare activities with title and date range, in the welfare row layout. The participate button
 * acts like a tap on the row.
 */
public class WelfareActivityAdapter extends BaseRecyclerAdapter<WelfareActivityBean.Info> {

    public WelfareActivityAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getItemLayoutName(int viewType) {
        return "xy_item_welfare";
    }

    @Override
    protected void bindItem(final ItemViewHolder holder, int position, WelfareActivityBean.Info item) {
        ImageView iconView = holder.getView("iv_icon");
        TextView nameView = holder.getView("tv_name");
        TextView dateView = holder.getView("tv_date");
        TextView descView = holder.getView("tv_desc");
        TextView buttonView = holder.getView("btn");

        // Every row gets the same fixed activity icon as a background, not an image from the item.
        iconView.setBackgroundResource(ResourceUtils.getDrawableId(context, "xy_icon_mini_activity"));
        nameView.setText(item.getTitle());
        dateView.setText(Formatter.formatDate(item.getStartdate()) + " - " + Formatter.formatDate(item.getEnddate()));
        // The layout's description view is hidden on every bind, since nothing here fills it.
        descView.setVisibility(View.GONE);
        buttonView.setBackgroundResource(ResourceUtils.getDrawableId(context, "xy_orange_btn_selector"));
        buttonView.setText(Formatter.getLocalizedString(context, "xy_btn_participate"));
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the row's own click handling, so any change to the row listener
                // also changes what the button does.
                holder.itemView.performClick();
            }
        });
    }
}
