/*
 * Shows one topic page: a cover image, a title and a description above a grid of the topic's apps.
 * newInstance packs the topic name, position and source module into the argument bundle, and
 * initArguments reads the name and module back and derives the topic id from the name.
 * TopicPresenterImpl, given this fragment as its view, loads two things. It loads the topic list,
 * from which onTopicsLoaded fills the header for the matching name, and it loads the topic's apps,
 * which go to AppAdapter. The action button asks the presenter to refresh the apps and resets the
 * adapter, and the back button hands over to MainActivity.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.R;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.AppAdapter;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.TopicBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.presentation.contract.PageView;
import com.lorretra.market.presentation.presenter.TopicPresenter;
import com.lorretra.market.presentation.presenter.TopicPresenterImpl;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.view.GridSpacingDecoration;
import com.lorretra.market.view.LoadingView;

import java.util.LinkedList;
import java.util.List;

public class TopicDetailFragment extends BaseFragment implements PageView.TopicView,
        View.OnClickListener {
    /*Intent flags*/
    private static final String PARAM_NAME_OF_POSITION =
            "position";

    private static final String PARAM_NAME_OF_PAGE_NAME =
            "name";

    private static final String PARAM_NAME_OF_MODULE =
            "open_from_module";

    private LinearLayout contentLayout;
    private LoadingView loadingView;
    private RecyclerView appRecyclerView;

    private ImageView coverImage;
    private TextView titleView;
    private TextView descriptionView;
    private TextView actionButton;
    private ImageView backButton;/*Back button*/

    /*Adapters*/
    private AppAdapter appAdapter;

    /*Presenters*/
    private TopicPresenter topicPresenter;

    /*Variables*/
    private String topicName;
    private String topicId;
    private String openFromModule;

    @Override
    protected void initArguments(Bundle bundle) {
        topicName = bundle.getString(PARAM_NAME_OF_PAGE_NAME);
        // The id is the name without its first two characters, so the name "ab123" gives the id
        // "123". A name shorter than two characters throws StringIndexOutOfBoundsException, and a
        // missing name throws NullPointerException.
        topicId =
                topicName.substring(2, topicName.length());
        openFromModule =bundle.getString(PARAM_NAME_OF_MODULE);
    }

    @Override
    protected String getPageName() {
        // A module of "home" gives "home-topic_detail", and a missing module is concatenated as
        // "null".
        return openFromModule+"-topic_detail";
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.fragment_topic_detail, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.scroll_content);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        coverImage = (ImageView) rootView.findViewById(R.id.cover_image);
        titleView = (TextView) rootView.findViewById(R.id.topic_title);
        descriptionView =
                (TextView) rootView.findViewById(R.id.topic_description);
        actionButton = (TextView) rootView.findViewById(R.id.action_button);
        appRecyclerView =
                (RecyclerView) rootView.findViewById(R.id.topic_recycler);
        backButton = (ImageView) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        // The retry button repeats both requests of loadData but skips its null check, so it
        // relies on initViews having created the presenter.
        loadingView.setOnRefreshClickListener(new LoadingView.RefreshClickListener() {
            @Override
            public void onRefreshClick() {
                topicPresenter.loadTopicList();
                topicPresenter.loadTopicApps(topicId, 0);
            }
        });
        return rootView;
    }

    @Override
    protected void initViews() {
        topicPresenter = new TopicPresenterImpl(this);

        List<AppBean.AppInfo> mDatasource = new LinkedList<AppBean.AppInfo>();
        // Starts with an empty list that onTopicAppsLoaded fills later. The inherited module is
        // handed to the adapter.
        appAdapter = new AppAdapter(mDatasource, module);
        // No span size lookup is set, so each app takes the default single span and six apps fill
        // each row.
        appRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        appRecyclerView.addItemDecoration(new GridSpacingDecoration(getContext()));
        appRecyclerView.setAdapter(appAdapter);
        // A zero change duration makes the default item animator redraw changed items at once
        // instead of cross-fading them.
        appRecyclerView.getItemAnimator().setChangeDuration(0L);

        loadData();

        // The action button gets its listener only here, after the presenter exists. The back
        // button is wired in createView because it never touches the presenter.
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Calls made before initViews creates the presenter are ignored.
        if(topicPresenter == null)
            return;
        topicPresenter.loadTopicList();
        // Apps are requested from offset 0 with the id derived in initArguments.
        topicPresenter.loadTopicApps(topicId, 0);
    }

    /**
     * Create topic detail view instance,and put arguments to instance.
     *
     * @param topicPageName The page name of topic.
     * @param pagePosition The page position.
     * @param openFromModule The module the page was opened from.
     */
    public static TopicDetailFragment newInstance(String topicPageName,
                                                  int pagePosition,
                                                  String openFromModule){
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_NAME_OF_PAGE_NAME, topicPageName);
        bundle.putInt(PARAM_NAME_OF_POSITION, pagePosition);
        bundle.putString(PARAM_NAME_OF_MODULE, openFromModule);
        TopicDetailFragment topicDetailFragment = new TopicDetailFragment();
        topicDetailFragment.setArguments(bundle);
        return topicDetailFragment;
    }

    @Override
    public void showFailedState() {
        loadFailed = true;
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError();
    }

    @Override
    public void showLoadingState() {
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    @Override
    public void showContentState() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadComplete() {
        loadFailed = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_button:{
                /*Refresh button behavior in the top function view*/
                topicPresenter.refreshApps();
                appAdapter.reset();
                break;
            }
            case R.id.back_button:{
                /*Back button*/
                MainActivity.getInstance().onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onTopicsLoaded(List<TopicBean.TopicInfo> topics) {
        // Compares the full topic name, prefix included, with each topic's name. Every match fills
        // the header and reports a detail header, so with duplicates the last match stays shown
        // and is reported once per match. With no match, the header is left unchanged.
        for(int i=0;i<topics.size();i++) {
            if(topicName.equals(topics.get(i).getName())) {
                ImageLoader.loadImage(getContext(), coverImage, topics.get(i).getFullImgUrl());
                titleView.setText(topics.get(i).getTitle());
                descriptionView.setText(topics.get(i).getDescription());
                MarketApi.reportHeader(PointEventUtils.getDetailHeader("topic_detail",module,topics.get(i).getTitle(),
                        "-1","-1"));
            }
        }
    }

    @Override
    public void onTopicAppsLoaded(List<AppBean.AppInfo> applications) {
        appAdapter.setApps(applications);
    }

    @Override
    public String getModule() {
        // Exposes the inherited module field, as TopicView requires.
        return module;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
