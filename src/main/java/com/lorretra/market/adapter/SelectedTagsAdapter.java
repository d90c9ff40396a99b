/*
 * Shows the tags a user has chosen, one chip per named group, each with a remove button. A private
 * list keeps every name-to-tag pair that has been set. addTag updates that list and rebuilds the
 * displayed rows from entries whose tag is non-empty and differs from the keyword; when none
 * remain, it shows a single all chip without remove buttons. Removing a chip blanks its tag
 * through addTag and then notifies the SelectListener with the group name.
 */
package com.lorretra.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.callback.SelectListener;
import com.lorretra.market.mvp.bean.SelectedTagsBean;

import java.util.LinkedList;
import java.util.List;

public class SelectedTagsAdapter extends BaseListAdapter<SelectedTagsBean> {

    /**
     * Name-tag pairs in insertion order. Entries are never removed, only blanked, so a name keeps
     * its place in the order.
     */
    private final List<SelectedTagsBean> items = new LinkedList<>();

    private final Context context;

    private SelectListener listener;

    /**
     * Tags equal to this keyword are left out of the displayed rows; it starts as an empty string.
     */
    private String keyword = "";

    private boolean showRemove = false;

    public SelectedTagsAdapter(Context context) {
        super(null);
        this.context = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected BaseListAdapter<SelectedTagsBean>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SelectedTagViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_selected_tags, parent, false));
    }

    /**
     * Blanks every stored tag without dropping entries, then shows only the fallback all chip with
     * remove buttons hidden.
     */
    public void resetTags() {
        for (SelectedTagsBean item : items) {
            item.setTag("");
        }

        clear();
        showRemove = false;
        getData().add(new SelectedTagsBean("", context.getResources().getString(R.string.str_all)));
        notifyDataSetChanged();
    }

    private void putTag(String name, String tag) {
        for (SelectedTagsBean bean : items) {
            // Names are matched with equals: an existing name is updated in place, and a new one
            // is appended at the end.
            if (name.equals(bean.getName())) {
                bean.setTag(tag);
                return;
            }
        }
        items.add(new SelectedTagsBean(name, tag));
    }

    private void removeTag(String toRemove) {
        // An empty tag hides the entry on rebuild, so the listener is told only after the rows are
        // refreshed.
        addTag(toRemove, "");
        if (listener != null) {
            listener.onSelected(toRemove);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, SelectedTagsBean item, List<Object> payloads) {
        if (holder instanceof SelectedTagViewHolder) {
            ((SelectedTagViewHolder) holder).bind(item);
        }
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void addTag(String name, String tag) {
        // A null or empty name is ignored and the rows are left untouched.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        putTag(name, tag);

        clear();
        for(SelectedTagsBean item: items) {
            // For example, with pairs A:x and B:(empty) and keyword y, only A:x is shown and
            // showRemove becomes true; if A is blanked too, only the all chip appears.
            if(TextUtils.isEmpty(item.getTag()) || keyword.equals(item.getTag())) {
                continue;
            }
            getData().add(item);
        }
        if(getData().size() > 0) {
            showRemove = true;
        } else {
            showRemove = false;
            getData().add(new SelectedTagsBean("", context.getResources().getString(R.string.str_all)));
        }
        notifyDataSetChanged();
    }

    class SelectedTagViewHolder extends BaseViewHolder {

        TextView tagText;
        TextView removeButton;

        public SelectedTagViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.selectedTag);
            removeButton = itemView.findViewById(R.id.deleteTag);
        }

        protected void bind(final SelectedTagsBean item) {
            tagText.setText(item.getTag());

            // showRemove applies to the whole adapter, so every visible chip shows or hides its
            // button together; when hidden, the listener is cleared so a recycled chip cannot
            // remove anything.
            if(showRemove) {
                removeButton.setVisibility(View.VISIBLE);
                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeTag(item.getName());
                    }
                });
            } else {
                removeButton.setVisibility(View.GONE);
                removeButton.setOnClickListener(null);
            }
        }
    }
}
