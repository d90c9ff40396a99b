/*
 * Shows topics as a banner above a three-column grid, and swaps in a loading view while data is
 * fetched or after a failure. initViews creates the presenter, hooks up the banner listener and an
 * initially empty adapter, then calls loadData, which asks the presenter for topics. Results
 * return through the TopicView methods: these fill the banner and the grid and toggle
 * contentLayout against loadingView. Banner and grid taps both report a click and ask the
 * presenter to open the topic detail; they differ only in the module label, "topic_hot" or
 * "topic_more".
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BaseRecyclerAdapter.OnItemClickListener;
import com.lorretra.market.adapter.TopicAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.presenter.TopicPresenterImpl;
import com.lorretra.market.mvp.bean.TopicBean;
import com.lorretra.market.mvp.contract.GameListContract;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.view.GridSpacingItemDecoration;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.TopicBannerView;

import java.util.LinkedList;
import java.util.List;

public class TopicFragment extends BaseFragment implements OnItemClickListener,
        GameListContract.TopicView, TopicBannerView.OnBannerClickListener {

    private LinearLayout contentLayout;
    private LoadingView loadingView;

    private TopicBannerView bannerView;
    private RecyclerView recyclerView;

    /**
     * Built over an empty LinkedList. showTopics replaces its contents on each delivery.
     */
    private TopicAdapter topicAdapter;
    private com.lorretra.market.mvp.presenter.base.TopicPresenter presenter;

    @Override
    protected View createView() {
        contentView = View.inflate(getContext(), R.layout.fragment_topic, null);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content);
        loadingView = (LoadingView) contentView.findViewById(R.id.loading);
        bannerView = (TopicBannerView) contentView.findViewById(R.id.topic_banner);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.topic_recyclerview);
        return contentView;
    }

    @Override
    protected void initViews() {
        // loadData calls the presenter directly, so the presenter must exist before loadData runs.
        // Creating it here, ahead of the loadData call at the end of this method, keeps that
        // order.
        presenter = new TopicPresenterImpl(this);
        bannerView.setOnBannerClickListener(this);

        LinkedList<TopicBean.TopicInfo> topicList = new LinkedList<>();
        topicAdapter = new TopicAdapter(topicList);
        topicAdapter.setOnItemClickListener(this);

        // The grid and its spacing decoration are both built for 3 columns, so each row holds
        // three topics.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getContext(), 3));
        recyclerView.setAdapter(topicAdapter);

        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        presenter.loadTopics();
    }

    @Override
    public void onNetworkRestored() {

    }

    @Override
    public void onNetworkLost() {

    }

    @Override
    public void showBanners(List<TopicBean.TopicInfo> banners) {
        bannerView.setData(banners);
    }

    @Override
    public void showTopics(List<TopicBean.TopicInfo> topics) {
        // Clearing before adding makes each delivery replace the grid rather than append to it. An
        // empty list leaves the grid empty.
        topicAdapter.clear();
        topicAdapter.addData(topics);
    }

    @Override
    public void showLoading() {
        // isLoading is raised here and lowered only in clearLoadingFlag, not in showContent or
        // showRetry. The flag therefore stays set until clearLoadingFlag is called.
        isLoading = true;
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    @Override
    public void clearLoadingFlag() {
        isLoading = false;
    }

    @Override
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showRetry() {
        // Retry reuses the loading view in its error mode while the content stays hidden.
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError();
    }


    @Override
    public String getModule() {
        return module;
    }

    @Override
    public void onItemClick(View view, int position, Object object) {
        // The clicked item arrives as Object and is cast, so the adapter must hand over TopicInfo
        // items.
        TopicBean.TopicInfo topicInfo = (TopicBean.TopicInfo) object;
        // The report uses type "2", the topic name, "-1" for the three app fields, and the
        // position as text: position 3 is sent as "3".
        MarketApi.reportHeader(PointEventUtils.getClickHeader("topic_more", "2", topicInfo.getName(), "-1", "-1", "-1",
                String.valueOf(position)));
        presenter.openTopicDetail(topicInfo.getName(), position,
                topicInfo.getFullImgUrl(),
                topicInfo.getTitle(),
                topicInfo.getDescription(), "topic_more");
    }

    @Override
    public void onBannerClick(View view, int position, Object object) {
        // Makes the same report and detail call as a grid tap, but with "topic_hot", so banner
        // taps are counted apart from grid taps.
        TopicBean.TopicInfo topicInfo = (TopicBean.TopicInfo) object;
        MarketApi.reportHeader(PointEventUtils.getClickHeader("topic_hot", "2", topicInfo.getName(), "-1", "-1", "-1",
                String.valueOf(position)));
        presenter.openTopicDetail(topicInfo.getName(), position,
                topicInfo.getFullImgUrl(),
                topicInfo.getTitle(),
                topicInfo.getDescription(), "topic_hot");
    }

    @Override
    protected String getPageName() {
        // The page name is the fixed text "topic". initArguments below reads nothing, so this
        // fragment takes no arguments.
        return "topic";
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

}
