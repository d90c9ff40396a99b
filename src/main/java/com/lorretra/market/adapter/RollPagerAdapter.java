/*
 * Supplies the looping banner pager with one center-cropped image per banner, loaded by URL
 * through ImageLoader, and reports clicks with the real banner index and its data. The real count
 * is the banner list size, or 0 when the list is null.
 */
package com.lorretra.market.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorretra.market.MarketAppliction;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.view.RollPagerView;

import java.util.List;

public class RollPagerAdapter extends LoopPagerAdapter {
    private List<BannerBean.BannerInfo> banners;
    private OnRollItemClickListener itemClickListener;

    public RollPagerAdapter(RollPagerView rollPagerView, List<BannerBean.BannerInfo> banners,
                            OnRollItemClickListener itemClickListener) {
        super(rollPagerView);
        this.banners = banners;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View createView(ViewGroup container, final int position) {
        // position is already folded to a real index by LoopPagerAdapter.instantiateItem, so
        // banners.get(position) stays in range.
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(MarketAppliction.getInstance(), view, banners.get(position).getImageUrl());
        if (itemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The banner is read from the list at click time, so an entry replaced in the
                    // same list is what gets reported.
                    itemClickListener.onItemClick(view, position, banners.get(position));
                }
            });
        }
        return view;
    }

    @Override
    protected int getRealCount() {
        return banners == null ? 0 : banners.size();
    }

    public interface OnRollItemClickListener {
        public void onItemClick(View view, int position, BannerBean.BannerInfo banner);
    }
}
