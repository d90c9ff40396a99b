/*
 * Shows a titled four-column grid of home events fed by an EventAdapter. updateData replaces the
 * adapter's data, and bindTitle sets the title from the names that collectNames finds in the
 * stored bean. An item click reports the click with the adapter's source, the item's fields and
 * its position, and then calls AppDetailsFragment.newInstance with the item's id and from fields.
 * onHide pauses the adapter and releaseView releases it.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.EventAdapter;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.HomeEventBean;
import com.lorretra.market.mvp.bean.ViewUIBean;
import com.lorretra.market.point.PointEventUtils;

import java.util.List;


import com.lorretra.market.api.ApiRequest;

public class HomeEventsView extends UIBaseView<HomeEventBean.Info> {
    private RecyclerView recyclerView;
    private TextView titleText;
    private EventAdapter eventAdapter;

    public HomeEventsView(Context context) {
        super(context);
        initModule();
    }

    /**
     * Both the report and the AppDetailsFragment call use the adapter's source, so click tracking
     * and the detail request carry the same origin.
     */
    private void onItemClick(View view, int position, HomeEventBean.Info item) {
        ApiRequest.reportClick(PointEventUtils.getClickHeader(eventAdapter.getSource(),
                "1", item.getName(),
                item.getPackageName(),
                item.getId(),
                item.getFrom(),
                String.valueOf(position)));
        AppDetailsFragment.newInstance(String.valueOf(item.getId()), item.getFrom(), eventAdapter.getSource());
    }

    @Override
    public boolean matchesTitle(String title) {
        // Compares against the title shown in titleText. Before findViews sets titleText, nothing
        // matches.
        if(titleText != null){
            return titleText.getText().toString().equals(title);
        }
        return false;
    }

    @Override
    public void setBean(ViewUIBean bean) {
        // Only stores the bean; the title is applied later by bindTitle.
        this.bean = bean;
    }

    @Override
    protected void initAdapter() {
        eventAdapter = new EventAdapter(pageTag);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(),R.dimen.home_item_space,R.dimen.home_events_vertical_space));
        recyclerView.setAdapter(eventAdapter);
        eventAdapter.setOnItemClickListener((view, position, item) -> onItemClick(view, position, item));
    }

    @Override
    protected void findViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView)findViewById(R.id.rv_recyclerView);
    }


    public void updateData(List<HomeEventBean.Info> list, String extra) {
        // The extra argument is not used, and the list is handed to the adapter as given.
        eventAdapter.setData(list);
    }

    public void setTitle(String title) {
        // A null title is ignored, so the previous title stays.
        if(titleText != null && null != title){
            titleText.setText(title);
        }
    }


    @Override
    public void bindTitle() {
        List<String> list = collectNames(this.bean);
        if(list == null || list.isEmpty()){
            return;
        }
        // Only the first collected name is used as the title.
        setTitle(list.get(0));
    }

    public void releaseView() {
        eventAdapter.release();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        eventAdapter.pause();
    }

    protected void initModule() {
        // Each constructor calls this after super, and setPageTag is a no-op, so pageTag stays
        // "home-EVENT".
        pageTag = "home-EVENT";
    }

    public HomeEventsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initModule();
    }

    public HomeEventsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initModule();
    }

    /**
     * The tag is ignored by this view, so pageTag stays the one initModule sets.
     */
    @Override
    public void setPageTag(String tag) {}

}
