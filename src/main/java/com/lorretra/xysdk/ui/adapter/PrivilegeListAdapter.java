/*
 * Renders a privilege list in which row 0 is a column-label row and every later row is one
 * privilege, colored by whether the signed-in account's level reaches that privilege's required
 * level. addItems replaces the whole backing list and puts the label row first, so getView can
 * treat position 0 specially without looking at the item's contents. Row views are recycled
 * through a view holder kept in the view's tag. The account level is read from the static
 * AccountState.level string on every bind, so a change there appears on the next redraw.
 */
package com.lorretra.xysdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.List;

public class PrivilegeListAdapter extends BaseListAdapter<LevelListResultBean.PrivilegesInfo> {

    public PrivilegeListAdapter(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        LevelListResultBean.PrivilegesInfo item = getItem(position);
        PrivilegeViewHolder holder;

        if (convertView == null) {
            // Inflation happens only when no recycled view is offered. The holder caches the four
            // child lookups, so rebinding a recycled row does no findViewById work.
            convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "xy_item_privileges_info"),
                    parent, false);
            holder = new PrivilegeViewHolder();
            holder.titleView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_privilege"));
            holder.levelView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_level"));
            holder.enableView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_enable"));
            holder.enableIconView = convertView.findViewById(ResourceUtils.getViewId(context, "icon_enable"));
            convertView.setTag(holder);
        } else {
            holder = (PrivilegeViewHolder) convertView.getTag();
        }

        int grayColor = ResourceUtils.getColorId(context, "xy_gray");
        holder.titleView.setText(item.getName());
        // The label row shows its level text unchanged, while privilege rows get a "V " prefix, so
        // a required level "3" displays as "V 3".
        holder.levelView.setText(position == 0 ? item.getLevel() : "V " + item.getLevel());
        // The label row is all gray, with the text column visible and the icon hidden; privilege
        // rows swap which of the two is visible. Both branches must set visibility, because a
        // recycled view still carries the previous row's state.
        if (position == 0) {
            holder.enableView.setText(item.getEnable());
            holder.titleView.setTextColor(context.getResources().getColor(grayColor));
            holder.levelView.setTextColor(context.getResources().getColor(grayColor));
            holder.enableView.setTextColor(context.getResources().getColor(grayColor));
            holder.enableView.setVisibility(View.VISIBLE);
            holder.enableIconView.setVisibility(View.GONE);
        } else {
            holder.enableView.setVisibility(View.GONE);
            holder.enableIconView.setVisibility(View.VISIBLE);
            int greenColor = ResourceUtils.getColorId(context, "xy_theme_green");
            int blackColor = ResourceUtils.getColorId(context, "xy_black");
            int enableYellow = ResourceUtils.getDrawableId(context, "xy_enable_yellow");
            int enableGray = ResourceUtils.getDrawableId(context, "xy_enable_gray");

            // An empty or null account level counts as 0. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            int currentLevel = TextUtils.isEmpty(AccountState.level) ? 0 : Integer.parseInt(AccountState.level);
            int privilegeLevel = parseLevel(item.getLevel());
            // A level counts as reached when it is equal too: account level 3 against required "3"
            // gives 3 >= 3, so the title is green, the level is black and the icon is yellow.
            // Lower account levels get all gray.
            if (currentLevel >= privilegeLevel) {
                holder.titleView.setTextColor(context.getResources().getColor(greenColor));
                holder.levelView.setTextColor(context.getResources().getColor(blackColor));
                holder.enableIconView.setBackgroundResource(enableYellow);
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(grayColor));
                holder.levelView.setTextColor(context.getResources().getColor(grayColor));
                holder.enableIconView.setBackgroundResource(enableGray);
            }
        }

        return convertView;
    }

    @Override
    public void addItems(List<LevelListResultBean.PrivilegesInfo> items) {
        // header row shown at position 0
        LevelListResultBean.PrivilegesInfo infoBean = new LevelListResultBean.PrivilegesInfo();
        infoBean.setName("专享特权");
        infoBean.setLevel("所需等级");
        infoBean.setEnable("是否开通");

        // Clearing first means each call replaces the list rather than appending to it, and the
        // label row always sits at index 0 with the caller's items after it.
        this.items.clear();
        this.items.add(infoBean);
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Null or empty text returns -1, so a privilege with no requirement counts as reached by any
     * account level from 0 up. Any other text goes through Integer.parseInt and throws on
     * non-numeric input.
     */
    public int parseLevel(String levelString) {
        if (TextUtils.isEmpty(levelString))
            return -1;

        return Integer.parseInt(levelString);
    }

    private static class PrivilegeViewHolder {
        private TextView titleView;
        private TextView levelView;
        private TextView enableView;
        private TextView enableIconView;
    }
}
