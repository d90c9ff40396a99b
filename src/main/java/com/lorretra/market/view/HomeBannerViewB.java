/*
 * Shows one large banner image beside a grid of up to four smaller banners, sizing both from the
 * screen width. setBanners gives the first filtered banner to the large image and the next four to
 * a BannerAdapter in a two-column grid. A click on either goes to handleClick, with this view's
 * pageTag for the image or the adapter's source for the grid. findViews must run before
 * initAdapter, since initAdapter attaches the adapter to bannerList and sizes bannerImage.
 */
package com.lorretra.market.view;

import com.lorretra.xysdk.helper.NavBarUtil;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BannerAdapter;
import com.lorretra.market.adapter.BaseRecyclerAdapter;
import com.lorretra.market.mvp.bean.BannerBean;

import java.util.List;

import com.lorretra.market.utils.ImageLoader;

public class HomeBannerViewB extends BaseBannerView {
    private RecyclerView bannerList;
    private BannerAdapter bannerAdapter;
    private ImageView bannerImage;

    public HomeBannerViewB(Context context) {
        super(context);
        onBannerResume();

    }

    private String getBannerModule() {
        return pageTag;
    }

    /**
     * The image spans two item rows plus one gap, and the width is two padding-plus-space margins,
     * the image and two item columns. Solving that for itemHeight gives the divisor 7.306061,
     * which is 2.2363636 × 2 + 1.4166666 × 2. For example, gWidth 1920, space 10 and padding 20
     * give itemHeight ≈ 251.5, an image of ≈ 1147.3 × 513.0 and items ≈ 356.3 wide, which adds
     * back to 1920.
     */
    private void updateLayoutSize() {

        float gWidth = NavBarUtil.getScreenWidth(getContext());
        float space = getContext().getResources().getDimensionPixelSize(R.dimen.banner_item_space);
        float padding = getContext().getResources().getDimensionPixelSize(R.dimen.banner_item_padding);
        // the image and the two-row list beside it keep fixed aspect ratios
        float itemHeight = (gWidth - (padding + space) * 2 - space * 2.2363636f) / 7.306061f;
        float imageHeight = space + 2 * itemHeight;
        float imageWidth = imageHeight * 2.2363636f;
        float itemWidth = itemHeight * 1.4166666f;

        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
        layoutParams.width = (int)imageWidth;
        layoutParams.height= (int)imageHeight;
        bannerImage.setLayoutParams(layoutParams);

        bannerAdapter.setItemSize((int)itemWidth, (int)itemHeight);
    }

    private void bindBanner(final BannerBean.BannerInfo info) {
        // The large image always shows the first banner, so its clicks always report position 0.
        final int pos = 0;
        ImageLoader.loadRoundedImageWithCorners(bannerImage.getContext(), info.getImageUrl(), bannerImage,
                R.drawable.btn_quick_install_hover_shape, false, false, true, true);
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(info, getBannerModule(), pos);
            }
        });
    }

    @Override
    public boolean matchesTitle(String text) {
        // Only an empty string matches, so this view never matches a non-empty section title.
        return "".equals(text);
    }

    @Override
    protected void initAdapter() {
        bannerAdapter = new BannerAdapter(pageTag + "2");
        bannerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<BannerBean.BannerInfo>() {

            @Override
            public void onItemClick(View convertView, int position, BannerBean.BannerInfo item) {
                handleClick(item, bannerAdapter.getSource(), position);
            }
        });

        bannerList.setAdapter(bannerAdapter);
        bannerList.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.banner_item_space));
        GridLayoutManager mgr = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        bannerList.setLayoutManager(mgr);

        updateLayoutSize();
    }

    @Override
    protected void findViews() {
        bannerImage = (ImageView)findViewById(R.id.iv_banner_image);
        bannerList = (RecyclerView)findViewById(R.id.app_rv);
    }

    public void setBanners(List<BannerBean.BannerInfo> list, String extra) {
        // Banners are shown only when extra is "0". filterBanners can remove entries, so the list
        // is checked for emptiness again after it.
        if(list == null || list.isEmpty() || !String.valueOf(0).equals(extra)){
            return;
        }
        filterBanners(list, 0);
        if(list.isEmpty()) {
            return;
        }
        // remove(0) takes the first banner out of the caller's list, so the grid starts from the
        // second banner. With seven banners left after filtering, one goes to the image, four to
        // the grid and two are not shown.
        bindBanner(list.remove(0));

        if (!list.isEmpty()) {
            List<BannerBean.BannerInfo> bannerInfos = list.subList(0, Math.min(list.size(), 4));
            bannerAdapter.setData(bannerInfos, true);
        }
        setVisibility(VISIBLE);
    }

    public void releaseView() {

    }

    @Override
    public void onHide() {

    }

    @Override
    protected void onBannerResume() {
        // Each constructor calls this right after super, so pageTag is "home-bannerC"-free here
        // and reads "home-bannerB" once any constructor returns.
        pageTag = "home-bannerB";
    }

    public HomeBannerViewB(Context context, AttributeSet attrs) {
        super(context, attrs);
        onBannerResume();
    }

    public HomeBannerViewB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onBannerResume();
    }
}
