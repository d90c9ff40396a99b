/*
 * Shows welfare entries in a two-column grid and routes taps either to an app detail page or to a
 * link opened through IntentUtils. A WelfarePresenter, created on the first onLazyLoad, fetches
 * the list and calls back showWelfare or showPlaceholders and the loading, empty and content
 * hooks. The loading view's refresh button re-runs the same load. Lists shorter than four entries
 * are padded with blank entries, and isPrepared is set on an error and cleared on finish.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.adapter.WelfareListAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.WelfarePresenter;
import com.lorretra.market.presenter.WelfareRequest;
import com.lorretra.market.mvp.bean.WelfareBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.IntentUtils;
import com.lorretra.market.view.GridSpacingDecoration;
import com.lorretra.market.view.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WelfarePageFragment extends PageBaseFragment implements MarketView.WelfareView {
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private WelfareListAdapter adapter;
    private WelfareRequest presenter;

    public static Fragment newInstance() {
        Bundle args = new Bundle();
        WelfarePageFragment fragment = new WelfarePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
    }

    /**
     * The welfare grid has no targets inside it: opening the tab is all a link does.
     */
    @Override
    public void scrollToTarget(String param) {
    }

    @Override
    public void hideLoading() {
        // The grid is hidden while loading and shown again by showContent.
        recyclerView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    public void showEmpty() {
        isPrepared = true;
        loadingView.showError();
    }

    @Override
    public void showContent() {
        loadingView.hideAll();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFinish() {
        isPrepared = false;
    }

    @Override
    public void showWelfare(List<WelfareBean.WelfareInfo> data) {
        if (adapter != null) {
            // Pads to four items with blank entries, appending to the list passed in. For example,
            // 1 item gets 3 blanks, while a list of four or more is left as it is.
            if (data.size() < 4) {
                for (int i = data.size(); i < 4; i++) {
                    data.add(new WelfareBean.WelfareInfo());
                }
            }
            adapter.addData(data, true);
        }
    }

    @Override
    public void showPlaceholders() {
        if (adapter == null) {
            return;
        }
        List<WelfareBean.WelfareInfo> placeholders = new ArrayList<>();
        // Four blank entries, the same count showWelfare pads to.
        for (int i = 0; i < 4; i++) {
            placeholders.add(new WelfareBean.WelfareInfo());
        }
        adapter.addData(placeholders, true);
    }

    @Override
    public void onWelfareMessage(String msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "welfare";
    }

    @Override
    protected void initViews() {
        adapter = new WelfareListAdapter(pageName);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<WelfareBean.WelfareInfo>() {
            @Override
            public void onItemClick(View view, int position, WelfareBean.WelfareInfo info) {
                // Taps on entries without an activity URL are ignored.
                if (info == null || TextUtils.isEmpty(info.getActivityUrl())) {
                    return;
                }
                // Types other than these three cases do nothing on tap.
                switch (info.getType()) {
                    case "detail": // 详情
                        // Here the URL is a comma-separated list of key=value pieces, and both
                        // from and id must be non-empty. For example, "id=12,from=home" gives id
                        // 12 and from home.
                        String from = parseFrom(info.getActivityUrl());
                        String id = parseId(info.getActivityUrl());
                        if (!from.isEmpty() && !id.isEmpty()) {
                            MarketApi.reportHeader(PointEventUtils.getClickHeader(pageName, "1", "", "", id, from, String.valueOf(position)));
                            AppDetailsFragment.newBookInstance(id, from, pageName, false);
                        }
                        break;
                    case "activity":
                    case "activityEx":
                        // "activity" reports code "4" and "activityEx" reports "30", both with the
                        // item position.
                        MarketApi.reportHeader(PointEventUtils.getClickHeader(pageName, "activity".equals(info.getType()) ? "4" : "30", String.valueOf(position)));
                        IntentUtils.openLink(getContext(), info.getActivityUrl(), info.getType());
                        break;
                }
            }
        });
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.xy_padding_content));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                onLazyLoad();
            }
        });
        onLazyLoad();
    }

    /**
     * Returns the rest of the first comma-separated piece starting with "id=", or an empty string
     * when no piece does. replace removes every "id=" in that piece, not only the prefix.
     */
    private String parseId(String url) {
        List<String> list = Arrays.asList(url.split(","));
        for (String s : list) {
            if (s.startsWith("id=")) {
                return s.replace("id=", "");
            }
        }
        return "";
    }

    /**
     * Same scan as parseId, for the first piece starting with "from=".
     */
    private String parseFrom(String url) {
        List<String> list = Arrays.asList(url.split(","));
        for (String s : list) {
            if (s.startsWith("from=")) {
                return s.replace("from=", "");
            }
        }
        return "";
    }

    @Override
    protected View createView() {
        // Inflated once and cached in contentView, so later calls return the same view without
        // looking the children up again.
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.fragment_welfare_page, null);
            recyclerView = contentView.findViewById(R.id.recycler_view);
            loadingView = contentView.findViewById(R.id.loading);
        }
        return contentView;
    }

    @Override
    protected void onLazyLoad() {
        // Created on first use and reused, so refresh clicks repeat the request on the same
        // presenter.
        if (presenter == null) {
            presenter = new WelfarePresenter(this);
        }
        presenter.requestWelfare();
    }
}
