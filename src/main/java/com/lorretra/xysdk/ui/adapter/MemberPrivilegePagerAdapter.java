/*
 * Pages through membership privileges, one inflated view per page. instantiateItem builds each
 * page from the privilege at that position. The arrows' clicks go to a LoadListener instead of
 * turning the page here. The note is shown only when the account's level reaches the privilege's
 * level. The privileges list is the only data and is changed through addPrivileges or the live
 * list from getPrivileges.
 */
package com.lorretra.xysdk.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.LevelListResultBean;
import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.callback.LoadListener;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberPrivilegePagerAdapter extends PagerAdapter {
    /**
     * Final list that is changed in place; getPrivileges hands out this same object.
     */
    private final List<LevelListResultBean.PrivilegesInfo> privileges = new ArrayList<>();
    private LoadListener listener;

    @Override
    public int getCount() {
        return privileges.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem, so a page matches only its
        // own view.
        return view == object;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        int resource = ResourceUtils.getLayoutId(context,"xy_item_member_privilege");
        // Inflates with no parent and adds the view to the container explicitly further down.
        View rootView = LayoutInflater.from(context).inflate(resource, null);

        TextView tvLeftArrow = (TextView) rootView.findViewById(ResourceUtils.getId(context,"btn_left_arrow"));
        TextView tvRightArrow = (TextView) rootView.findViewById(ResourceUtils.getId(context,"btn_right_arrow"));
        ImageView ivIcon = (ImageView) rootView.findViewById(ResourceUtils.getId(context,"icon_privilege"));
        TextView tvName = (TextView) rootView.findViewById(ResourceUtils.getId(context,"tv_name"));
        TextView tvCondition = (TextView) rootView.findViewById(ResourceUtils.getId(context,"tv_condition"));
        TextView tvBottomName = (TextView) rootView.findViewById(ResourceUtils.getId(context,"tv_bottom_name"));
        TextView tvBottomInfo = (TextView) rootView.findViewById(ResourceUtils.getId(context,"tv_bottom_info"));
        TextView tvBottomNote = (TextView) rootView.findViewById(ResourceUtils.getId(context,"tv_bottom_note"));

        LevelListResultBean.PrivilegesInfo info = privileges.get(position);
        // Left arrow is disabled on the first page and the right arrow on the last. With three
        // pages, page 0 disables left and page 2 disables right.
        tvLeftArrow.setEnabled(position != 0);
        // The left arrow calls onLoadEnd and the right arrow calls onLoadStart. The listener
        // decides what each click does, and nothing happens while none is set.
        tvLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadEnd();
                }
            }
        });
        tvRightArrow.setEnabled(position != getCount() - 1);
        tvRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadStart();
                }
            }
        });
        ImageLoader.getInstance(context).display(ivIcon,info.getIconurl());
        tvName.setText(info.getName());
        // Condition text is the localized prefix followed by the privilege's raw level string.
        tvCondition.setText(Formatter.getLocalizedString(context,"xy_prefix_condition") + info.getLevel());
        tvBottomName.setText(info.getName());
        tvBottomInfo.setText(info.getDescription());
        boolean canEnjoy = false;

        // Compares levels as integers; with account level "3" and privilege level "5" the result
        // is false. A non-numeric value on either side leaves canEnjoy false, which hides the
        // note.
        try {
            canEnjoy = Integer.parseInt(AccountState.level) >= Integer.parseInt(info.getLevel());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (canEnjoy && !TextUtils.isEmpty(info.getNote())) {
            tvBottomNote.setText(info.getNote());
            tvBottomNote.setVisibility(View.VISIBLE);
        } else {
            tvBottomNote.setVisibility(View.GONE);
        }
        // The view must be added to the container before it is returned, as the ViewPager displays
        // what instantiateItem puts there.
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public List<LevelListResultBean.PrivilegesInfo> getPrivileges() {
        return privileges;
    }

    /**
     * Replaces or extends the pages without calling notifyDataSetChanged, so a bound ViewPager
     * sees the new count only after that call.
     */
    public void addPrivileges(List<LevelListResultBean.PrivilegesInfo> privileges, boolean clear) {
        if (clear) {
            this.privileges.clear();
        }
        this.privileges.addAll(privileges);
    }
}
