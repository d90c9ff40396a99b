/*
 * Shows a titled panel of three vertical ranking lists, each fed by its own RankAdapter. setBean
 * hands the actions collected from the bean to the adapters in order as headers. setAppList later
 * routes a fetched app list to the adapter whose header name equals its from argument, then
 * reveals the panel. onShow and onHide register and unregister all adapters' buttons together.
 * findViews must run before initAdapter, which attaches the adapters to the three recyclers that
 * findViews looked up.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.RankAdapter;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BaseUIBean;
import com.lorretra.market.mvp.bean.ViewUIBean;

import java.util.LinkedList;
import java.util.List;

/**
 * @description 首页排行列表
 */
public class HomeRankView extends UIBaseView<AppBean.AppInfo> {

    /**
     * Held in recycler order, first to third; setBean relies on this order when it pairs actions
     * with adapters by index.
     */
    private List<RankAdapter> rankAdapters;

    private TextView titleView;
    private RecyclerView firstRecycler, secondRecycler, thirdRecycler;

    public HomeRankView(Context context) {
        super(context);
        setPageName();
    }

    /**
     * Ignores the caller's tag so pageTag keeps the value set by setPageName.
     */
    @Override
    public void setPageTag(String pageTag) {
        //do nothing
    }

    /**
     * Null or empty lists are dropped without touching visibility. Every adapter whose header name
     * equals from gets the list, so two headers with the same name would both show it. If none
     * matches, the data goes nowhere but the view is still made visible. Example: with headers A,
     * B and C, a from of "B" fills only the second list.
     */
    public void setAppList(List<AppBean.AppInfo> apps, String from) {
        if (apps == null || apps.isEmpty()) {
            return;
        }

        for (int i = 0; i < rankAdapters.size(); i++) {
            RankAdapter adapter = rankAdapters.get(i);
            if (adapter.getHeader() != null && adapter.getHeader().getName() != null
                    && adapter.getHeader().getName().equals(from)) {
                adapter.addData(apps, true);
            }
        }
        setVisibility(VISIBLE);
    }

    @Override
    public boolean matchesTitle(String name) {
        // False until findViews has found the title view; otherwise an exact text match.
        return titleView != null ? titleView.getText().toString().equals(name) : false;
    }

    @Override
    protected void initAdapter() {
        rankAdapters = new LinkedList<>();

        RankAdapter first = new RankAdapter(pageTag);
        RankAdapter second = new RankAdapter(pageTag);
        RankAdapter third = new RankAdapter(pageTag);

        rankAdapters.add(first);
        rankAdapters.add(second);
        rankAdapters.add(third);

        // Each recycler gets its own LinearLayoutManager, since one layout manager instance cannot
        // serve two RecyclerViews.
        firstRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        firstRecycler.setAdapter(first);

        secondRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        secondRecycler.setAdapter(second);

        thirdRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        thirdRecycler.setAdapter(third);
    }

    @Override
    protected void findViews() {
        titleView = (TextView) findViewById(R.id.rank_name);

        firstRecycler = (RecyclerView) findViewById(R.id.rank_first_list);
        secondRecycler = (RecyclerView) findViewById(R.id.rank_second_list);
        thirdRecycler = (RecyclerView) findViewById(R.id.rank_third_list);
    }

    @Override
    public void onShow() {
        for (int i = 0; i < rankAdapters.size(); i++) {
            rankAdapters.get(i).registerButtons();
        }
    }

    @Override
    public void onHide() {
        for (int i = 0; i < rankAdapters.size(); i++) {
            rankAdapters.get(i).unregisterButtons();
        }
    }

    @Override
    public void bindTitle() {
        // Only the first collected name is shown; any further names are ignored.
        List<String> titles = collectNames(bean);
        if (titles != null && !titles.isEmpty() && titleView != null) {
            titleView.setText(titles.get(0));
        }
    }

    protected void setPageName() {
        pageTag = "home-rank";
    }

    @Override
    public void setBean(ViewUIBean bean) {
        this.bean = bean;
        List<BaseUIBean> actions = collectActions(bean);

        // A null action list keeps the old headers, though the new bean is already stored.
        if (actions == null) {
            return;
        }

        // Pairs action i with adapter i for the shorter of the two lists. Five actions fill all
        // three headers and drop the last two. Two actions leave the third adapter without a
        // header, so setAppList never matches it.
        for (int i = 0; i < Math.min(rankAdapters.size(), actions.size()); i++) {
            rankAdapters.get(i).setHeader(actions.get(i));
        }

    }


    public HomeRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageName();
    }

    public HomeRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPageName();
    }

}
