/*
 * Builds a search start page with a row of three banner images and two flow lists of recommended
 * items, filled through a presenter that initPresenter creates. createView inflates the layout and
 * pre-creates the three banner ImageViews. loadData and the loading view's refresh click both ask
 * the presenter for banners and recommends, and showBanners and showRecommendList render the lists
 * it delivers. Clicks on the hint area, a banner or a recommend item first hide the soft keyboard
 * through MainActivity; banner and item clicks then pass the item and its index to the presenter.
 * showLoading, hideLoading and showHints switch between the loading view and the hint layout.
 */
package com.lorretra.market.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.arch.model.callback.SearchDefaultCallback;
import com.lorretra.market.arch.presenter.SearchDefaultPresenter;
import com.lorretra.market.arch.presenter.SearchDefaultPresenterImpl;
import com.lorretra.market.arch.view.contract.SearchDefaultView;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.RecommendBean;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.view.FlowLayout;
import com.lorretra.market.view.LoadingView;

import java.util.List;

public class SearchDefaultFragment extends BaseFragment implements SearchDefaultView, SearchDefaultCallback {
    private LinearLayout bannerContainer;
    private FlowLayout typeOneFlow;
    private FlowLayout typeTwoFlow;
    private LoadingView loadingView;
    private SearchDefaultPresenter presenter;
    private LinearLayout hintLayout;

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.fragment_search_default, null);
        hintLayout = rootView.findViewById(R.id.lay_search_hint);
        hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.getInstance().hideSoftInput(view);
            }
        });
        loadingView = rootView.findViewById(R.id.load_view);
        bannerContainer = rootView.findViewById(R.id.lin_banner_container);
        typeOneFlow = rootView.findViewById(R.id.flow_type_one);
        typeTwoFlow = rootView.findViewById(R.id.flow_type_two);

        // Used only as the left gap between neighbouring banner images.
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_4);

        // 处理banner
        for (int i = 0; i < 3; i++) {
            ImageView imageView;
            // Width 0 with weight 1 gives each of the three slots an equal third of the container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            imageView = new ImageView(getContext());
            // The grey background stays visible as a placeholder until showBanners loads an image
            // into the slot.
            imageView.setBackgroundColor(0xFFDDDDDD);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only the second and third slots get a left margin, so gaps appear between images and
            // not at the container edge.
            if (i != 0) {
                params.setMargins(margin, 0, 0, 0);
            }

            imageView.setLayoutParams(params);
            bannerContainer.addView(imageView);
        }
        // 请求List
        loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                ((SearchDefaultPresenterImpl) presenter).loadBanners();
                ((SearchDefaultPresenterImpl) presenter).loadRecommends();
            }
        });
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "search";
    }

    @Override
    protected void loadData() {
        // initPresenter assigns the presenter and then calls this, so any earlier call returns
        // without loading.
        if (presenter == null) {
            return;
        }
        ((SearchDefaultPresenterImpl) presenter).loadBanners();
        ((SearchDefaultPresenterImpl) presenter).loadRecommends();
    }

    @Override
    protected void handleSavedState(Bundle state) {

    }

    @Override
    public void showRecommendList(final List<RecommendBean.RecommendInfo> list) {
        // An empty list returns early and leaves both flows untouched, so previously shown items
        // remain.
        if (!list.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view;
            // Clearing both flows first stops repeated calls from stacking duplicate items.
            typeOneFlow.removeAllViews();
            typeTwoFlow.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                view = inflater.inflate(R.layout.item_search_type_hot, null);
                TextView textView = view.findViewById(R.id.tv_keyword);
                textView.setText(list.get(i).getName());
                ImageView jiaIv = view.findViewById(R.id.iv_jia);
                ImageLoader.loadImage(getContext(), jiaIv, list.get(i).getIconUrl());
                // Items with apptype 1 go to the first flow and every other value goes to the
                // second.
                if (list.get(i).getApptype() == 1) {
                    typeOneFlow.addView(view);
                }
                else {
                    typeTwoFlow.addView(view);
                }
                // A final copy of the loop index lets the anonymous listener capture it; the list
                // parameter is final for the same reason.
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.getInstance().hideSoftInput(view);
                        ((SearchDefaultPresenterImpl) presenter).onRecommendClick(list.get(index), index);
                    }
                });
            }
        }
    }

    @Override
    public void hideLoading() {
        // Puts the loading view into its error state rather than hiding it, and keeps the hint
        // layout hidden.
        hintLayout.setVisibility(View.GONE);
        loadingView.showError();
    }

    @Override
    public void showLoading() {
        // isLoading is an inherited flag that resetLoadingFlag clears.
        isLoading = true;
        hintLayout.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    public void showHints() {
        hintLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void resetLoadingFlag() {
        isLoading = false;
    }

    @Override
    protected void initPresenter() {
        presenter = new SearchDefaultPresenterImpl(this);
        loadData();
    }

    @Override
    public void showBanners(final List<BannerBean.BannerInfo> list) {
        if (!list.isEmpty()) {
            // The bound covers both the three pre-created slots and the list size: with five
            // banners only the first three show, and with two the third slot keeps its grey
            // placeholder and any earlier click listener.
            for (int i = 0; i < bannerContainer.getChildCount() && i < list.size(); i++) {
                ImageView imageView = (ImageView) bannerContainer.getChildAt(i);
                Context context = getContext();
                String imageUrl = list.get(i).getImageUrl();
                if (imageView == null) {
                    throw new IllegalArgumentException("argument error");
                }
                // Loads the URL as a bitmap, caches it on disk, decodes it at a fixed 600x300
                // size, then draws it into the slot.
                com.bumptech.glide.BitmapTypeRequest<String> request = Glide.with(context).load(imageUrl).asBitmap();
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.override(600, 300);
                request.into(imageView);
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.getInstance().hideSoftInput(view);
                        ((SearchDefaultPresenterImpl) presenter).onBannerClick(list.get(index), index);
                    }
                });
            }
        }
    }


}
