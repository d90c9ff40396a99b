/*
 * Lists membership levels under a fixed header row. addItems replaces the contents with a
 * synthetic header entry followed by the given levels, so position 0 is always that header.
 * getView styles row 0 as column titles and every later row as a level with an icon. Every row
 * sets visibility and colours each time because a recycled view may carry the other style.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.List;

public class MemberGrowthAdapter extends BaseListAdapter<LevelListResultBean.LevelInfo> {
    public MemberGrowthAdapter(Context context) {
        super(context);
    }

    @Override
    public void addItems(List<LevelListResultBean.LevelInfo> list) {
        LevelListResultBean.LevelInfo title = new LevelListResultBean.LevelInfo();
        title.setLevel("VIP等级");
        title.setExperience("所需成长值");
        title.setMonthrechargerebate("VIP充值返利");
        items.clear();
        items.add(title);
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberGrowthViewHolder holder;
        LevelListResultBean.LevelInfo info = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId(this.context, "xy_item_member_growth"), parent, false);
            holder = new MemberGrowthViewHolder();
            holder.levelView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_level"));
            holder.levelIcon = (ImageView) convertView.findViewById(ResourceUtils.getId(this.context, "iv_icon_level"));
            holder.expView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_exp"));
            holder.rebateView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_rebate"));
            convertView.setTag(holder);
        } else {
            holder = (MemberGrowthViewHolder) convertView.getTag();
        }

        // The header shows the level text instead of the icon and draws both value columns in
        // gray.
        if (position == 0) {
            int textColor = ResourceUtils.getColorId(this.context, "xy_gray");
            holder.levelView.setVisibility(View.VISIBLE);
            holder.levelView.setText(info.getLevel());
            holder.levelIcon.setVisibility(View.GONE);
            holder.expView.setTextColor(this.context.getResources().getColor(textColor));
            holder.expView.setText(info.getExperience());
            holder.rebateView.setTextColor(this.context.getResources().getColor(textColor));
            holder.rebateView.setText(info.getMonthrechargerebate());
        } else {
            // Level rows hide the text label, load the level icon from its URL and use blue for
            // experience and black for rebate.
            int expTextColor = ResourceUtils.getColorId(this.context, "xy_common_blue");
            int rebateTextColor = ResourceUtils.getColorId(this.context, "xy_black");
            holder.levelView.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(this.context).display(holder.levelIcon, info.getIconurl1());
            holder.expView.setTextColor(this.context.getResources().getColor(expTextColor));
            holder.expView.setText(formatExperience(info.getExperience()));
            holder.rebateView.setTextColor(this.context.getResources().getColor(rebateTextColor));
            holder.rebateView.setText(formatRebate(info.getMonthrechargerebate()));
        }
        return convertView;
    }

    /**
     * An experience of "120" becomes "Exp +120".
     */
    private String formatExperience(String experience) {
        return "Exp +" + experience;
    }

    private String formatRebate(String rebate) {
        // A rebate of "5" becomes "5%" followed by four spaces.
        return rebate + "%    ";
    }

    private static class MemberGrowthViewHolder {
        private TextView levelView;
        private ImageView levelIcon;
        private TextView expView;
        private TextView rebateView;
    }
}
