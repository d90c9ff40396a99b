/*
 * Shows a titled grid of games eight at a time, four per row, with previous and next buttons that
 * page through the full list. updateData copies the list into allGames and shows the first page.
 * Both click handlers move currentPage, cut the matching eight-item slice from allGames and call
 * updatePageButtons. A game click reports the click and calls AppDetailsFragment.newInstance with
 * the item's id, from field and the adapter's source.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BaseRecyclerAdapter;
import com.lorretra.market.adapter.GameCAdapter;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.point.PointEventUtils;

import java.util.LinkedList;
import java.util.List;


import com.lorretra.market.api.ApiRequest;

public class HomeGameViewC extends UIBaseView<HomeGameBean.AppInfo> {
    private RecyclerView recyclerView;
    private TextView titleText;
    private GameCAdapter gameAdapter;
    private ImageView prevButton;//上一页按钮
    private ImageView nextButton;//下一页按钮
    private int currentPage = 0;//当前页
    /**
     * Full list from the last updateData, kept so the page handlers can slice any page out of it.
     */
    private List<HomeGameBean.AppInfo> allGames = new LinkedList<>();//存放所有游戏数据

    public HomeGameViewC(Context context) {
        super(context);
        initModule();
    }

    /**
     * 根据当前页设置上一页和下一页的状态
     */
    private void updatePageButtons() {
        // With eight or fewer games there is only one page, so both buttons are hidden. Past that,
        // pageNum is ceil(size / 8); 17 games give 3 pages, and on page 0 previous is disabled,
        // while on page 2 next is disabled.
        if(allGames.size() > 8){
            prevButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
            double pageNum = Math.ceil(allGames.size() / 8.0);

            if(currentPage == 0){
                prevButton.setEnabled(false);
            }else{
                prevButton.setEnabled(true);
            }
            if(currentPage == pageNum-1){
                nextButton.setEnabled(false);
            }else{
                nextButton.setEnabled(true);
            }
        }else{
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
        }
    }

    /**
     * 点击上一页，显示上一页数据
     */
    private void onPrevClick(View view) {
        // Only reachable when previous is enabled, which means currentPage was at least 1. Every
        // page before the last holds a full eight games, so the end index needs no clamp.
        currentPage--;

        //从列表中切割数据
        List<HomeGameBean.AppInfo> data = allGames.subList(currentPage * 8, currentPage * 8 + 8);

        gameAdapter.setData(data, true);
        updatePageButtons();
    }

    /**
     * 点击下一页，显示下一页数据
     */
    private void onNextClick(View view) {
        // The last page can be short, so the end index is clamped to the list size. With 17 games,
        // moving to page 2 gives subList(16, 17).
        currentPage++;

        //从列表中切割数据
        List<HomeGameBean.AppInfo> data = allGames.subList(currentPage * 8,
                Math.min(currentPage * 8 + 8, allGames.size()));

        gameAdapter.setData(data, true);
        updatePageButtons();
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
    protected void initAdapter() {
        gameAdapter = new GameCAdapter(pageTag);
        gameAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener< HomeGameBean.AppInfo>() {

            @Override
            public void onItemClick(View convertView, int position, HomeGameBean.AppInfo item) {
                // 点击上报
                ApiRequest.reportClick(PointEventUtils.getClickHeader(gameAdapter.getSource(),
                        "1", item.getName(),
                        item.getPackageName(),
                        item.getId(),
                        item.getFrom(),
                        String.valueOf(position)));

                AppDetailsFragment.newInstance(String.valueOf(item.getId()), item.getFrom(), gameAdapter.getSource());
            }
        });
        //列表设置
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.home_item_space,  R.dimen.home_item_space));
        // Four columns with eight games per page lay a full page out as two rows of four.
        GridLayoutManager mgr = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(gameAdapter);

        // These listeners use prevButton and nextButton, so findViews must have run before this.
        prevButton.setOnClickListener((view) -> onPrevClick(view));
        nextButton.setOnClickListener((view) -> onNextClick(view));
    }

    @Override
    protected void findViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_game_list);

        prevButton = (ImageView)findViewById(R.id.iv_btn_prev_page);
        nextButton = (ImageView)findViewById(R.id.iv_btn_next_page);
    }

    /**
     * Only pauses the adapter, the same as onHide; nothing is released.
     */
    public void releaseView() {
        if(gameAdapter != null){
            gameAdapter.pause();
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        if(gameAdapter != null){
            gameAdapter.pause();
        }
    }

    public void updateData(List<HomeGameBean.AppInfo> list, String extra) {
        // A null or empty list keeps the current games and page.
        if(list == null || list.isEmpty()){
            return;
        }
        allGames.clear();
        allGames.addAll(list);

        List<HomeGameBean.AppInfo> data;
        if(allGames.size() > 8){
            // A new list longer than eight starts again on page 0. The first page is sliced from
            // the caller's list, which holds the same items as allGames at this point.
            currentPage = 0;
            data = list.subList(0, 8);
        }else{
            // With eight or fewer games, currentPage is not reset; updatePageButtons hides both
            // buttons, so paging cannot start from it.
            data = allGames;
        }
        gameAdapter.setData(data, true);
        updatePageButtons();
        setVisibility(VISIBLE);
    }

    protected void initModule() {
        // Each constructor calls this after super, and setPageTag is a no-op, so pageTag stays
        // "home-gameC".
        pageTag = "home-gameC";
    }

    @Override
    public void bindTitle() {
        // Only the first collected name becomes the title; with no names, the title is left
        // unchanged.
        List<String> list = collectNames(this.bean);
        if(list == null || list.isEmpty())
            return;
        if(titleText != null)
            titleText.setText(list.get(0));
    }

    public HomeGameViewC(Context context, AttributeSet attrs) {
        super(context, attrs);
        initModule();
    }

    public HomeGameViewC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initModule();
    }

    /**
     * The tag is ignored by this view, so pageTag stays the one initModule sets.
     */
    @Override
    public void setPageTag(String tag) {}
}
