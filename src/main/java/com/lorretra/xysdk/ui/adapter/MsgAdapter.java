package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.bean.MsgInfoBean;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Messages with a red dot while unread. Read ids persist across sessions.
 */
public class MsgAdapter extends BaseListAdapter<MsgInfoBean.Info> {
    private Set<String> readMsgIds = new LinkedHashSet<>();

    public MsgAdapter(Context context) {
        super(context);
        loadReadMsgIds();
    }

    private void loadReadMsgIds() {
        // Read ids are stored in preferences "XY_SDK_MSG" under "hasReadMsg", read through
        // SdkConfig.currentActivity. The current empty set is the default.
        readMsgIds = PreferenceHelper.getStringSetFrom(SdkConfig.currentActivity, "XY_SDK_MSG", "hasReadMsg", readMsgIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgViewHolder holder;
        final MsgInfoBean.Info info = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId(this.context, "xy_item_msg"), parent, false);
            holder = new MsgViewHolder();
            holder.redPointView = convertView.findViewById(ResourceUtils.getId(this.context, "icon_red_point"));
            holder.titleView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_title"));
            holder.timeView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_time"));
            holder.bodyView = (TextView) convertView.findViewById(ResourceUtils.getId(this.context, "tv_body"));
            convertView.setTag(holder);
        } else {
            holder = (MsgViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the space, so titles stay aligned.
        holder.redPointView.setVisibility(isUnread(info.getId()) ? View.VISIBLE : View.INVISIBLE);
        holder.titleView.setText(info.getTitle());
        holder.timeView.setText(info.getDate());
        holder.bodyView.setText(info.getBody());
        // Adds underline to the paint's flags and keeps the others.
        holder.bodyView.getPaint().setFlags(holder.bodyView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.bodyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMsgClick(info.getLinkurl(), info.getId());
            }
        });

        return convertView;
    }

    /**
     * The message is marked read and the whole set saved before the link is checked, so it counts
     * as read even when the link is empty or not opened.
     */
    private void handleMsgClick(String linkUrl, String msgId) {
        if (!readMsgIds.contains(msgId)) {
            readMsgIds.add(msgId);
            PreferenceHelper.putStringSetIn(SdkConfig.currentActivity, "XY_SDK_MSG", "hasReadMsg", readMsgIds);
            notifyDataSetChanged();
        }

        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }

        // Opened only when the market package is installed. The text after "app:" is split on "-":
        // part one is the app id and part two the name, defaulting to "官方". Example:
        // "app:123-Game" gives id "123" and name "Game", while "app:-" yields no parts and is
        // ignored.
        if (linkUrl.startsWith("app:")) {
            if (!SdkConfig.isPackageInstalled(this.context, "com.lorretra.market")) {
                return;
            }

            String[] pairs = linkUrl.substring(4).split("-");
            List<String> data = Arrays.asList(pairs);
            if (data.isEmpty()) {
                return;
            }
            String appId = data.get(0);
            String appName = data.size() > 1 ? data.get(1) : "官方";
            Navigator.openMarketDetail(SdkConfig.currentActivity, appId, appName, "sdkmsg", "1");
        } else if (linkUrl.startsWith("http")) {
            Navigator.openUrl(SdkConfig.currentActivity, linkUrl);
        }
    }

    boolean isUnread(String msgId) {
        return !readMsgIds.contains(msgId);
    }

    private static class MsgViewHolder {
        private View redPointView;
        private TextView titleView;
        private TextView timeView;
        private TextView bodyView;
    }
}
