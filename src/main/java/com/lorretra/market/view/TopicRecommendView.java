/*
 * Shows a titled three-column grid of apps bound through AppGridAdapter, spaced by
 * GridSpacingDecoration from two dimension resources. After inflation the base class calls
 * findViews and then initAdapter. Clicking an item reports a click header and then opens the
 * details screen with the id as a string. setPageTag adds the suffix -recommend to the tag and
 * gives it to the adapter as the source used in both calls. bindTitle shows the first collected
 * name, and showList appends entries and reveals the view.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.AppGridAdapter;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.point.PointEventUtils;

import java.util.List;

public class TopicRecommendView extends UIBaseView<AppBean.AppInfo> {

    private TextView titleView;
    private RecyclerView recyclerView;
    private AppGridAdapter adapter;

    public TopicRecommendView(Context context) {
        super(context);
        init();
    }

    public TopicRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {

    }

    @Override
    public boolean matchesTitle(String title) {
        // Returns false until findViews has found the title view.
        if (titleView != null) {
            return titleView.getText().toString().equals(title);
        }
        return false;
    }

    @Override
    public void setPageTag(String pageTag) {
        // If called before inflation, only the field is set; initAdapter later passes it to the
        // AppGridAdapter constructor.
        this.pageTag = pageTag + "-recommend";
        if (adapter != null) {
            adapter.setSource(this.pageTag);
        }
    }

    @Override
    protected void initAdapter() {

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // initAdapter runs once per inflation from onFinishInflate, so the decoration is added
        // once; a further call would stack a second decoration.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.recommend_item_horizontal_spacing, R.dimen.recommend_item_vertical_spacing));
        adapter = new AppGridAdapter(pageTag);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<AppBean.AppInfo>() {
            @Override
            public void onItemClick(View view, int position, AppBean.AppInfo appInfo) {
                MarketApi.reportHeader(PointEventUtils.getClickHeader(adapter.getSource(), "1", appInfo.getName(), appInfo.getPackageName(), appInfo.getId(), appInfo.getFrom(), String.valueOf(position)));
                AppDetailsFragment.newInstance(String.valueOf(appInfo.getId()), appInfo.getFrom(), adapter.getSource());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void findViews() {
        titleView = (TextView) this.findViewById(R.id.page_title);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_recommend);
    }

    @Override
    public void onShow() {
        // The adapter is null until initAdapter has run.
        if (adapter != null) {
            adapter.registerButtons();
        }
    }

    @Override
    public void onHide() {

        if (adapter != null) {
            adapter.registerButtons();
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

    public void showList(List<AppBean.AppInfo> list, String title) {
        // Null or empty input is ignored, leaving the view's visibility as it was.
        if (list != null && !list.isEmpty()) {
            adapter.addData(list, true);
            setVisibility(View.VISIBLE);
        }
    }

}
