/*
 * Overlay with three states: loading with a spinning icon, network error, and no data with text
 * and an optional icon. Each show method makes this view visible and shows one child layout while
 * hiding the others. The children come from xy_view_loading, which is inflated and added in
 * onFinishInflate, so the view must be inflated from XML before any show or hide method is called.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * 加载视图
 */

public class LoadingView extends RelativeLayout {

    /**
     * State layouts; each show method leaves exactly one of them visible.
     */
    private LinearLayout loadDataLayout;
    private LinearLayout networkErrorLayout;
    private LinearLayout noDataLayout;

    private ImageView loadingIcon;
    private ImageView noDataIcon;
    private TextView noDataText;

    /**
     * Loaded on the first showLoading call and reused after that.
     */
    private Animation loadAnimation;
    private final Context context;

    public LoadingView(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Child layouts keep their visibility; each show method sets all three again.
     */
    public void hide() {
        setVisibility(GONE);
        loadingIcon.clearAnimation();
    }

    public void clearBackground() {
        noDataLayout.setBackground(null);
    }

    /**
     * Both arguments are resource names: content is looked up as a localised string and iconName
     * as a drawable. An empty iconName hides the icon.
     */
    public void showNoData(String content, String iconName) {
        setVisibility(VISIBLE);
        loadingIcon.clearAnimation();
        loadDataLayout.setVisibility(GONE);
        networkErrorLayout.setVisibility(GONE);
        if (TextUtils.isEmpty(iconName)) {
            noDataIcon.setVisibility(GONE);
        } else {
            noDataIcon.setVisibility(View.VISIBLE);
            noDataIcon.setBackgroundResource(ResourceUtils.getDrawableId(context, iconName));
        }
        noDataText.setText(Formatter.getLocalizedString(context, content));
        noDataLayout.setVisibility(VISIBLE);
    }

    public void showNetworkError() {
        setVisibility(VISIBLE);
        loadingIcon.clearAnimation();
        loadDataLayout.setVisibility(GONE);
        noDataLayout.setVisibility(GONE);
        networkErrorLayout.setVisibility(VISIBLE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        networkErrorLayout.setVisibility(GONE);
        noDataLayout.setVisibility(GONE);
        loadDataLayout.setVisibility(VISIBLE);
        if (loadAnimation == null)
            loadAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "xy_loading_animation"));
        // Restarts the animation on each call.
        loadingIcon.startAnimation(loadAnimation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated with a null root, so the layout's own root layout parameters are not applied;
        // addView then gives it default ones.
        View rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "xy_view_loading"), null);
        loadDataLayout = rootView.findViewById(ResourceUtils.getViewId(context, "view_load_data"));
        networkErrorLayout = rootView.findViewById(ResourceUtils.getViewId(context, "view_network_error"));
        noDataLayout = rootView.findViewById(ResourceUtils.getViewId(context, "view_no_data"));
        loadingIcon = rootView.findViewById(ResourceUtils.getViewId(context, "iv_loading"));
        noDataIcon = rootView.findViewById(ResourceUtils.getViewId(context, "iv_no_data"));
        noDataText = rootView.findViewById(ResourceUtils.getViewId(context, "tv_no_data"));
        addView(rootView);
    }
}
