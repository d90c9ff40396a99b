/*
 * Shows the gifts for one module as a three-column grid, fetched in pages of 21 through
 * GiftDataSource. initViews builds the grid and requests the first page. Each later page is
 * requested from onLoadMore when the scroll view reaches the bottom. onGiftsLoaded updates the
 * counters and posts the new items to the adapter through a handler. openGiftPage builds an
 * instance carrying the module argument and hands it to whichever known host activity is on top.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lorretra.market.R;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.GameGiftAdapter;
import com.lorretra.market.view.LoadRecyclerView;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.OverScrollView;
import com.lorretra.xysdk.bean.GiftListResult;

import com.lorretra.market.contract.BookDataContract;

import com.lorretra.market.view.GridSpacingDecoration;

import com.lorretra.market.presenter.GiftDataLoader;
import com.lorretra.market.presenter.GiftDataSource;

import java.util.List;

import com.lorretra.market.utils.DimenUtils;

public class GameGiftFragment extends BaseFragmentNoOnTouch implements BookDataContract.GiftLoadView, LoadRecyclerView.OnLoadListener {

    private RecyclerView giftList;
    private GameGiftAdapter giftAdapter;

    private LoadingView loadingView;
    private OverScrollView scrollView;
    /**
     * Until initArguments runs, the page name is built from this placeholder.
     */
    private String module = " ";
    /**
     * Advances by 21 for every page received, whatever its size, while loadedCount adds the real
     * number of items.
     */
    private int requestOffset = 0;
    private boolean loading = false;
    /**
     * Example: a first page of 21 gives loadedCount 21 and requestOffset 21, so more pages are
     * allowed; a second page of 15 gives 36 against 42, so onLoadMore stops.
     */
    private int loadedCount = 0;

    private GiftDataSource giftDataSource;
    /**
     * Created when the fragment is constructed; onGiftsLoaded posts its adapter update through it.
     */
    Handler handler = new Handler();

    @Override
    protected String getPageName() {
        return module + "-app_gift";
    }

    @Override
    protected void initArguments(Bundle bundle) {
        // If the bundle has no "module" entry, this becomes null, and string concatenation then
        // yields "null-app_gift" as the page name.
        module = bundle.getString("module");
    }

    @Override
    protected void initViews() {
        giftAdapter = new GameGiftAdapter((AppCompatActivity) getActivity(), pageName);
        giftList.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.common_item_space));
        giftList.setHasFixedSize(true);
        giftList.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        giftList.setAdapter(giftAdapter);
        scrollView.setScrollChangedListener(new OverScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollToBottom() {
                onLoadMore();
            }

            @Override
            public void onScrollToTop() {
            }

            @Override
            public void onScrolling() {
            }
        });
        giftDataSource = new GiftDataLoader(this);
        requestNextPage();
    }

    @Override
    protected View createView() {
        if (rootView == null) {
            setCacheView(true);
            rootView = View.inflate(getContext(), R.layout.fragment_game_gift, null);
            giftList = rootView.findViewById(R.id.gift_list);
            loadingView = rootView.findViewById(R.id.loading_view);
            scrollView = rootView.findViewById(R.id.gift_scroll_view);
            scrollView.setEmptyView(rootView.findViewById(R.id.text_empty_notice));
        }
        return rootView;
    }

    private void requestNextPage() {
        // Only one request is in flight at a time; loading is cleared when a page arrives.
        if (loading) return;
        loading = true;
        giftDataSource.loadGiftList(requestOffset, 21);
    }

    @Override
    protected void refreshView() {
        super.refreshView();
    }

    @Override
    public void onLoadMore() {
        // loading is not set before the 200 ms delay, so several scheduled calls can pile up, but
        // the check at the start of requestNextPage lets only the first one through.
        if (loading) return;
        // Fewer items than requested means the last page was reached
        if (loadedCount < requestOffset) return;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNextPage();
            }
        }, 200L);
        // The indicator shows as soon as more is requested, and showGifts hides it again.
        loadingView.showLoading();
    }

    @Override
    public void onGiftsLoaded(List<GiftListResult.GiftBean> gifts) {
        loading = false;
        loadedCount += gifts.size();
        requestOffset += 21;
        handler.post(() -> showGifts(gifts));
    }

    private void showGifts(List gifts) {
        loadingView.setVisibility(View.GONE);
        giftAdapter.addData(gifts);
    }

    public static Fragment openGiftPage(String module) {
        // An empty module returns null without creating a fragment.
        if (TextUtils.isEmpty(module)) return null;
        Bundle args = new Bundle();
        args.putString("module", module);
        Fragment f = new GameGiftFragment();
        f.setArguments(args);
        AppCompatActivity activity = DimenUtils.getTopActivity();
        // If the top activity is neither host type, the fragment is created and returned but not
        // shown.
        if (activity instanceof MainActivity) {
            MainActivity.getInstance().showFragment(f);
        } else if (activity instanceof FragmentContainerActivity) {
            FragmentContainerActivity fca = (FragmentContainerActivity) activity;
            fca.showFragment(f);
        }
        return f;
    }
}
