/*
 * Shows each banner entry as a single image row, loading the entry's image URL as a rounded
 * thumbnail into the row's image view; the source string is kept on the base adapter.
 */
package com.lorretra.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.utils.ImageLoader;

import java.util.List;

public class BannerAdapter3 extends DownloadButtonAdapter<BannerBean.BannerInfo> {

    /**
     * Context from construction, used for image loading instead of the row view's own context.
     */
    private final Context context;

    public BannerAdapter3(Context mcontext,String source) {
        super(null);
        this.context = mcontext;
        this.source = source;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_game_banner, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position,
                                    BannerBean.BannerInfo listItem, List<Object> payloads) {
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bind(listItem);
        }
    }

    class BannerViewHolder extends BaseViewHolder {

        private ImageView bannerImage;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.iv_banner_item_img);
        }

        protected void bind(BannerBean.BannerInfo bannerInfo) {
            // Only the image is bound; the row sets no click handling here.
            ImageLoader.loadRoundedThumbnail(context,bannerInfo.getImageUrl(), bannerImage);
        }
    }


}
