/*
 * Builds one ImageView per banner up front and presents them to a ViewPager as a repeating strip,
 * so pager position p shows banner p modulo the banner count. Images start loading through
 * ImageLoader in the constructor, and the optional click listener reports the real banner index
 * with its data. A hover listener set later is attached as each page is instantiated. destroyItem
 * leaves views in place, so instantiateItem detaches a reused view from its old parent before
 * adding it again.
 */
package com.lorretra.market.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.lorretra.market.MarketAppliction;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.utils.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Holds one view per banner, in banner order, and is filled only by the constructor.
     */
    private List<ImageView> images = new LinkedList<>();
    private OnBannerHoverListener hoverListener;

    public BannerPagerAdapter(List<BannerBean.BannerInfo> banners, final OnBannerClickListener listener) {
        for (int i = 0; i < banners.size(); i++) {
            ImageView image = new ImageView(MarketAppliction.getInstance());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFDDDDDD);
            ImageLoader.loadImage(MarketAppliction.getInstance(), image, banners.get(i).getImageUrl());
            images.add(image);
            if (listener != null) {
                // Captured per iteration so each listener reports its own banner, for example
                // index 2 for the third banner, whichever repeated position shows it.
                final int p = i;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(view, p, banners.get(p));
                    }
                });
            }
        }
    }

    // The banners are repeated so the pager can keep scrolling through them.
    @Override
    public int getCount() {
        // With 3 banners the pager has 300 positions; an empty banner list gives 0.
        return images.size() * 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 7 with 3 banners maps to image 1. The same view serves every repeat and may
        // still be attached from an earlier position, and a view can have only one parent, hence
        // the removal.
        ImageView image = images.get(position % images.size());
        ViewParent parent = image.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(image);
        }
        if (hoverListener != null) {
            image.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    hoverListener.onBannerHover(view,motionEvent);
                    // Returning false leaves the hover event unconsumed, so the view's own hover
                    // handling still runs.
                    return false;
                }
            });
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    /**
     * Takes effect only for pages instantiated after this call.
     */
    public void setHoverListener(OnBannerHoverListener hoverListener) {
        this.hoverListener = hoverListener;
    }

    public interface OnBannerHoverListener {
        void onBannerHover(View view, MotionEvent motionEvent);
    }

    public interface OnBannerClickListener {
        void onItemClick(View view, int position, BannerBean.BannerInfo banner);
    }
}
