/*
 * Shows a privilege's icon and name in each list row. addItems replaces all rows with the given
 * list and refreshes. getView loads the icon through ImageLoader on every bind, so recycled rows
 * get the new item's image.
 */
package com.lorretra.xysdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.List;

public class PrivilegeAdapter extends BaseListAdapter<LevelUpBaseBean.Privilege> {
    public PrivilegeAdapter(Context context) {
        super(context);
    }

    @Override
    public void addItems(List<LevelUpBaseBean.Privilege> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LevelUpBaseBean.Privilege privilege = getItem(position);
        PrivilegeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId(this.context,"xy_item_privilege"), parent, false);
            holder = new PrivilegeViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(ResourceUtils.getId(this.context, "iv_icon"));
            holder.nameView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_name"));
            convertView.setTag(holder);
        } else {
            holder = (PrivilegeViewHolder) convertView.getTag();
        }
        // Loads the icon from its URL on every bind, including recycled rows.
        ImageLoader.getInstance(this.context).display(holder.iconView, privilege.getIconurl());
        holder.nameView.setText(privilege.getName());

        return convertView;
    }

    /**
     * Holds the row's icon and name views.
     */
    private static class PrivilegeViewHolder {
        private ImageView iconView;
        private TextView nameView;
    }
}
