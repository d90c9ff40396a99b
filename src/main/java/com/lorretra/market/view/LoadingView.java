/*
 * A state overlay that switches between a spinning loading image, an empty message and an error
 * panel with reload, network-reset and guide controls. Its content is inflated in onFinishInflate,
 * so every show method and setOnBackClickListener need the view to come from an XML layout first;
 * otherwise the inner views are null. Reload and back taps go to listeners set by the host. Reset
 * and guide taps send fixed command strings through LocalSocketSender.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.utils.LocalSocketSender;
import com.lorretra.market.utils.ToastUtils;

/**
 * @description 加载动画View
 */
public class LoadingView extends RelativeLayout {

    /**
     * Kept from the constructor to inflate the content and to build the extra empty-state text
     * views.
     */
    private final Context context;

    private Animation loadAnimation;

    private LinearLayout loadingLayout, emptyLayout;
    private RelativeLayout errorLayout;

    private ImageView loadingImage;
    private TextView backButton;
    private TextView emptyText, emptyAction;

    private OnRefreshClickListener refreshListener;
    private OnBackClickListener backClickListener;

    public interface OnRefreshClickListener {
        public void onRefreshClick();
    }

    public interface OnBackClickListener {
        public void onBackClick();
    }

    /**
     * Registering a back listener is the only place the back button is made visible.
     */
    public void setOnBackClickListener(OnBackClickListener clickListener) {
        this.backClickListener = clickListener;
        backButton.setVisibility(VISIBLE);
    }

    public void setOnRefreshClickListener(OnRefreshClickListener clickListener) {
        this.refreshListener = clickListener;
    }


    public LoadingView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Stops the rotation before hiding the loading panel, then shows only the empty panel.
     */
    public void showEmpty() {
        setVisibility(VISIBLE);

        loadingImage.clearAnimation();
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
    }

    /**
     * The empty state with message as its text.
     */
    public void showEmpty(String message) {
        showEmpty();
        // The message view is created once and reused; later calls only change its text.
        if (emptyText == null) {
            emptyText = new TextView(context);
            emptyText.setGravity(Gravity.CENTER);
            emptyLayout.addView(emptyText);
        }
        emptyText.setText(message);
        // Hides any action button left from an earlier three-argument call; that overload shows it
        // again afterwards.
        if (emptyAction != null) {
            emptyAction.setVisibility(GONE);
        }
    }

    /**
     * The empty state with message and a button labelled action that calls listener.
     */
    public void showEmpty(String message, String action, View.OnClickListener listener) {
        showEmpty(message);
        // Created once and appended after the message view in the empty layout.
        if (emptyAction == null) {
            emptyAction = new TextView(context);
            emptyAction.setGravity(Gravity.CENTER);
            emptyLayout.addView(emptyAction);
        }
        emptyAction.setText(action);
        emptyAction.setOnClickListener(listener);
        emptyAction.setVisibility(VISIBLE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        // The rotate animation is loaded once and restarted on every call.
        if (loadAnimation == null) {
            loadAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        }
        loadingImage.startAnimation(loadAnimation);
    }

    public void hideAll() {
        setVisibility(GONE);
        loadingImage.clearAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflated without a parent, then added as a child at the end of this method.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, null);

        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        errorLayout = (RelativeLayout) view.findViewById(R.id.error_layout);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
        backButton = (TextView) view.findViewById(R.id.back_button);
        TextView errorReloadButton = (TextView) view.findViewById(R.id.error_reload_button);
        TextView errorResetButton = (TextView) view.findViewById(R.id.error_reset_button);
        TextView errorTipButton = (TextView) view.findViewById(R.id.error_tip_button);

        // Underlines the whole guide string, from index 0 to its full length.
        String textString = getResources().getString(R.string.flush_guide);
        SpannableString spanString = new SpannableString(textString);
        UnderlineSpan span = new UnderlineSpan();
        spanString.setSpan(span, 0, textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorTipButton.setText(spanString);

        errorReloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (refreshListener != null) {
                    refreshListener.onRefreshClick();
                }
            }
        });

        errorResetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the toast right after handing off the command; no result is checked here.
                LocalSocketSender.sendAsync("reset-network");
                ToastUtils.showToast(getContext(), getContext().getString(R.string.reset_network_toast));
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }
        });

        errorTipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sends the flush-guide command; no feedback is shown.
                LocalSocketSender.sendAsync("flush-guide");
            }
        });

        addView(view);

    }


    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
