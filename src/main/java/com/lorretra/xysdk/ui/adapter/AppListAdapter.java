/*
 * Lists games as icon-and-name cells built on BaseLevelAdapter. When showMore is set and the list
 * is not empty, getItemCount adds one extra position past the data. getItemViewType marks that
 * position as the "more" cell and getItemLayoutName inflates its own layout for it.
 * onBindViewHolder binds the "more" cell itself and passes the game rows to the base class, which
 * calls bindItem.
 */
package com.lorretra.xysdk.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.tools.ImageLoader;

/**
 * Games with icon and name; a tap opens the game's detail page in the market. With showMore the
 * list ends in a "more" cell that asks the listener to show the full list.
 */
public class AppListAdapter extends BaseLevelAdapter<AppBean.AppInfo> {

    public interface AppListListener {
        void showAppListDialog();
    }

    private static final int TYPE_APP = 0;
    private static final int TYPE_MORE = 1;

    private final Activity activity;
    private final String source;
    private final boolean showMore;
    private AppListListener appListListener;

    public AppListAdapter(Activity activity, String source, boolean showMore) {
        super(activity);
        this.activity = activity;
        this.source = source;
        this.showMore = showMore;
    }

    public void setAppListListener(AppListListener appListListener) {
        this.appListListener = appListListener;
    }

    @Override
    public int getItemCount() {
        // The "more" cell is added only after at least one game.
        return items.isEmpty() || !showMore ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 games and showMore, the count is 4 and position 3 is the "more"
        // cell.
        return position < items.size() ? TYPE_APP : TYPE_MORE;
    }

    @Override
    protected String getItemLayoutName(int viewType) {
        return viewType == TYPE_MORE ? "xy_item_monthly_card_app_more" : "xy_item_monthly_card_app";
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The "more" cell has no data item, so the base bind is skipped; it would call
        // items.get(position) past the end of the list.
        if (getItemViewType(position) == TYPE_MORE) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appListListener != null) {
                        appListListener.showAppListDialog();
                    }
                }
            });
            return;
        }
        // The base class sets the generic row listener and then calls bindItem, whose listener
        // replaces it, so a tap on a game never reaches the ItemClickListener.
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, final AppBean.AppInfo item) {
        ImageView iconView = holder.getView("iv_icon");
        TextView nameView = holder.getView("tv_name");
        ImageLoader.getInstance(context).display(iconView, item.getIconUrl());
        nameView.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game's numeric id is passed as text, together with this adapter's source and
                // fixed values.
                Navigator.openMarketDetail(activity, String.valueOf(item.getId()), "官方", source, "1");
            }
        });
    }
}
