package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the RecyclerView lists of the account center. Rows come from an in-memory list, each
 * row is inflated from the layout named by getItemLayoutName, and a tap on a row is handed to the
 * ItemClickListener with the row's position and data.
 */
public abstract class BaseLevelAdapter<T> extends RecyclerView.Adapter<BaseLevelAdapter.ItemViewHolder> {

    public interface ItemClickListener<T> {
        void onItemClick(View convertView, int index, T data);
    }

    protected Context context;
    protected LayoutInflater inflater;
    public final List<T> items = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public BaseLevelAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Starts with a copy of the given rows (null gives none). The context is taken from the list
     * view when the first row is created.
     */
    public BaseLevelAdapter(List<? extends T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * 返回条目布局的资源名
     */
    protected abstract String getItemLayoutName(int viewType);

    /**
     * 把数据绑定到条目的视图
     */
    protected abstract void bindItem(ItemViewHolder holder, int position, T item);

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        View view = inflater.inflate(ResourceUtils.getLayoutId(context, getItemLayoutName(viewType)), parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // The row listener is set before bindItem, so a subclass may replace it there.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // The position is read at click time, so rows moved since binding report where
                // they are now.
                int index = holder.getAdapterPosition();
                if (itemClickListener != null && index >= 0 && index < items.size()) {
                    itemClickListener.onItemClick(v, index, items.get(index));
                }
            }
        });
        bindItem(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The listener may be typed for a subclass of T; rows must then hold that type.
     */
    public void setItemClickListener(ItemClickListener<? extends T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<T> getData() {
        return items;
    }

    /**
     * Appends the rows; null adds nothing.
     */
    public void setData(List<? extends T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * With clear the rows replace the current ones, otherwise they are appended.
     */
    public void setData(List<? extends T> list, boolean clear) {
        if (clear) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<? extends T> list) {
        setData(list, false);
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        clearData();
    }

    /**
     * Holds the row's views, looked up by id name once and then kept.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(String idName) {
            int id = ResourceUtils.getViewId(itemView.getContext(), idName);
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
