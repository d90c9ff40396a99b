/*
 * Shows an app's description and a strip of screenshot thumbnails, and opens a full-size viewer
 * dialog when a thumbnail is tapped. initArguments reads the texts and a comma-separated
 * screenshot string from the bundle, createView inflates the layout once, and initViews fills it.
 * Each thumbnail is mapped to its position in the cleaned screenshot list. The shared currentIndex
 * field is set from that map on each tap, and it decides which image the dialog shows and which of
 * its previous and next arrows are visible.
 */
package com.lorretra.market.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDetailInfoFragment extends BaseFragmentNoOnTouch {
    //在应用详情-应用信息页面的图片容器，所有添加的view都添加进这个容器
    private LinearLayout screenshotContainer;
    private TextView descriptionView;
    /**
     * Lets a tap find its screenshot position from the tapped view; it is cleared and refilled on
     * each initViews.
     */
    private Map<View, Integer> viewIndexMap;
    private String screenshot;
    private String description;
    private String name;
    private String id;
    private String from;
    /**
     * Position of the screenshot the viewer shows; all thumbnails and both dialog arrows share it,
     * and the arrow handlers keep it within 0 to size-1.
     */
    private int currentIndex;

    @Override
    protected void initArguments(Bundle bundle) {
        // screenshot holds every image source in one comma-separated string; name, id and from are
        // only passed on to the tap report.
        screenshot = bundle.getString("screenshot");
        description = bundle.getString("description");
        name = bundle.getString("name");
        id = bundle.getString("id");
        from = bundle.getString("from");
    }

    @Override
    protected View createView() {
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_detail_info, null);
            screenshotContainer = (LinearLayout) rootView.findViewById(R.id.screenshot_container);
            descriptionView = (TextView) rootView.findViewById(R.id.detail_app_description);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        // Copied into an ArrayList so blank entries can be removed; e.g. a, "", b becomes a, b,
        // and those are stored at positions 0 and 1.
        final List<String> screenshots = new ArrayList<>(TextFormatUtils.splitCommaList(screenshot));
        screenshots.removeAll(Collections.singleton(""));
        getResources().getDimensionPixelSize(R.dimen.screen_shot_width);
        int screen_shot_height = getResources().getDimensionPixelSize(R.dimen.screen_shot_height);
        descriptionView.setText(description);
        // The map is reused when it already exists, so entries from an earlier initViews do not
        // remain.
        if (viewIndexMap != null) viewIndexMap.clear();
        else viewIndexMap = new HashMap<>();
        for (int i = 0; i < screenshots.size(); i++) {
            // Blank entries are removed above, so the stored index points into the list of
            // real screenshots only.
            if (screenshots.get(i).equals("")) continue;
            ImageView iconView = new ImageView(getContext());
            iconView.setBackgroundColor(0xffdddddd);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadScaledImageIntoList(getContext(), screenshots.get(i), iconView
                    , screen_shot_height, i, new ArrayList<Bitmap>());
            screenshotContainer.addView(iconView);
            if (viewIndexMap != null) viewIndexMap.put(iconView, i);
            currentIndex = i;
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads this thumbnail's position from the map, so each tap opens the viewer
                    // at its own image and not at the last value the loop left.
                    currentIndex = viewIndexMap.get(view);
                    final AlertDialog dialog = new AlertDialog.Builder(getContext(),
                            R.style.AppDetailDialogTheme).create();
                    dialog.show();
                    // The window content is replaced after show(), so the lookups below find the
                    // image and arrows in dialog_image_content.
                    dialog.getWindow().setContentView(R.layout.dialog_image_content);
                    final ImageView contentImageView = (ImageView) dialog.getWindow().findViewById(R.id.contentImageView);
                    final ImageView nextView = (ImageView) dialog.getWindow().findViewById(R.id.nextTextView);
                    final ImageView beforeView = (ImageView) dialog.getWindow().findViewById(R.id.beforeTextView);

                    // Arrow visibility when the viewer opens: the first image hides previous and
                    // the last hides next; e.g. with 3 screenshots, index 1 shows both arrows and
                    // index 2 hides next.
                    if (currentIndex == 0) {
                        beforeView.setVisibility(View.GONE);
                    } else if (currentIndex == screenshots.size() - 1) {
                        nextView.setVisibility(View.GONE);
                    } else {
                        beforeView.setVisibility(View.VISIBLE);
                        nextView.setVisibility(View.VISIBLE);
                    }
                    // Each tap is reported with the app's name, id and from value.
                    MarketApi.reportHeader(PointEventUtils.getDetailHeader("detail", pageName, name, id, from));
                    nextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Steps forward and loads that image; a step past the end is undone,
                            // so currentIndex never exceeds size-1. Reaching the last image hides
                            // the next arrow, e.g. going from 1 to 2 of 3.
                            currentIndex++;
                            if (currentIndex < screenshots.size()) {
                                beforeView.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(getContext(), contentImageView
                                        , screenshots.get(currentIndex));
                            } else {
                                currentIndex--;
                            }
                            if (currentIndex == screenshots.size() - 1) {
                                nextView.setVisibility(View.GONE);
                            }
                        }
                    });

                    beforeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mirror of the next arrow: a step below 0 is undone, the next arrow
                            // shows again, and reaching 0 hides the previous arrow.
                            currentIndex--;
                            if (currentIndex >= 0) {
                                ImageLoader.loadImage(
                                        getContext(), contentImageView, screenshots.get(currentIndex));
                                nextView.setVisibility(View.VISIBLE);
                            } else {
                                currentIndex++;
                            }
                            if (currentIndex == 0) {
                                beforeView.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Tapping the dialog's outer container closes the viewer.
                    dialog.getWindow().findViewById(R.id.containerLayout)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    // The tapped image is loaded last, after the arrows and their listeners are
                    // set up.
                    ImageLoader.loadImage(getContext(), contentImageView
                            , screenshots.get(currentIndex));
                }
            });
        }
    }

    @Override
    protected String getPageName() {
        return "";
    }

}
