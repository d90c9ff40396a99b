/*
 * Renders the VIP rules table from item_vip_rule, one row per LevelInfo. bind chooses between two
 * row kinds by the level field. A null or empty level makes a header row with fixed labels, and
 * any other value makes a data row with the level, growth value and rebate. The caller decides
 * where the header goes by its place in the list passed in.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.xysdk.bean.LevelListResultBean;

import java.util.List;

/**
 * The VIP rules table: level, growth needed and recharge rebate. A level without a level number
 * (the caller puts an empty one first) is the header row.
 */
public class LevelAdapter2 extends BaseListAdapter<LevelListResultBean.LevelInfo> {

    public LevelAdapter2(List<LevelListResultBean.LevelInfo> levels) {
        // The list goes straight to the base adapter, header row included.
        super(levels);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RuleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_rule, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, LevelListResultBean.LevelInfo item, List<Object> payloads) {
        // Holders of any other type are skipped.
        if (holder instanceof RuleViewHolder) {
            ((RuleViewHolder) holder).bind(item);
        }
    }

    class RuleViewHolder extends BaseViewHolder {
        private final TextView levelView;
        private final TextView expView;
        private final TextView rebateView;

        RuleViewHolder(View itemView) {
            super(itemView);
            levelView = itemView.findViewById(R.id.tv_level);
            expView = itemView.findViewById(R.id.tv_exp);
            rebateView = itemView.findViewById(R.id.tv_rebate);
        }

        void bind(LevelListResultBean.LevelInfo item) {
            // TextUtils.isEmpty treats null and "" the same, so either one makes the header row.
            if (TextUtils.isEmpty(item.getLevel())) {
                levelView.setText("VIP等级");
                expView.setText("所需成长值");
                rebateView.setText("VIP充值返利");
            } else {
                levelView.setText("VIP" + item.getLevel());
                // The growth value is shown as given, with no formatting.
                expView.setText(item.getExperience());
                // A "%" sign is appended to the rebate value, so 5 shows "5%".
                rebateView.setText(item.getMonthrechargerebate() + "%");
            }
        }
    }
}
