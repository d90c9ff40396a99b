/*
 * Renders a row of title tabs in which one index is highlighted. The selected tab shows its select
 * icon, yellow text and a visible indicator; every other tab shows its default icon in gray and
 * switches to its hover icon in white while a pointer hovers over it. setSelectedIndex changes the
 * highlighted index and rebinds all rows, so the old and new tabs both repaint.
 */
package com.lorretra.market.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.TitleTabBean;

import java.util.List;

public class TitleTabAdapter extends BaseListAdapter<TitleTabBean> {

    /**
     * Defaults to 0, so the first tab is highlighted until setSelectedIndex is called; an index
     * outside the list highlights no tab.
     */
    private int selectedIndex = 0;
    private final Context context;

    public TitleTabAdapter(Context context, List<TitleTabBean> lable) {
        super(lable);
        this.context = context;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TitleTabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_titletab, parent, false));
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position,
                                    TitleTabBean listItem, List<Object> payloads) {
        if (holder instanceof TitleTabViewHolder) {
            ((TitleTabViewHolder) holder).bind(listItem, position);
        }
    }

    class TitleTabViewHolder extends BaseViewHolder {

        private final LinearLayout layoutRoot;
        private final ImageView iconView;
        private final TextView titleView;
        private final View indicatorView;

        public TitleTabViewHolder(View itemView) {
            super(itemView);
            layoutRoot = itemView.findViewById(R.id.ll_button_layout);
            iconView = itemView.findViewById(R.id.iv_header_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            indicatorView = itemView.findViewById(R.id.v_selected_indicator);
        }

        protected void bind(final TitleTabBean bean, final int position) {
            final Resources resources = context.getResources();
            titleView.setText(bean.getTitle());
            // The hover listener is cleared on the selected tab because a recycled holder may
            // still carry the listener from an earlier unselected binding, which would repaint it
            // gray on hover exit.
            if (position == selectedIndex) {
                layoutRoot.setOnHoverListener(null);
                updateIcon(bean.getSelectIcon(), resources.getColor(R.color.txt_yellow));
                indicatorView.setBackgroundColor(resources.getColor(R.color.txt_yellow));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                indicatorView.setVisibility(View.INVISIBLE);
                updateIcon(bean.getDefIcon(), resources.getColor(R.color.txt_gray));
                layoutRoot.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_HOVER_ENTER:
                                updateIcon(bean.getHoverIcon(), resources.getColor(R.color.txt_white));
                                break;
                            case MotionEvent.ACTION_HOVER_EXIT:
                                updateIcon(bean.getDefIcon(), resources.getColor(R.color.txt_gray));
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves the hover event unconsumed, so the view's own
                        // hover handling still runs.
                        return false;
                    }
                });
            }
        }

        /**
         * A resource ID of 0 hides the icon, while the text color is applied in both cases.
         */
        void updateIcon(int resId, int color) {
            if (resId != 0) {
                iconView.setBackgroundResource(resId);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            titleView.setTextColor(color);
        }
    }


}
