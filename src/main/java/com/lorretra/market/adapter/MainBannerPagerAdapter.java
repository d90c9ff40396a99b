/*
 * A pager adapter that builds a banner card per position with a picture, name and description,
 * plus either a download button or a type label depending on the banner type. Clicks on the
 * picture or the label call onActionWithText with the module name. Hovering the download button or
 * the label calls onCancel on enter and onAction on exit, with this adapter acting as the hover
 * listener. Each page view is added to the container in instantiateItem, removed in destroyItem,
 * and serves as its own page key.
 */
package com.lorretra.market.adapter;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.callback.ActionListener;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.utils.AppBeanConverter;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.view.BaseBannerView;
import com.lorretra.market.view.DownloadProgressButton;

import java.util.List;

public class MainBannerPagerAdapter extends PagerAdapter implements View.OnHoverListener {
    private List<BannerBean.BannerInfo> banners;
    private String moduleName;
    private ActionListener listener;

    public MainBannerPagerAdapter(List<BannerBean.BannerInfo> banners, String moduleName, ActionListener listener) {
        this.banners = banners;
        this.moduleName = moduleName;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // An unset banner list counts as empty.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final BannerBean.BannerInfo info = banners.get(position);
        // The view is inflated without a parent and is attached only by addView below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_main_banner_item, null);
        ImageView ivPicture = view.findViewById(R.id.iv_picture);
        TextView tvAppName = view.findViewById(R.id.tv_app_name);
        TextView tvDescription = view.findViewById(R.id.tv_app_info);
        DownloadProgressButton downloadButton = view.findViewById(R.id.btn_download);
        TextView typeLabel = view.findViewById(R.id.tv_type_label);
        ImageLoader.loadImageFade(ivPicture.getContext(), info.getImageUrl(), ivPicture);
        tvAppName.setText(info.getName());
        tvDescription.setText(info.getDescription());
        // Both extras start hidden so that types other than the ones matched below show neither.
        downloadButton.setVisibility(View.GONE);
        typeLabel.setVisibility(View.GONE);
        switch (info.getType()) {
            case "detail":
                // "detail" banners show a download button whose app info is converted from the
                // banner and the module name before its state is registered and refreshed.
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setModule(moduleName);
                downloadButton.setAppInfo(AppBeanConverter
                        .bannerToAppInfo(info, moduleName));
                downloadButton.register();
                downloadButton.resetState();
                downloadButton.refreshState();
                break;
            case "activity":
            case "activityEx":
                // Activity banners show a type label, and clicking the label does the same as
                // clicking the picture.
                BaseBannerView.bindTypeLabel(typeLabel, info.getType());
                typeLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onActionWithText(moduleName);
                        }
                    }
                });
                break;
        }
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionWithText(moduleName);
                }
            }
        });
        downloadButton.setOnHoverListener(this);
        typeLabel.setOnHoverListener(this);
        container.addView(view);
        return view;
    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onHover(View v, MotionEvent event) {
        // Only the download button and the type label are handled; hover events from other views
        // do nothing here.
        switch (v.getId()) {
            case R.id.btn_download:
            case R.id.tv_type_label:
                int action = event.getAction();
                if (action == MotionEvent.ACTION_HOVER_ENTER) {
                    // Only the download button has a hover look; the label only drives the
                    // listener calls.
                    if (R.id.btn_download == v.getId()) {
                        ((DownloadProgressButton) v).setHover(true);
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                    if (R.id.btn_download == v.getId()) {
                        ((DownloadProgressButton) v).setHover(false);
                    }
                    if (listener != null) {
                        listener.onAction();
                    }
                }
                break;
        }
        // Returning false leaves every hover event unconsumed.
        return false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are matched by identity with the view that instantiateItem returned.
        return view == o;
    }
}
