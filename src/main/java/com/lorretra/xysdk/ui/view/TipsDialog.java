/*
 * Shows a full-screen dialog with a short text tip in a centred container, which can close itself
 * after a set time and then run a callback. The constructor inflates the layout, wires the tap
 * handlers and sizes the window to the display. The fluent setters only store values, so they must
 * be called before showTips, which reads them. showTips applies the background, dim, icon
 * visibility and text, then shows the dialog. A first timer then reveals the container, and if a
 * duration was set, a second timer dismisses the dialog and runs the callback.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.helper.NavBarUtil;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.view.common.CountDownTimer2;

public class TipsDialog extends Dialog {

    private RelativeLayout placeholder;
    private LinearLayout container;

    private ImageView iconView;
    private TextView textView;

    /**
     * Only checked for emptiness in showTips: when empty the icon view is hidden, otherwise it is
     * shown; no image is loaded from this name here.
     */
    private String iconName;
    /**
     * Resolved as a drawable name in showTips; when empty it falls back to the default shape and
     * keeps that value afterwards.
     */
    private String bgName;

    /**
     * Applied to the window only inside showTips, so with the default 0 the background behind the
     * dialog is not dimmed.
     */
    private float dimAmount = 0f;

    /**
     * Zero or negative means no auto-dismiss: the dialog then stays until the user taps outside
     * the container, and the callback never runs.
     */
    private int duration = 0;
    private Task callback;

    public TipsDialog(Context context, String theme) {
        super(context, ResourceUtils.getStyleId(context, theme));
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public TipsDialog setDimAmount2(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public TipsDialog setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public TipsDialog setPlaceholderVisible(boolean visible) {
        // Without a navigation bar the placeholder is always removed, whatever the argument.
        if (!NavBarUtil.hasNavBar(getContext())) {
            placeholder.setVisibility(View.GONE);
            return this;
        }
        // true removes the placeholder from the layout, false only hides it and keeps its space
        placeholder.setVisibility(visible ? View.GONE : View.INVISIBLE);
        return this;
    }

    public TipsDialog setCallback(Task callback) {
        this.callback = callback;
        return this;
    }

    private void initViews() {
        // Inflated with no parent because the root view is attached below through setContentView
        // with MATCH_PARENT params.
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "xy_dialog_tips"), null);
        LinearLayout ll_root_dialog = view.findViewById(ResourceUtils.getViewId(getContext(), "dialog"));
        placeholder = view.findViewById(ResourceUtils.getViewId(getContext(), "container_placeholder"));
        container = view.findViewById(ResourceUtils.getViewId(getContext(), "container"));
        iconView = view.findViewById(ResourceUtils.getViewId(getContext(), "iv_icon"));
        textView = view.findViewById(ResourceUtils.getViewId(getContext(), "tv_text"));

        //add view
        setContentView(ll_root_dialog, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        //add listener
        ll_root_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // An empty listener makes the container clickable, so taps inside it are consumed there
        // and do not reach the root's dismiss listener.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Same check as in setPlaceholderVisible, so the placeholder takes no space on devices
        // without a navigation bar even if that setter is never called.
        if (!NavBarUtil.hasNavBar(getContext())) {
            placeholder.setVisibility(View.GONE);
        }

        // Hides the status bar for this dialog's window only.
        int flag = View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flag);

        // 设置窗口大小为全屏
        android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Pins the window to the top-left corner and gives it the display's full pixel width and
        // height, for example 1080 by 2340 on such a screen.
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        getWindow().setAttributes(layoutParams);

    }

    public void showTips(String tips) {
        if (TextUtils.isEmpty(bgName)) {
            bgName = "xy_tips_dialog_bg_shape";
        }
        // The container background is applied on every call, so a changed bgName takes effect on
        // the next showTips.
        container.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), bgName));

        getWindow().setDimAmount(dimAmount);

        if (TextUtils.isEmpty(iconName)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
        }

        textView.setText(tips);

        this.show();

        // The first timer runs after show(); the container is only made visible when it finishes.
        new CountDownTimer2(200, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                container.setVisibility(View.VISIBLE);

                // The dismiss timer is started only after the container is revealed, so the total
                // time on screen is the first delay plus duration.
                if (duration > 0) {
                    final CountDownTimer2 countDownTimer2 = new CountDownTimer2(duration, duration) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Dismisses before running the callback, so the callback sees the
                            // dialog already closed.
                            dismiss();
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    };
                    countDownTimer2.start2();
                }
            }
        }.start2();
    }
}
