/*
 * A banner row shown as a horizontal list, built on BaseBannerView's findViews/initAdapter hooks.
 * pageTag is the source given to the adapter and passed on with each click to handleClick. onShow
 * and onHide register and unregister the adapter's buttons while the view is visible or hidden.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BannerAdapter3;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.mvp.bean.BannerBean;

import java.util.List;

public class TopicBannerView extends BaseBannerView {

  private RecyclerView bannerList;
  private BannerAdapter3 bannerAdapter;

  public TopicBannerView(Context context) {
    super(context);
    onBannerResume();
  }

  public TopicBannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    onBannerResume();
  }

  public TopicBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    onBannerResume();
  }

  @Override
  protected void findViews() {
    bannerList = findViewById(R.id.banner_list);
  }

  @Override
  public void onShow() {
    if (bannerAdapter != null) {
      bannerAdapter.registerButtons();
    }
  }

  @Override
  public void onHide() {
    if (bannerAdapter != null) {
      bannerAdapter.unregisterButtons();
    }
  }

  @Override
  protected void initAdapter() {
    // The adapter takes pageTag as it is at creation; setPageTag updates it later.
    bannerAdapter = new BannerAdapter3(getContext(), pageTag);
    bannerAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<BannerBean.BannerInfo>() {

      @Override
      public void onItemClick(View view, int viewId, BannerBean.BannerInfo data) {
        handleClick(data, bannerAdapter.getSource(), viewId);
      }

    });
    bannerList.setAdapter(bannerAdapter);
    bannerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
  }

  @Override
  public void setPageTag(String tag) {
    // Adds a suffix to the tag, e.g. "home" becomes "home-banner", and sends it to an adapter that
    // already exists.
    pageTag = tag+"-banner";
    if (bannerAdapter != null) {
      bannerAdapter.setSource(pageTag);
    }
  }

  public void showBanners(List<BannerBean.BannerInfo> datas, String type) {
    // Only type "1" is shown. Null, empty or other types leave the view and its data unchanged.
    if (datas == null || datas.isEmpty() || !(String.valueOf(1).equals(type))) {
      return;
    }
    filterBanners(datas, 1);
    bannerAdapter.addData(datas, true);
    setVisibility(VISIBLE);
  }

}
