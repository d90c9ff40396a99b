/*
 * Renders a ranked app list in a RecyclerView. View type 1 gets a bare title row, and every other
 * type gets an app row showing a rank badge, icon, name, approval-count text, download button and
 * up to three clickable category tags. The adapter's source string is written onto each item and
 * used by the download-button binding inherited from DownloadButtonAdapter. Tapping a tag posts a
 * DisplayPageEvent on the default EventBus instead of opening a page itself.
 */
package com.lorretra.market.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.MarketAppliction;
import com.lorretra.market.R;
import com.lorretra.market.event.DisplayPageEvent;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.view.DownloadProgressButton;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AppAdapter extends DownloadButtonAdapter<AppBean.AppInfo> {

    public AppAdapter(String source) {
        // Starts with no data; rows arrive later through the base adapter, and hasItems counts a
        // null list as empty.
        super(null);
        this.source = source;
    }

    @Override
    protected BaseListAdapter<AppBean.AppInfo>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 1 marks a title row, which gets a plain BaseViewHolder; bindItem then skips it
        // because it is not an AppViewHolder.
        if (viewType != 1) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
        }
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loaded_title, parent, false));
    }

    public boolean hasItems() {
        return !(data == null || data.size() == 0);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, AppBean.AppInfo item, List<Object> payloads) {
        if (holder instanceof AppViewHolder) {
            ((AppViewHolder) holder).bind(item, position, payloads);
        }
    }

    class AppViewHolder extends BaseViewHolder {

        ImageView rankIcon;
        TextView rankText;
        ImageView appIcon;
        TextView nameText;
        TextView downloadText;
        LinearLayout tagLayout;
        DownloadProgressButton downloadButton;

        public AppViewHolder(View itemView) {
            super(itemView);
            rankIcon = itemView.findViewById(R.id.rankIcon);
            rankText = itemView.findViewById(R.id.rankText);
            appIcon = itemView.findViewById(R.id.appIcon);
            nameText = itemView.findViewById(R.id.nameText);
            downloadText = itemView.findViewById(R.id.downloadText);
            tagLayout = itemView.findViewById(R.id.tagLayout);
            downloadButton = itemView.findViewById(R.id.downloadButton);
        }

        /**
         * Maps a zero-based position to a badge: 1 and 2 pick the second and third drawables, and
         * 0 or any other value picks the first. bind only calls this for positions 0 to 2.
         */
        private Drawable rankBackground(int position) {
            Resources resources = MarketAppliction.getContext().getResources();
            Drawable drawable;
            switch (position) {
                case 1:
                    drawable = resources.getDrawable(R.drawable.second_icon);
                    break;
                case 2:
                    drawable = resources.getDrawable(R.drawable.thirty_icon);
                    break;
                case 0:
                default:
                    drawable = resources.getDrawable(R.drawable.first_icon);
                    break;
            }
            return drawable;
        }

        @SuppressLint("SetTextI18n")
        protected void bind(AppBean.AppInfo item, int position, List<Object> payloads) {
            // The first three ranks show an icon, the rest show their number
            if (position > 2) {
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                // Positions are zero-based, so the fourth row (position 3) shows the text 4.
                rankText.setText(String.valueOf(position + 1));
            } else {
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setBackground(rankBackground(position));
                rankText.setVisibility(View.GONE);
            }

            // The module is written onto the item before the download button is bound, so the
            // binding sees this adapter's source.
            item.setModule(source);
            bindDownloadButton(downloadButton, item);

            ImageLoader.loadRoundedImage(appIcon.getContext(), item.getIconUrl(), appIcon);
            nameText.setText(item.getName());

            // Dashes in the formatted count become spaces, and the approval-rating string is
            // appended after them.
            downloadText.setText(AppDataUtils.formatCount(item.getDownloadTimes()).replace("-"," ")+downloadText.getContext().getResources().getString(R.string.str_approval_rating));

            addTags(item.getCategoryMark());
        }

        private void addTags(String categoryMark) {
            // A recycled row first drops the previous app's tags; a null or empty mark adds none.
            tagLayout.removeAllViews();
            if (TextUtils.isEmpty(categoryMark)) {
                return;
            }
            Context ctx = MarketAppliction.getContext();
            // Tags are split on semicolons and at most three are shown. For example, a;b;c;d
            // yields chips a, b and c, and each chip after the first gets the px_20 left margin.
            String[] arrays = categoryMark.split(";");
            int margin = ResourceUtils.getDimension(R.dimen.px_20);
            for (int i = 0, length = Math.min(arrays.length, 3); i < length; i++) {
                // Copied to a final local so each click listener captures the tag from its own
                // loop pass.
                final String tag = arrays[i];
                TextView tagText = (TextView) LayoutInflater.from(ctx).inflate(R.layout.textview_tag, null);
                tagText.setText(tag);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    params.leftMargin = margin;
                }
                tagLayout.addView(tagText, params);
                tagText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DisplayPageEvent event = new DisplayPageEvent();
                        // The link is the tag with a 1- prefix; subscribers to DisplayPageEvent
                        // decide what it opens.
                        event.setLink("1-"+tag);
                        EventBus.getDefault().post(event);
                    }
                });
            }
        }
    }
}
