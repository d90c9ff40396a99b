/*
 * A ranking tab that shows bookable games in a three-column grid. newInstance stores the module
 * name, which becomes pageName and is passed to the adapter. initViews sets up the grid and calls
 * onLazyLoad, which creates a BookGamePresenter on first use and asks it to refresh. The presenter
 * then drives the BookView callbacks that switch between loading, error, empty and content and
 * that deliver the list. Event-bus subscriptions mark a game as booked when a BookSuccessEvent
 * arrives and reload the list after a login event.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BookGameAdapter;
import com.lorretra.market.event.BookSuccessEvent;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.BookGamePresenter;
import com.lorretra.market.presenter.BookGameRefresh;
import com.lorretra.market.view.GridSpacingDecoration;
import com.lorretra.market.view.LoadingView;
import com.lorretra.xysdk.bean.BookGameBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankBookItemFragment extends BaseFragment implements MarketView.BookView {

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private BookGameAdapter bookAdapter;
    private BookGameRefresh bookPresenter;

    /**
     * The return type is Fragment, so callers that need RankBookItemFragment methods must cast.
     */
    public static Fragment newInstance(String module_name) {
        Bundle args = new Bundle();
        args.putString("module_name", module_name);
        Fragment fragment = new RankBookItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        pageName = bundle.getString("module_name");
    }

    @Override
    protected String getPageName() {
        return pageName;
    }

    @Override
    protected void initViews() {
        bookAdapter = new BookGameAdapter(R.layout.view_holder_book_game, pageName);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.padding_35));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(bookAdapter);
        onLazyLoad();
    }

    /**
     * The view is inflated only once, so the view references and the retry listener survive when
     * the view is created again.
     */
    @Override
    protected View createView() {
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.fragment_common_recycler, null);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.rank_book_recyclerview);
            loadingView = (LoadingView) contentView.findViewById(R.id.loading_view);
            loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
                @Override
                public void onRefreshClick() {
                    onLazyLoad();
                }
            });
        }
        return contentView;
    }

    /**
     * One presenter serves the first load, retry clicks and reloads after login. Each call starts
     * a fresh refresh.
     */
    @Override
    protected void onLazyLoad() {
        if (bookPresenter == null) {
            bookPresenter = new BookGamePresenter(this);
        }
        bookPresenter.refreshBookGames();
    }

    @Override
    public void showBookList(List<BookGameBean.BookGameInfo> list) {
        bookAdapter.addData(list, true);
    }

    @Override
    public void hideLoading() {
        recyclerView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        loadingView.showError();
        isPrepared = true;
    }

    @Override
    public void showEmpty2() {
        recyclerView.setVisibility(View.GONE);
        loadingView.showEmpty();
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFinish() {
        isPrepared = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookSuccessEvent(BookSuccessEvent event) {
        if (bookAdapter == null || TextUtils.isEmpty(event.getId())) {
            return;
        }
        bookAdapter.markBooked(event.getId());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        if (event.isLoginOrOut()) {
            onLazyLoad();
        }
    }
}
