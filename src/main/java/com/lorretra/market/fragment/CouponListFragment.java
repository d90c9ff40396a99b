/*
 * Lists the user's owned coupons in a three-column grid, loading them page by page. refreshView
 * requests a page starting at offset, and the callback moves back to the UI thread through
 * ActivityHolder.activity. There the page is appended to the adapter, and offset advances to the
 * number of loaded items, or to -1 once no more pages exist. The loading flag keeps requests from
 * overlapping. onLoadMore and the login event both stop once offset is -1. Tapping a coupon opens
 * CouponDetailDialogFragment.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.BaseRecyclerAdapter;
import com.lorretra.market.adapter.CouponAdapter;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.view.LoadRecyclerView;
import com.lorretra.market.view.LoadingView;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponOwnedInfo;

import com.lorretra.market.view.GridSpacingDecoration;

import java.util.List;

import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.lorretra.xysdk.callback.ApiCallback;

public class CouponListFragment extends BaseFragmentNoOnTouch implements LoadRecyclerView.OnLoadListener {


    private String title;
    /**
     * Set before a request and cleared in both callbacks, so refreshView ignores calls while a
     * page is in flight.
     */
    private boolean loading = false;
    private String module = "";
    /**
     * The number of coupons already loaded, which is where the next page starts. -1 means the last
     * page has been seen.
     */
    private int offset = 0;
    private CouponAdapter adapter;
    private LoadRecyclerView recyclerView;
    private LoadingView loadingView;

    public CouponListFragment() {

    }


    /**
     * Shown through MainActivity's instance or the container activity, whichever is on top. With
     * any other top activity, the fragment is only returned.
     */
    public static Fragment openInActivity(String module, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("module", module);
        bundle.putString("title", title);
        Fragment fragment = new CouponListFragment();
        fragment.setArguments(bundle);
        AppCompatActivity currentActivity = DimenUtils.getTopActivity();
        if (currentActivity instanceof MainActivity) {
            MainActivity.getInstance().showFragment(fragment);
        } else if (currentActivity instanceof FragmentContainerActivity) {
            ((FragmentContainerActivity) currentActivity).showFragment(fragment);
        }
        return fragment;
    }

    @Override
    protected void initArguments(Bundle args) {
        args.getString("category");
        module = args.getString("module");
        title = args.getString("title");
        args.getString("action");
    }

    @Override
    protected void initViews() {
        // titleText is not assigned in this class.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        adapter = new CouponAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingData(this);
        // Sets three columns here, which matches the 50-item page size only in that both are fixed
        // in this class.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.dp_10));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CouponBaseBean>() {
            @Override
            public void onItemClick(View view, int position, CouponBaseBean itemData) {
                CouponDetailDialogFragment.showCouponDetail((AppCompatActivity) getActivity(), itemData);
            }
        });
        // Starts the first page load at offset 0.
        refreshView();
    }

    @Override
    protected String getPageName() {
        // For a module of "coupon", the page name is "coupon-app_category".
        return this.module + "-app_category";
    }

    @Override
    public void applyBackground() {
        super.applyBackground();
        rootLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_vm));
    }


    @Override
    protected View createView() {
        // Inflates only once, with view caching on. Later calls reuse the same view and the fields
        // found the first time.
        if (contentView == null) {
            setCacheView(true);
            contentView = View.inflate(getContext(), R.layout.xy_fragment_coupon_list, null);
            TextView titleView = contentView.findViewById(R.id.tv_title);
            recyclerView = contentView.findViewById(R.id.rv_list);
            loadingView = contentView.findViewById(R.id.lv_list);
        }
        return contentView;
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        if (loading) {
            return;
        }
        loading = true;
        loadingView.showLoading();
        // The callback may run off the main thread, so view work is posted with runOnUiThread. The
        // loading flag, though, is cleared before the post.
        ApiClient.getOwnedCoupons(this.offset, ActivityHolder.couponQueryParam, new ApiCallback<CouponOwnedInfo>() {
            @Override
            public void onFailure(int code, String msg) {
                loading = false;
                ActivityHolder.activity.runOnUiThread(() -> showLoadError());
            }

            @Override
            public void onSuccess(CouponOwnedInfo result) {
                loading = false;
                ActivityHolder.activity.runOnUiThread(() -> showCoupons(result));
            }

            private void showLoadError() {
                loadingView.showError();

            }


            private void showCoupons(CouponOwnedInfo result) {
                List<CouponBaseBean> ticketList = result.getTickets();
                if (ticketList == null || ticketList.isEmpty()) {
                    // An empty or missing page ends paging. An empty list overall shows an empty
                    // state whose button opens the coupon center. Otherwise only the loading view
                    // is hidden.
                    offset = -1;
                    if (adapter.getData().isEmpty()) {
                        loadingView.showEmpty("您现在还没有优惠券", "去领取优惠券", (v) -> openTicketCenter(v));
                    } else {
                        loadingView.setVisibility(View.GONE);
                    }
                    return;
                }
                adapter.addData(ticketList, false);
                // After two full pages, this is 100, which is the start of the third request.
                offset = adapter.getData().size();
                loadingView.setVisibility(View.GONE);

                // A page shorter than 50 items is the last one
                if (ticketList.size() < 50) {
                    offset = -1;
                }
            }

            private void openTicketCenter(View view) {
                MainActivity.getInstance().openCouponCenter();
            }
        });
    }


    @Override
    public void onLoadMore() {
        // Skips loading once the last page was reached, and refreshView also skips when a request
        // is running.
        if (this.offset == -1) {
            return;
        }

        refreshView();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }


    /**
     * Runs on the main thread for each login event and reloads from the current offset, unless
     * paging has already finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onLogin(LoginEvent loginEvent) {
        if (this.offset == -1) {
            return;
        }
        refreshView();
    }


    @Override
    public void onResume() {
        super.onResume();


    }


}
