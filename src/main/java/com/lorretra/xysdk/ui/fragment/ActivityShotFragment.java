/*
 * Shows a square promotional image that opens a link when tapped, with a close button, a check box
 * and an optional countdown of displayTime seconds. The close button and the countdown finish both
 * report onPageHidden to the listener. When the view is destroyed, a checked box sets the image's
 * daily count to -1.
 */
package com.lorretra.xysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.helper.NavBarUtil;
import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.helper.PreferenceHelper;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.ResourceUtils;

public class ActivityShotFragment extends AutoClosePageFragment {
    private String imageUrl;
    private String linkUrl;
    private int displayTime;

    private TextView closeButton;
    private TextView autoCloseTips;
    private ImageView imageView;
    private CheckBox checkBox;
    private LinearLayout checkContainer;

    /**
     * displayTime is in seconds; it is multiplied by 1000 when the countdown starts.
     */
    public static ActivityShotFragment newInstance(String imageUrl, String linkUrl, int displayTime) {
        Bundle args = new Bundle();
        args.putString("image_url", imageUrl);
        args.putString("link", linkUrl);
        args.putInt("display_time", displayTime);
        ActivityShotFragment fragment = new ActivityShotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return ActivityShotFragment.class.getName();
    }

    @Override
    protected void onCountdownFinish() {
        if (listener != null) {
            listener.onPageHidden(this);
        }
    }

    @Override
    protected void onCountdownTick(long millisUntilFinished) {
        showCountdown((int) (millisUntilFinished / 1000));
    }

    @SuppressLint("SetTextI18n")
    private void showCountdown(int second) {
        autoCloseTips.setText(second + "秒后关闭 ");
    }

    @Override
    public void onDestroyView() {
        // The check box is read only here, at teardown, so its state is recorded however the page
        // closed; -1 is stored under the image URL key.
        if (checkBox.isChecked()) {
            PreferenceHelper.setDailyCount(context, imageUrl, -1);
        }

        cancelCountdown();

        super.onDestroyView();
    }

    @Override
    protected void readArguments(Bundle bundle) {
        imageUrl = bundle.getString("image_url");
        linkUrl = bundle.getString("link");
        displayTime = bundle.getInt("display_time");
    }

    @Override
    protected void findViews(View view) {
        closeButton = view.findViewById(ResourceUtils.getId(context, "btn_close"));
        autoCloseTips = view.findViewById(ResourceUtils.getId(context, "tv_auto_close_tips"));
        imageView = view.findViewById(ResourceUtils.getId(context, "iv_activity"));
        checkBox = view.findViewById(ResourceUtils.getId(context, "btn_check"));
        checkContainer = view.findViewById(ResourceUtils.getId(context, "check_container"));
    }

    @Override
    protected void setupViews() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCountdown();
                if (listener != null) {
                    listener.onPageHidden(ActivityShotFragment.this);
                }
            }
        });

        // set image size
        final float imageSizeRatio = 0.75f;
        // The side is 75% of the smaller screen dimension, so the square fits in either
        // orientation, e.g. 1080x2340 gives 810 pixels.
        int imageSize = (int) (Math.min(NavBarUtil.getScreenHeight(context),
                NavBarUtil.getScreenWidth(context)) * imageSizeRatio);
        imageView.getLayoutParams().width = imageSize;
        imageView.getLayoutParams().height = imageSize;

        ImageLoader.getInstance(context).display(imageView, imageUrl);

        // image onclick listener
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link through SdkConfig.currentActivity rather than this fragment's
                // context; the page stays open afterwards.
                Navigator.openUrl(SdkConfig.currentActivity, linkUrl);
            }
        });

        // Starts unchecked each time views are set up.
        checkBox.setChecked(false);
        checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick toggles the box and runs its own listeners, so a tap anywhere in
                // the row acts like a tap on the box.
                checkBox.performClick();
            }
        });

        // A zero or negative display time skips the countdown and leaves the tips label at its
        // layout visibility.
        if (displayTime > 0) {
            startCountdown(displayTime * 1000);
            autoCloseTips.setVisibility(View.VISIBLE);
            showCountdown(displayTime);
        }
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_activity_shot");
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void updateViews() {

    }
}
