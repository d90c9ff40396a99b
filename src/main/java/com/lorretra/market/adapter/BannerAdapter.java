/*
 * A list adapter for banner entries that draws each row with an icon and a name, giving one
 * selected index a highlighted look. setSelectedIndex stores the index and rebinds all rows. Each
 * row picks its icon, text colour and text size by checking whether its position equals
 * selectedIndex. Clicks and hover events on a row go, with the row position, to an optional
 * BannerClickListener.
 */
package com.lorretra.market.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.callback.BannerClickListener;
import com.lorretra.market.mvp.bean.BannerBean;

import java.util.List;

public class BannerAdapter extends BaseListAdapter<BannerBean.BannerInfo> {

    /**
     * May stay null; clicks are then dropped and hover events are left unconsumed.
     */
    private BannerClickListener listener;

    /**
     * 当前选中
     */
    private int selectedIndex = 0;
    /**
     * Both sizes must be positive for either one to apply; otherwise the inflated layout keeps its
     * own size.
     */
    private int itemWidth;
    private int itemHeight;

    public BannerAdapter(String source) {
        // Starts with no items; the source string goes into the inherited source field.
        super(null);
        this.source = source;
    }

    @Override
    protected BaseListAdapter<BannerBean.BannerInfo>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pop_item_view, parent, false);
        if (itemWidth > 0 && itemHeight > 0) {
            view.getLayoutParams().width = itemWidth;
            view.getLayoutParams().height = itemHeight;
        }
        return new BannerViewHolder(view);
    }

    /**
     * Rows made after this call get this size in pixels.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    public void setSelectedIndex(int selectedIndex) {
        // notifyDataSetChanged rebinds every row, so the old row loses its highlight and the new
        // one gains it; an index outside the list highlights no row.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setListener(BannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position, BannerBean.BannerInfo info, List<Object> payloads) {
        // Only BannerViewHolder rows are bound here; any other holder type is left untouched.
        if (viewHolder instanceof BannerViewHolder) {
            ((BannerViewHolder)viewHolder).bind(info, position);
        }
    }

    class BannerViewHolder extends BaseListAdapter<BannerBean.BannerInfo>.BaseViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView label;

        public BannerViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.layout_title);
            icon = view.findViewById(R.id.iv_banner_icon);
            label = view.findViewById(R.id.tv_title);
        }

        protected void bind(final BannerBean.BannerInfo info, final int position) {
            // Highlighting depends on the position at bind time, which is why a selection change
            // needs a full rebind.
            boolean selected = selectedIndex == position;
            setTypeIcon(info.getType(), info.getMarkid(), selected);

            Resources resources = label.getContext().getResources();
            label.setText(info.getName());
            label.setTextColor(resources.getColor(selected ? R.color.white_100 : R.color.white_50));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(selected ?
                    R.dimen.pop_item_select_font_size : R.dimen.pop_item_normal_font_size));

            // Listeners are set again on each bind so the captured info and position match the
            // item now shown in this recycled row.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBannerClick(info, position);
                    }
                }
            });
            container.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    // The hover event is consumed only when a listener exists.
                    if (listener != null) {
                        listener.onHover(motionEvent, position);
                        return true;
                    }
                    return false;
                }
            });
        }

        private void setTypeIcon(String type, int markId, boolean selected) {
            // Android resource ids are never 0, so 0 here means no drawable has been chosen yet.
            int resId = 0;
            // Only mark ids 1, 2, 6, 9 and 10 have their own icons; for example mark id 6 with
            // selected true gives icon_markid_6_sel.
            switch (markId) {
                case 1:
                    resId = selected ? R.drawable.icon_markid_1_sel : R.drawable.icon_markid_1;
                    break;
                case 2:
                    resId = selected ? R.drawable.icon_markid_2_sel : R.drawable.icon_markid_2;
                    break;
                case 6:
                    resId = selected ? R.drawable.icon_markid_6_sel : R.drawable.icon_markid_6;
                    break;
                case 9:
                    resId = selected ? R.drawable.icon_markid_9_sel : R.drawable.icon_markid_9;
                    break;
                case 10:
                    resId = selected ? R.drawable.icon_markid_10_sel : R.drawable.icon_markid_10;
                    break;
                default:
                    break;
            }
            // No icon for this mark id: fall back on the banner type
            if (resId == 0) {
                // For example, mark id 3 with type "activityEx" shows the mark-1 icon, and mark id
                // 3 with any other type shows the default icon.
                switch (type) {
                    case "activity":
                    case "activityEx":
                        resId = selected ? R.drawable.icon_markid_1_sel : R.drawable.icon_markid_1;
                        break;
                    default:
                        resId = selected ? R.drawable.icon_markid_default_sel : R.drawable.icon_markid_default;
                        break;
                }
            }
            icon.setImageResource(resId);
            // Every path above sets a drawable, so the icon is shown on each bind.
            icon.setVisibility(View.VISIBLE);
        }

    }
}
