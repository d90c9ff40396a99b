/*
 * Shows a titled horizontal row of welfare entries bound through TopicWelfareAdapter, which needs
 * a context. After inflation the base class calls findViews and then initAdapter. initAdapter
 * attaches a horizontal LinearLayoutManager and a click handler that reports a click header and
 * opens the details screen for the entry's id. setPageTag adds the suffix -welfare to the tag and
 * gives it to the adapter as the source that both calls read. bindTitle shows the first collected
 * name, and showList appends entries and reveals the view.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.adapter.TopicWelfareAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.TopicWelfareBean;
import com.lorretra.market.point.PointEventUtils;

import java.util.List;

public class TopicWelfareView extends UIBaseView<TopicWelfareBean.Info> {

    private TextView titleView;
    private RecyclerView recyclerView;
    private TopicWelfareAdapter adapter;

    public TopicWelfareView(Context context) {
        super(context);
        init();
    }

    public TopicWelfareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicWelfareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {

    }

    @Override
    public boolean matchesTitle(String title) {
        // Returns false before findViews has located the title view.
        if (titleView != null) {
            return titleView.getText().toString().equals(title);
        }
        return false;
    }

    @Override
    public void setPageTag(String pageTag) {
        // If called before inflation, it only stores the suffixed tag for the TopicWelfareAdapter
        // constructor.
        this.pageTag = pageTag + "-welfare";
        if (adapter != null) {
            adapter.setSource(this.pageTag);
        }
    }

    @Override
    protected void initAdapter() {
        adapter = new TopicWelfareAdapter(getContext(), pageTag);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<TopicWelfareBean.Info>() {
            @Override
            public void onItemClick(View view, int position, TopicWelfareBean.Info welfareInfo) {
                // The report reads the adapter's current source, so a later setPageTag changes the
                // tag that clicks carry.
                MarketApi.reportHeader(PointEventUtils.getClickHeader(adapter.getSource(), "1", welfareInfo.getName(), welfareInfo.getPackageName(), welfareInfo.getId(), welfareInfo.getFrom(), String.valueOf(position)));
                AppDetailsFragment.newInstance(String.valueOf(welfareInfo.getId()), welfareInfo.getFrom(), adapter.getSource());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void findViews() {
        titleView = (TextView) this.findViewById(R.id.page_title);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_welfare);
    }

    @Override
    public void onShow() {
        // Guards against calls made before initAdapter has created the adapter.
        if (adapter != null) {
            adapter.unregisterButtons();
        }
    }

    @Override
    public void onHide() {

        if (adapter != null) {
            adapter.unregisterButtons();
        }
    }

    @Override
    public void bindTitle() {
        List<String> names = collectNames(bean);
        if (names != null && !names.isEmpty()) {
            if (titleView != null) {
                titleView.setText(names.get(0));
            }
        }
    }

    public void showList(List<TopicWelfareBean.Info> list, String title) {
        // Nothing happens for a null or empty list.
        if (list != null && !list.isEmpty()) {
            adapter.addData(list, true);
            setVisibility(View.VISIBLE);
        }
    }

}
