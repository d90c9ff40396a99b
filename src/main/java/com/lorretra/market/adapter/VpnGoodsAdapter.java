package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.xysdk.bean.VpnGoodsBean;

import java.util.List;

/**
 * Accelerator time packages (name, price in cents, days); one of them is selected. -1 selects none.
 */
public class VpnGoodsAdapter extends BaseListAdapter<VpnGoodsBean.Info> {

    private int selectedIndex = -1;

    public VpnGoodsAdapter() {
        super(null);
    }

    public void setSelected(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    /** The selected package, or null when none is selected. */
    public VpnGoodsBean.Info getSelectedItem() {
        if (selectedIndex < 0 || selectedIndex >= data.size()) {
            return null;
        }
        return data.get(selectedIndex);
    }

    /** Unselects the selected package. */
    public void removeSelected() {
        setSelected(-1);
    }

    /** Keeps the selection after new rows came in, if its position still holds a row. */
    public void restoreSelection() {
        setSelected(selectedIndex < data.size() ? selectedIndex : -1);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vpn_goods, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, VpnGoodsBean.Info item, List<Object> payloads) {
        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            goodsHolder.nameView.setText(item.getName());
            // The price comes in cents: 1500 shows "¥15.0".
            goodsHolder.priceView.setText("¥" + item.getPrice() / 100.0);
            goodsHolder.itemView.setSelected(position == selectedIndex);
        }
    }

    class GoodsViewHolder extends BaseViewHolder {
        private final TextView nameView;
        private final TextView priceView;

        GoodsViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_goods_name);
            priceView = itemView.findViewById(R.id.tv_goods_price);
        }
    }
}
