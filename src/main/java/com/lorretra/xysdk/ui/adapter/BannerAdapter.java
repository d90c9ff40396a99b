/*
 * Shows the account center's banners, one image per row, on BaseRecyclerAdapter.
 */
package com.lorretra.xysdk.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.lorretra.xysdk.bean.HomeBannerBean;
import com.lorretra.xysdk.tools.ImageLoader;

/**
 * Banner images of the account center; a tap goes to the OnItemClickListener.
 */
public class BannerAdapter extends BaseRecyclerAdapter<HomeBannerBean.BannerInfo> {

    public BannerAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getItemLayoutName(int viewType) {
        // Every banner row uses the same layout, whatever the view type.
        return "xy_item_sdk_banner";
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int position, HomeBannerBean.BannerInfo item) {
        ImageView imageView = holder.getView("iv_banner");
        // The image is loaded asynchronously by ImageLoader from the banner's image URL.
        ImageLoader.getInstance(context).display(imageView, item.getImageurl());
    }
}
