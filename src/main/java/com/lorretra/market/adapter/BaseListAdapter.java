package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorretra.market.R;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView list whose rows are made by createItemViewHolder and filled by bindItem with the
 * row's item. Row clicks and hovers go to the listeners of BaseRecyclerAdapter. While the footer is
 * shown, one more row of view type TYPE_FOOTER follows the items; it is bound with a null item.
 */
public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<T> {

    public static final int TYPE_FOOTER = 1;

    private boolean showFooter;

    public BaseListAdapter(List<T> data) {
        super(data);
    }

    /** Shows or hides the loading footer after the items. */
    public void setShowFooter(boolean showFooter) {
        if (this.showFooter != showFooter) {
            this.showFooter = showFooter;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return showFooter && position == data.size() ? TYPE_FOOTER : 0;
    }

    protected abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, int position, T item, List<Object> payloads);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (position >= data.size()) {
            bindItem(holder, position, null, payloads);
            return;
        }
        bindItemListeners(holder);
        bindItem(holder, position, data.get(position), payloads);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        /** The item last bound to this row. */
        protected T item;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected void bindData(T item) {
            this.item = item;
        }

        /**
         * Shows the corner mark of the app's mark id; ids without a mark hide the view.
         */
        protected void setLevelIcon(int markId, ImageView markView) {
            int resId;
            switch (markId) {
                case 1:
                    resId = R.drawable.icon_markid_1;
                    break;
                case 2:
                    resId = R.drawable.icon_markid_2;
                    break;
                case 6:
                    resId = R.drawable.icon_markid_6;
                    break;
                case 9:
                    resId = R.drawable.icon_markid_9;
                    break;
                case 10:
                    resId = R.drawable.icon_markid_10;
                    break;
                default:
                    markView.setVisibility(View.GONE);
                    return;
            }
            markView.setImageResource(resId);
            markView.setVisibility(View.VISIBLE);
        }
    }
}
