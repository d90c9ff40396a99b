/*
 * Shows a titled, horizontally scrolling row of game entries bound through AppAdapter2. After
 * inflation the base class calls findViews and then initAdapter. initAdapter wires the layout
 * manager, the adapter and a click handler that reports a click header before opening the app
 * details screen. setPageTag adds the suffix -game to the tag and passes it to the adapter as its
 * source, which the click report and the details screen read back. bindTitle shows the first
 * collected name, and showList appends entries and makes the view visible.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.AppAdapter2;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.point.PointEventUtils;

import java.util.List;

public class TopicGameView extends UIBaseView<HomeGameBean.AppInfo>{

    private TextView titleView;
    private RecyclerView recyclerView;
    private AppAdapter2 adapter;

    public TopicGameView(Context context) {
        super(context);
        init();
    }

    public TopicGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {

    }

    @Override
    public boolean matchesTitle(String title) {
        // titleView stays null until findViews has run after inflation.
        if (titleView != null) {
            return titleView.getText().toString().equals(title);
        }
        return false;
    }

    @Override
    public void setPageTag(String pageTag) {
        // Before inflation the adapter does not exist yet, so the suffixed tag is only stored and
        // later passed to the AppAdapter2 constructor.
        this.pageTag = pageTag + "-game";
        if (adapter != null) {
            adapter.setSource(this.pageTag);
        }
    }

    @Override
    protected void initAdapter() {
        adapter = new AppAdapter2(pageTag);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<HomeGameBean.AppInfo>() {
            @Override
            public void onItemClick(View view, int position, HomeGameBean.AppInfo appInfo) {
                MarketApi.reportHeader(PointEventUtils.getClickHeader(adapter.getSource(), "1", appInfo.getName(), appInfo.getPackageName(), appInfo.getId(), appInfo.getFrom(), String.valueOf(position)));
                // The last argument is true when the entry has no download URL.
                AppDetailsFragment.newBookInstance(appInfo.getId(), appInfo.getFrom(), adapter.getSource(), TextUtils.isEmpty(appInfo.getDownloadUrl()));

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void findViews() {
        titleView = (TextView) this.findViewById(R.id.page_title);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
    }

    @Override
    public void onShow() {
        // The null check covers calls made before inflation has created the adapter.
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

    public void showList(List<HomeGameBean.AppInfo> list, String title) {
        // A null or empty list leaves the adapter and the visibility unchanged.
        if (list != null && !list.isEmpty()) {
            adapter.addData(list, true);
            setVisibility(View.VISIBLE);
        }
    }
}
