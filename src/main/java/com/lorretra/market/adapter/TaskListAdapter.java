package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.TaskBean;
import com.lorretra.market.utils.ImageLoader;

import java.util.List;

/**
 * Shows tasks as rows with an icon and a title. The icon loads through ImageLoader with a
 * placeholder, and the title is set from the bean. No click handling is set up here.
 */
public class TaskListAdapter extends BaseListAdapter<TaskBean> {

    public TaskListAdapter() {
        super(null);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, TaskBean item, List<Object> payloads) {
        if (holder instanceof TaskViewHolder) {
            ((TaskViewHolder) holder).bindTask(item, position);
        }
    }

    class TaskViewHolder extends BaseViewHolder {
        private final ImageView icon;
        private final TextView titleView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_task_icon);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        protected void bindTask(TaskBean bean, int position) {
            // This loader takes the view before the URL, unlike the rounded loaders used by the
            // other adapters.
            ImageLoader.loadImageWithPlaceholder(icon.getContext(), icon, bean.getIcon());
            titleView.setText(bean.getTitle());
        }
    }
}
