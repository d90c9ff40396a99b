/*
 * Shows a titled four-column grid of games under the fixed page tag "home-game". setGames fills
 * the grid and makes the view visible, and bindTitle uses the first collected name of the bound
 * bean as the title. Tapping a game reports a click header built from the adapter's source, the
 * game's fields and its position. It then calls AppDetailsFragment.newInstance with the game's id,
 * its from value and the source. The more button posts the bean's link as a DisplayPageEvent.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.adapter.HomeGameAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.event.DisplayPageEvent;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.point.PointEventUtils;

import java.util.List;

public class HomeGameView extends UIBaseView<HomeGameBean.AppInfo> {

    private TextView titleText;
    private DrawableTextView moreButton;
    private RecyclerView gameList;
    private HomeGameAdapter gameAdapter;

    public HomeGameView(Context context) {
        super(context);
        initModule();
    }

    public HomeGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initModule();
    }

    public HomeGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initModule();
    }

    @Override
    public boolean matchesTitle(String title) {
        if (titleText != null) {
            return titleText.getText().toString().equals(title);
        }
        return false;
    }

    @Override
    public void setPageTag(String tag) {

    }

    protected void initModule() {
        pageTag = "home-game";
    }

    @Override
    protected void initAdapter() {
        gameAdapter = new HomeGameAdapter(pageTag);
        gameAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<HomeGameBean.AppInfo>() {
            @Override
            public void onItemClick(View view, int pos, HomeGameBean.AppInfo data) {
                // The position is sent as text, so the third item is reported as "2"; the fixed
                // "1" goes into the header as given.
                MarketApi.reportHeader(PointEventUtils.getClickHeader(gameAdapter.getSource(), "1", data.getName(), data.getPackageName(), data.getId(),
                        data.getFrom(), String.valueOf(pos)));
                AppDetailsFragment.newInstance(data.getId(), data.getFrom(), gameAdapter.getSource());
            }
        });
        // Column and row gaps come from separate horizontal and vertical dimensions.
        gameList.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.home_game_horizontal_spacing, R.dimen.home_game_vertical_spacing));
        gameList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        gameList.setAdapter(gameAdapter);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is posted until a bean has been bound.
                if (getBean() != null) {
                    DisplayPageEvent displayPageEvent = new DisplayPageEvent();
                    displayPageEvent.setLink(getBean().getLink());
                    org.greenrobot.eventbus.EventBus.getDefault().post(displayPageEvent);
                }
            }
        });
    }

    @Override
    protected void findViews() {
        titleText = findViewById(R.id.text_title);
        moreButton = findViewById(R.id.btn_action);
        gameList = findViewById(R.id.list_game);
    }

    @Override
    public void onShow() {
        // Showing and hiding both call unregisterButtons on the adapter.
        if (gameAdapter != null) {
            gameAdapter.unregisterButtons();
        }
    }

    @Override
    public void onHide() {
        if (gameAdapter != null) {
            gameAdapter.unregisterButtons();
        }
    }

    @Override
    public void bindTitle() {
        List<String> collectNames = collectNames(bean);
        // With no collected names the title stays unchanged.
        if (collectNames == null || collectNames.isEmpty()) {
            return;
        }
        if (titleText != null) {
            titleText.setText(collectNames.get(0));
        }
    }

    public void setGames(List<HomeGameBean.AppInfo> appInfoList, String module) {
        // Null or empty input returns before setVisibility, so the view stays as it was.
        if (appInfoList == null || appInfoList.isEmpty()) {
            return;
        }
        gameAdapter.addData(appInfoList, true);
        setVisibility(VISIBLE);

    }

}
