package com.lorretra.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.callback.ReportCallback;
import com.lorretra.xysdk.bean.VpnGameBean;

import java.util.List;

/**
 * Lists game maps as titled rows. Clicking a row hands the map's code and text, plus the source
 * given at construction, to the ReportCallback if one is set. Hovering swaps the row's colors.
 */
public class GameMapAdapter extends BaseListAdapter<VpnGameBean.Map> {
    private final String reportSource;
    /**
     * This may be null, and then clicks do nothing. It is read at click time, so setting it after
     * rows are bound still takes effect.
     */
    private ReportCallback reportCallback;

    public GameMapAdapter(List<VpnGameBean.Map> data, String source) {
        super(data);
        this.reportSource = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MapViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_map, parent, false));
    }

    public void setClickListener(ReportCallback listener) {
        this.reportCallback = listener;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, VpnGameBean.Map item, List<Object> payloads) {
        if (holder instanceof MapViewHolder) {
            ((MapViewHolder) holder).bindMap(item, position);
        }
    }

    class MapViewHolder extends BaseViewHolder {
        private final LinearLayout container;
        private final TextView titleView;

        public MapViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_map_item);
            titleView = itemView.findViewById(R.id.tv_map_title);
        }

        /**
         * Both listeners are replaced on each bind and capture the new item, so a recycled row
         * reports the map it now shows.
         */
        protected void bindMap(final VpnGameBean.Map item, int position) {
            titleView.setText(item.getText());
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reportCallback != null) {
                        reportCallback.onReportWithExtra(item.getCode(), item.getText(), reportSource);
                    }
                }
            });
            container.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    Context context = container.getContext();
                    // Enter and exit swap the same two colors between background and text; enter
                    // puts the normal color behind the pressed text, and exit reverses them. Other
                    // actions change nothing, and returning false leaves the event unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        container.setBackgroundColor(context.getResources().getColor(R.color.btn_lite_normal));
                        titleView.setTextColor(context.getResources().getColor(R.color.btn_lite_pressed));
                    } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        container.setBackgroundColor(context.getResources().getColor(R.color.btn_lite_pressed));
                        titleView.setTextColor(context.getResources().getColor(R.color.btn_lite_normal));
                    }
                    return false;
                }
            });
        }
    }
}
