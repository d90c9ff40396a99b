/*
 * Shows the user's spending history in two tabs, XYB bills and RMB payment records, each a paged
 * ListView with its own adapter. Tab clicks switch visibility through updateTabs and load the
 * first page if that tab has not loaded yet. Scrolling to the last row asks for the next page,
 * using the adapter's current count as the offset. Responses come through OperationStatus
 * callbacks and are applied on the UI thread of SdkConfig.currentActivity. The per-tab Loading,
 * NeedLoad and NoMore flags are shared by the loaders, the scroll listeners and updateViews, which
 * clears both tabs and reloads when the account flag is set.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.api.AccountState;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.RMBBillResultBean;
import com.lorretra.xysdk.bean.RMBBillUIData;
import com.lorretra.xysdk.bean.XYBBillResultBean;
import com.lorretra.xysdk.bean.XYBBillUIData;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.helper.DataConverter;
import com.lorretra.xysdk.helper.Formatter;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.RmbBillAdapter;
import com.lorretra.xysdk.ui.adapter.XybBillAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;

import java.util.List;

public class BillFragment extends PageFragment {

    private TextView btnBack;
    private TextView tvTitle;

    private LinearLayout tabXyb;
    private LinearLayout tabRmb;
    private TextView tvXybBill;
    private TextView tvRmbBill;
    private View indicatorXyb;
    private View indicatorRmb;

    private ListView lvXybBill;
    private ListView lvRmbBill;
    private LoadingView loadingView;
    private LoadingView footLoadingView;

    private XybBillAdapter xybAdapter;
    private RmbBillAdapter rmbAdapter;

    /**
     * True while a request for that tab is in flight; the loaders return early while it is set, so
     * repeated scroll events send no duplicate requests.
     */
    private boolean xybLoading = false;
    private boolean rmbLoading = false;

    /**
     * True until the tab's first request starts; a tab click loads only when it is set, and
     * updateViews sets it back to true.
     */
    private boolean xybNeedLoad = true;
    private boolean rmbNeedLoad = true;

    /**
     * Updated after each page; when true, reaching the end shows a no-more-data footer instead of
     * sending a request.
     */
    private boolean xybNoMore = false;
    private boolean rmbNoMore = false;

    /**
     * 0 selects the XYB tab; any other value selects the RMB tab.
     */
    private int tabIndex = 0;

    public static BillFragment newInstance() {
        Bundle args = new Bundle();
        BillFragment fragment = new BillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return BillFragment.class.getName();
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    public void updateViews() {
        // The account flag is reset here, so the clear and reload happen once per time it is set.
        // Both tabs are emptied, but only the selected tab reloads now; the other loads on its
        // next tab click because its NeedLoad is true again.
        if (AccountState.isEnabledFlag()) {
            AccountState.setEnabledFlag(false);
            xybNeedLoad = true;
            rmbNeedLoad = true;
            xybAdapter.clearItems();
            rmbAdapter.clearItems();
            loadData();
        }
    }

    private void hideLoading() {
        // Hides both the central loading view and the footer shared by the two lists.
        loadingView.hide();
        footLoadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Switching tabs only changes colors, indicators and which list is visible; both lists keep
     * their items.
     */
    private void updateTabs() {
        boolean isXyb = (tabIndex == 0);

        int themeColor = ResourceUtils.getColorId(getContext(), "xy_theme_green");
        int grayColor = ResourceUtils.getColorId(getContext(), "xy_light_gray");

        tvXybBill.setTextColor(getResources().getColor(isXyb ? themeColor : grayColor));
        tvRmbBill.setTextColor(getResources().getColor(isXyb ? grayColor : themeColor));
        indicatorXyb.setVisibility(isXyb ? View.VISIBLE : View.INVISIBLE);
        indicatorRmb.setVisibility(isXyb ? View.INVISIBLE : View.VISIBLE);
        lvXybBill.setVisibility(isXyb ? View.VISIBLE : View.GONE);
        lvRmbBill.setVisibility(isXyb ? View.GONE : View.VISIBLE);

        // Hiding here also clears a loading or error state left over from the other tab.
        hideLoading();
    }

    @Override
    protected void setupViews() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageHidden(BillFragment.this);
                }
            }
        });

        tvTitle.setText(Formatter.getLocalizedString(getContext(), "xy_title_spending_bill"));

        tabXyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 0;
                updateTabs();
                if (xybNeedLoad) {
                    loadXybBills();
                }
            }
        });

        tabRmb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 1;
                updateTabs();
                if (rmbNeedLoad) {
                    loadRmbBills();
                }
            }
        });

        // Applies the tab 0 look before the adapters exist; updateTabs does not touch the
        // adapters.
        updateTabs();

        xybAdapter = new XybBillAdapter(context);

        lvXybBill.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getLastVisiblePosition is -1 before layout, hence the >= 0 check; with 20 rows,
                // showing row 19 triggers the end check. onScroll fires often, so repeated calls
                // rely on the xybLoading guard in loadXybBills.
                if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (xybNoMore) {
                        footLoadingView.clearBackground();
                        footLoadingView.showNoData("xy_tips_no_more_data", "");
                    } else {
                        loadXybBills();
                    }
                } else {
                    // The footer is shared by both lists, so whichever list scrolls away from its
                    // end hides it.
                    footLoadingView.setVisibility(View.INVISIBLE);
                }
            }
        });

        lvXybBill.setAdapter(xybAdapter);

        rmbAdapter = new RmbBillAdapter(context);

        lvRmbBill.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same paging rule as the XYB list, using the RMB flags and loader.
                if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (rmbNoMore) {
                        footLoadingView.clearBackground();
                        footLoadingView.showNoData("xy_tips_no_more_data", "");
                    } else {
                        loadRmbBills();
                    }
                } else {
                    footLoadingView.setVisibility(View.INVISIBLE);
                }
            }
        });

        lvRmbBill.setAdapter(rmbAdapter);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_bill");
    }

    @Override
    protected void loadData() {

        // Skipped until the views are set up, because the loaders use the loading view and the
        // adapters.
        if (!viewCreated) {
            return;
        }

        if (tabIndex == 0) {
            loadXybBills();
        } else {
            loadRmbBills();
        }
    }

    @Override
    protected void findViews(View view) {
        btnBack = view.findViewById(ResourceUtils.getId(context, "btn_back"));
        tvTitle = view.findViewById(ResourceUtils.getId(context, "tv_title"));

        tabXyb = view.findViewById(ResourceUtils.getId(context, "tab_xyb"));
        tabRmb = view.findViewById(ResourceUtils.getId(context, "tab_rmb"));
        tvXybBill = view.findViewById(ResourceUtils.getId(context, "tv_xyb_bill"));
        tvRmbBill = view.findViewById(ResourceUtils.getId(context, "tv_rmb_bill"));
        indicatorXyb = view.findViewById(ResourceUtils.getId(context, "indicator_xyb_bill"));
        indicatorRmb = view.findViewById(ResourceUtils.getId(context, "indicator_rmb_bill"));

        lvXybBill = view.findViewById(ResourceUtils.getId(context, "lv_xyb_bill"));
        lvRmbBill = view.findViewById(ResourceUtils.getId(context, "lv_rmb_bill"));
        loadingView = view.findViewById(ResourceUtils.getId(context, "loading_view"));
        footLoadingView = view.findViewById(ResourceUtils.getId(context, "foot_loading_view"));
    }

    /**
     * Asks for the next XYB page, starting at the number of rows already shown; e.g. with 20 rows
     * the offset sent is 20.
     */
    private void loadXybBills() {

        if (xybLoading) {
            return;
        }

        // NeedLoad is cleared when the request starts, so a later tab click does not retry a
        // failed first request.
        xybNeedLoad = false;
        xybLoading = true;

        loadingView.showLoading();

        ApiClient.queryXybBill(xybAdapter.getCount(), new OperationStatus<XYBBillResultBean>() {
            @Override
            public void setValue(final XYBBillResultBean result) {

                // The callback may arrive off the UI thread, so all view and flag updates are
                // posted to currentActivity.
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xybLoading = false;

                        List<XYBBillResultBean.Record> recorders = result.getRecorders();
                        // Takes this branch if this page has records or earlier pages exist; only
                        // an empty first page shows the no-bills message. E.g. an empty page after
                        // 20 rows still hides the loading view here.
                        if ((recorders != null && !recorders.isEmpty())
                                || xybAdapter.getCount() != 0) {

                            hideLoading();

                            List<XYBBillUIData> items = DataConverter.xybBillsToUi(recorders);
                            xybAdapter.addItems(items);
                            // Marks no more pages when this page converted fewer items than the
                            // result's count field.
                            xybNoMore = (items.size() < result.getCount());
                        } else {
                            loadingView.showNoData("xy_tips_no_bill_records", "");
                        }
                    }
                });
            }

            @Override
            public void setState(final int i, final String s) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the loading flag is reset so a later scroll or reload can
                        // retry; the central view shows a network error.
                        xybLoading = false;
                        loadingView.showNetworkError();
                        footLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Mirrors loadXybBills for RMB payment records, using getRecord and getMaxcount in place of
     * getRecorders and getCount.
     */
    private void loadRmbBills() {

        if (rmbLoading) {
            return;
        }

        rmbNeedLoad = false;
        rmbLoading = true;

        loadingView.showLoading();

        ApiClient.queryPaymentRecord(rmbAdapter.getCount(), new OperationStatus<RMBBillResultBean>() {
            @Override
            public void setValue(final RMBBillResultBean result) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rmbLoading = false;

                        List<RMBBillResultBean.Record> recorders = result.getRecord();
                        if ((recorders != null && !recorders.isEmpty())
                                || rmbAdapter.getCount() != 0) {

                            hideLoading();

                            List<RMBBillUIData> items = DataConverter.rmbBillsToUi(recorders);
                            rmbAdapter.addItems(items);
                            rmbNoMore = (items.size() < result.getMaxcount());
                        } else {
                            loadingView.showNoData("xy_tips_no_bill_records", "");
                        }
                    }
                });
            }

            @Override
            public void setState(int i, String s) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rmbLoading = false;
                        loadingView.showNetworkError();
                        footLoadingView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }
}
