/*
 * Shows a horizontal strip of tab titles over a four-column app grid, plus a show-all control.
 * bindTitle supplies the tab names. Picking a tab shows apps already cached for that title; on a
 * miss, the OnTitleClickListener is asked to load them, tagged with the hash code of this view's
 * bean. The loaded list comes back through setAppList, which caches it under its from key and
 * shows it, so from must equal the tab title for later cache hits. findViews must run before
 * initAdapter.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.adapter.AppGridAdapter;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.adapter.TabAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.callback.ItemClickListener;
import com.lorretra.market.event.DisplayPageEvent;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BaseUIBean;
import com.lorretra.market.point.PointEventUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

public class HomeRecommendView extends UIBaseView<AppBean.AppInfo> {


    private RecyclerView horizontalRecycler, gridRecycler;
    private DrawableTextView titleView;
    private AppGridAdapter gridAdapter;

    /**
     * Per-title app lists filled by setAppList; the map is created lazily, and a repeated title
     * replaces the older list.
     */
    private HashMap<String, List<AppBean.AppInfo>> cachedApps;

    private TabAdapter titleAdapter;
    private OnTitleClickListener titleClickListener;

    /**
     * Ignores outside tags so pageTag stays as setPageName set it.
     */
    @Override
    public void setPageTag(String pageTag) {
        //do nothing
    }

    @Override
    public void onShow() {
        if (gridAdapter != null) {
            gridAdapter.registerButtons();
        }
    }

    @Override
    public void onHide() {
        if (gridAdapter != null) {
            gridAdapter.registerButtons();
        }
    }

    @Override
    public void bindTitle() {
        List<String> titles = collectNames(bean);
        if (titles != null && !titles.isEmpty() && titleAdapter != null) {
            // Puts every collected name into the tab strip, not just the first.
            titleAdapter.addData(titles, true);
        }
    }

    protected void setPageName() {
        pageTag = "home-recommend";
    }

    public void setOnTitleClickListener(OnTitleClickListener clickListener) {
        this.titleClickListener = clickListener;
    }

    /**
     * Each accepted call replaces the grid contents with apps, whichever tab is currently
     * selected.
     */
    public void setAppList(List<AppBean.AppInfo> apps, String from) {
        if (apps == null || apps.isEmpty()) {
            return;
        }
        if (cachedApps == null) {
            cachedApps = new HashMap<>();
        }
        cachedApps.put(from, apps);
        gridAdapter.addData(apps, true);
        setVisibility(VISIBLE);
    }

    @Override
    public boolean matchesTitle(String name) {
        // Matches against any tab title, not only the selected one.
        return titleAdapter != null ? titleAdapter.getData().contains(name) : false;
    }

    @Override
    protected void initAdapter() {
        // The show-all control posts a DisplayPageEvent on the default EventBus, carrying the link
        // of the bean named by the selected tab. Nothing happens if no bean has that name.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleAdapter == null) {
                    return;
                }
                String selected = titleAdapter.getSelectedItem();
                BaseUIBean bean = findByName(selected);
                if (bean != null) {
                    DisplayPageEvent evnet = new DisplayPageEvent();
                    evnet.setLink(bean.getLink());
                    EventBus.getDefault().post(evnet);
                }
            }
        });

        horizontalRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        titleAdapter = new TabAdapter();

        titleAdapter.setOnTabSelectedListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String title, int index) {

                // A cached list for the tapped title is shown directly. If there is no cache map
                // yet or no entry for the title, a load is requested instead. Example: with a
                // cache holding only "Games", tapping Games shows it, while tapping "Tools" calls
                // onTitleClick.
                boolean requestMemo = false;
                if (cachedApps != null) {
                    List<AppBean.AppInfo> list = cachedApps.get(title);
                    if (list != null) {
                        gridAdapter.addData(list, true);
                        requestMemo = false;
                    } else {
                        requestMemo = true;
                    }
                } else {
                    requestMemo = true;
                }

                if (requestMemo && titleClickListener != null) {
                    // The bean's hash code lets the listener route the loaded list back to this
                    // view. The bean passed is the one named by the tapped title, and findByName
                    // may return null.
                    titleClickListener.onTitleClick(getBean().hashCode(), findByName(title));
                }
            }
        });
        horizontalRecycler.setAdapter(titleAdapter);

        // Four columns, with spacing taken from the home_recommend_vertical_spacing dimension.
        gridRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        gridRecycler.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.home_recommend_vertical_spacing));

        gridAdapter = new AppGridAdapter(pageTag);
        gridAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<AppBean.AppInfo>() {
            @Override
            public void onItemClick(View view, int pos, AppBean.AppInfo data) {
                // Reports the click with the adapter's source, the literal "1", the app's name,
                // package, id and origin, and its position as text. It then calls
                // AppDetailsFragment.newInstance with the app id, origin and source.
                MarketApi.reportHeader(PointEventUtils.getClickHeader(
                        gridAdapter.getSource(), "1", data.getName(), data.getPackageName(), data.getId(), data.getFrom(), String.valueOf(pos)));
                AppDetailsFragment.newInstance(String.valueOf(data.getId()), data.getFrom(), gridAdapter.getSource());
            }
        });
        gridRecycler.setAdapter(gridAdapter);


    }

    @Override
    protected void findViews() {
        horizontalRecycler = (RecyclerView) findViewById(R.id.recommend_horizontal_tabs);
        gridRecycler = (RecyclerView) findViewById(R.id.recommend_grid_list);
        titleView = (DrawableTextView) findViewById(R.id.text_show_all);

    }

    public HomeRecommendView(Context context) {
        super(context);
        setPageName();
    }

    public HomeRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageName();
    }

    public HomeRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPageName();
    }

    public interface OnTitleClickListener {
        /**
         * 显示标签下的应用列表数据
         *
         * @param toViewHashCode 请求应用数据目的View的哈希值
         * @param bean           需要显示的数据对象
         */
        public void onTitleClick(int toViewHashCode, BaseUIBean bean);
    }
}
