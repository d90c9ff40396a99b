package com.lorretra.market.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.callback.GiftClickListener;
import com.lorretra.market.mvp.bean.AppDetailInfo;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.view.SlantedTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows an app's gifts, each row with a name, content, expiry date, a slanted corner badge and a
 * status button. While limitEnabled is true, which is its starting value, the row count is capped
 * at limit. limit starts at 0, so no rows appear until setLimit is called or limiting is turned
 * off. Binding picks the first matching state in the order expired, available, exhausted,
 * otherwise pickable. The badge kind comes from the action: pay, event link or message. Clicks go
 * to the GiftClickListener with a flag that is true only in the available state.
 */
public class GiftAdapter extends BaseListAdapter<AppDetailInfo.GiftBean> {

    /**
     * Used only while limitEnabled is true. It starts at 0.
     */
    private int limit;
    private boolean limitEnabled = true;
    private GiftClickListener giftClickListener;

    /**
     * Action values are compared with equals(). Both "pay" and "totalpay" count as pay gifts.
     */
    public static String eventAction = "event";
    public static String payAction = "pay";
    public static String totalPayAction = "totalpay";

    public GiftAdapter() {
        super(null);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new GiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false));
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isLimitEnabled() {
        return limitEnabled;
    }

    public void setLimitEnabled(boolean limitEnabled) {
        this.limitEnabled = limitEnabled;
    }

    public void setClickListener(GiftClickListener listener) {
        this.giftClickListener = listener;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, AppDetailInfo.GiftBean item, List<Object> payloads) {
        if (holder instanceof GiftViewHolder) {
            ((GiftViewHolder) holder).bindGift(item, position);
        }
    }

    /**
     * A gift is an event link when its action is "event" and its demand starts with "http", which
     * also matches "https".
     */
    public boolean isEventLink(AppDetailInfo.GiftBean item) {
        return item != null && item.getAction() != null && item.getDemand() != null
                && eventAction.equals(item.getAction()) && !"".equals(item.getDemand())
                && item.getDemand().startsWith("http");
    }

    private boolean isPayGift(AppDetailInfo.GiftBean item) {
        return item != null && item.getAction() != null &&
                (payAction.equals(item.getAction()) || totalPayAction.equals(item.getAction()));
    }

    @Override
    public int getItemCount() {
        // With 10 gifts and a limit of 3, this returns 3. With limiting turned off, all 10 rows
        // show.
        if (limitEnabled) {
            return Math.min(super.getItemCount(), limit);
        } else {
            return super.getItemCount();
        }
    }

    public boolean isAvailable(AppDetailInfo.GiftBean item) {
        if (item == null) {
            return false;
        }
        // Available means a nonzero status and a code that is not the empty string. A null code
        // also passes, because "".equals(null) is false.
        return item.getStatus() != 0 && !"".equals(item.getCode());
    }

    /**
     * A null or unparseable left value is caught and leaves left at 0, so it counts as exhausted.
     * "abc" is exhausted, while "5" is not.
     */
    private boolean isExhausted(AppDetailInfo.GiftBean item) {
        int left = 0;
        try {
            left = Integer.parseInt(item.getLeft());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return left == 0;
    }

    /**
     * The parsed date is that day's midnight, so a gift is expired from the start of its listed
     * date. A date that cannot be parsed is never treated as expired.
     */
    private boolean isExpired(String date) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return !new Date(System.currentTimeMillis()).before(simpleDateFormat.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The badge text depends only on the kind, and the colors depend on availability. All
     * unavailable badges share one text color and one corner color, whatever their kind.
     */
    private void styleCorner(SlantedTextView cornerView, boolean available,
                             boolean payGift, boolean eventLink) {
        if (payGift) {
            cornerView.setCornerText(R.string.pay_corner);
        } else if (eventLink) {
            cornerView.setCornerText(R.string.activity_corner);
        } else {
            cornerView.setCornerText(R.string.message_corner);
        }
        if (available) {
            cornerView.setTextColor(cornerView.getResources().getColor(R.color.btn_lite_pressed));
            if (payGift) {
                cornerView.setCornerColor(cornerView.getResources().getColor(R.color.gift_name_text_pressed));
            } else if (eventLink) {
                cornerView.setCornerColor(cornerView.getResources().getColor(R.color.btn_non_update_pressed));
            } else {
                cornerView.setCornerColor(cornerView.getResources().getColor(R.color.gift_corner_1_pressed));
            }
        } else {
            cornerView.setTextColor(cornerView.getResources().getColor(R.color.btn_lite_normal));
            cornerView.setCornerColor(cornerView.getResources().getColor(R.color.gift_corner_2_normal));
        }
    }

    class GiftViewHolder extends BaseViewHolder {
        private final TextView nameView;
        private final TextView contentView;
        private final TextView dateView;
        private final TextView statusView;
        private final SlantedTextView cornerView;
        private final LinearLayout buttonLayout;

        public GiftViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_gift_content);
            dateView = itemView.findViewById(R.id.tv_gift_date);
            statusView = itemView.findViewById(R.id.tv_gift_status);
            cornerView = itemView.findViewById(R.id.stv_corner);
            buttonLayout = itemView.findViewById(R.id.ll_gift_status);
        }

		@SuppressLint("SetTextI18n")
        protected void bindGift(final AppDetailInfo.GiftBean gift, final int position) {
            final boolean eventLink = isEventLink(gift);
            final boolean payGift = isPayGift(gift);
            nameView.setText(gift.getName());
            contentView.setText(gift.getContent());

            // The date is shown with a fixed suffix appended to it.
            dateView.setText(gift.getDate() + " 过期");
            // The status color and the click listener are reset on every bind, so a recycled row
            // does not keep the previous gift's color or handler. The expired and exhausted
            // branches leave the button without a listener.
            statusView.setTextColor(statusView.getContext().getResources().getColor(R.color.btn_lite_pressed));
            buttonLayout.setOnClickListener(null);
            // The order decides overlapping cases. An expired gift that has a code still shows as
            // expired. A gift that has a code and a left value of "0" shows as available, not
            // exhausted.
            if (isExpired(gift.getDate())) {
                styleCorner(cornerView, false, payGift, eventLink);
                statusView.setText(ResourceUtils.getString(R.string.gift_expired));
                buttonLayout.setBackgroundResource(R.drawable.btn_download_unavailable);
            } else if (isAvailable(gift)) {
                styleCorner(cornerView, true, payGift, eventLink);
                statusView.setText(ResourceUtils.getString(R.string.gift_available));
                statusView.setTextColor(statusView.getContext().getResources().getColor(
                        payGift ? R.color.gift_name_text_pressed : R.color.gift_corner_1_pressed));
                buttonLayout.setBackgroundResource(R.drawable.btn_center_download_retry);
                buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (giftClickListener != null) {
                            // true marks a click from the available state.
                            giftClickListener.onGiftClick(gift, position, true, eventLink);
                        }
                    }
                });
            } else if (isExhausted(gift)) {
                styleCorner(cornerView, false, payGift, eventLink);
                statusView.setText(ResourceUtils.getString(R.string.gift_exhausted));
                buttonLayout.setBackgroundResource(R.drawable.btn_download_unavailable);
            } else {
                styleCorner(cornerView, true, payGift, eventLink);
                if (payGift) {
                    statusView.setText(ResourceUtils.getString(R.string.gift_pick));
                    buttonLayout.setBackgroundResource(R.drawable.btn_center_lite);
                } else if (eventLink) {
                    statusView.setText(ResourceUtils.getString(R.string.join_activity));
                    buttonLayout.setBackgroundResource(R.drawable.btn_center_non_update);
                } else {
                    statusView.setText(ResourceUtils.getString(R.string.gift_pick));
                    buttonLayout.setBackgroundResource(R.drawable.btn_center_gift);
                }
                buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (giftClickListener != null) {
                            // false marks a click from the pickable state. eventLink is passed
                            // unchanged from the bind.
                            giftClickListener.onGiftClick(gift, position, false, eventLink);
                        }
                    }
                });
            }
        }
    }
}
