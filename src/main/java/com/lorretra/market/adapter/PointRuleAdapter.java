/*
 * Shows each points rule string in a row from item_point_rule, numbered from its adapter position.
 * The list is given at construction, and bindItem adds the number in front of each rule.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;

import java.util.List;

/**
 * The points rules, one numbered line each ("1. ...").
 */
public class PointRuleAdapter extends BaseListAdapter<String> {

    public PointRuleAdapter(List<String> rules) {
        // The rule list goes straight to the base adapter.
        super(rules);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RuleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_rule, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, String item, List<Object> payloads) {
        // The number comes from the position and not from the text: position 0 shows "1. "
        // followed by the rule.
        if (holder instanceof RuleViewHolder) {
            ((RuleViewHolder) holder).ruleView.setText((position + 1) + ". " + item);
        }
    }

    /**
     * Holds just the rule's text view, looked up once when the holder is created.
     */
    class RuleViewHolder extends BaseViewHolder {
        private final TextView ruleView;

        RuleViewHolder(View itemView) {
            super(itemView);
            ruleView = itemView.findViewById(R.id.tv_rule);
        }
    }
}
