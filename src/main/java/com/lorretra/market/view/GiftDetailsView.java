/*
 * Shows one gift's details inside a relative layout: the app icon, a title joining the app and
 * gift names, the remaining count, the end date, an optional description and a receive button. The
 * child layout is inflated and wired when this view finishes inflating, so bindGift and showStatus
 * depend on that having happened first. bindGift stores the gift and fills every field. showStatus
 * later refreshes only the button state and remaining count, and only for the gift already bound.
 * Taps go to two optional listeners: one for closing and one that receives the currently stored
 * gift.
 */
package com.lorretra.market.view;

import com.lorretra.market.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.lenovosdk.bean.GiftBeanLe;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.utils.ImageLoader;

public class GiftDetailsView extends RelativeLayout {

    /**
     * Context passed to whichever constructor ran; it is used to inflate the layout and to read
     * string resources.
     */
    private final Context context;
    private ImageView iconView;
    private TextView titleView, remainderView, dateView, descriptionView, receiveButton;
    private LinearLayout descriptionLayout;
    private OnCloseClickListener closeListener;
    private OnReceiveClickListener receiveListener;
    /**
     * Gift last set by bindGift or showStatus; it stays null until then, which keeps the receive
     * tap from firing.
     */
    private GiftBeanLe gift;

    public GiftDetailsView(Context context) {
        super(context);
        this.context = context;
    }

    public GiftDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GiftDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after this runs, and the lookups below fill fields that every
        // other method dereferences.
        View view = LayoutInflater.from(context).inflate(R.layout.view_gift_details, null);
        RelativeLayout giftLayout = (RelativeLayout) view.findViewById(R.id.close_layout);
        iconView = (ImageView) view.findViewById(R.id.icon_view);
        titleView = (TextView) view.findViewById(R.id.title_view);
        remainderView = (TextView) view.findViewById(R.id.remainder_view);
        dateView = (TextView) view.findViewById(R.id.date_view);
        descriptionLayout = (LinearLayout) view.findViewById(R.id.description_layout);
        descriptionView = (TextView) view.findViewById(R.id.description_view);
        receiveButton = (TextView) view.findViewById(R.id.receive_button);
        // Taps anywhere on the close layout go to the close listener; with no listener set they
        // are dropped.
        giftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != closeListener) {
                    closeListener.onClose();
                }
            }
        });
        receiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks matter: a tap before bindGift, or with no listener set, does
                // nothing.
                if (null != receiveListener && null != gift) {
                    receiveListener.onReceive(gift);
                }
            }
        });
        // The inflated tree is added as a child of this view, so its widgets are what the user
        // sees.
        addView(view);
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.closeListener = listener;
    }

    public void setOnReceiveClickListener(OnReceiveClickListener listener) {
        this.receiveListener = listener;
    }

    private void updateDescription(String description) {
        // Null or empty text hides the whole description block; otherwise the trimmed text is
        // shown, so leading or trailing whitespace never reaches the screen.
        if (TextUtils.isEmpty(description)) {
            descriptionLayout.setVisibility(GONE);
        } else {
            descriptionView.setText(description.trim());
            descriptionLayout.setVisibility(VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    public void showStatus(GiftBeanLe gift) {
        // Updates for a different gift are ignored: with gift "a" bound, a status for gift "b"
        // changes nothing, and any update before bindGift is dropped as well.
        if (null != gift && !TextUtils.isEmpty(gift.getId())) {
            if (null != this.gift && !TextUtils.isEmpty(this.gift.getId()) && gift.getId().equals(this.gift.getId())) {
                // Replacing the stored gift means a later receive tap sends this newer object.
                this.gift = gift;
                updateStatus(gift.getStatus());
                remainderView.setText(context.getResources().getString(R.string.gift_remainder_prefix) + gift.getRemainder());
            }
        }
    }

    private void updateStatus(int status) {
        // Status 1 shows the received label and background; every other value, including 0, shows
        // the receive label.
        if (1 == status) {
            receiveButton.setText(receiveButton.getContext().getString(R.string.gift_status_received));
            receiveButton.setBackgroundResource(R.drawable.gift_btn_received_bg);
        } else {
            receiveButton.setText(receiveButton.getContext().getString(R.string.gift_status_receive));
            receiveButton.setBackgroundResource(R.drawable.gift_btn_receive_bg);
        }
    }

    @SuppressLint("SetTextI18n")
    public void bindGift(GiftBeanLe gift, AppBean.AppInfo app) {
        // Both gift and app must be non-null; the title reads like "AppName 【GiftName】".
        this.gift = gift;
        ImageLoader.loadImage(context, iconView, app.getIconUrl());
        titleView.setText(app.getName() + " 【" + gift.getName() + "】");
        remainderView.setText(context.getResources().getString(R.string.gift_remainder_prefix) + gift.getRemainder());
        dateView.setText(context.getResources().getString(R.string.gift_end_date_prefix) + gift.getTendDate());
        updateDescription(gift.getDescription());
        updateStatus(gift.getStatus());
    }

    public interface OnCloseClickListener {
        void onClose();
    }

    public interface OnReceiveClickListener {
        void onReceive(GiftBeanLe gift);
    }
}
