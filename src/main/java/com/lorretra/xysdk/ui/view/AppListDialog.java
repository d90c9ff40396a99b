/*
 * Shows a fixed list of apps in a dialog. The constructor keeps the activity and the list,
 * bindViews builds a four-column grid backed by an AppListAdapter, initData hands the list to that
 * adapter, and initEvents wires the close button. initData needs the adapter that bindViews
 * creates, so bindViews has to run first.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.AppListAdapter;

import java.util.List;

/**
 * Every game that the monthly card covers, four to a row. A tap on a game opens it in the market.
 */
public class AppListDialog extends BaseDialog {

    /**
     * Passed on to the adapter; the grid's layout manager uses the dialog's own context instead.
     */
    private final Activity activity;
    private final List<AppBean.AppInfo> apps;
    private RecyclerView appList;
    private View closeButton;
    private AppListAdapter adapter;

    /**
     * The list is shown as it is when the dialog opens.
     */
    public AppListDialog(Activity activity, List<AppBean.AppInfo> apps) {
        super(activity, "XYSDKDialogTheme");
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    protected String getLayoutName() {
        return "xy_dialog_app_list";
    }

    @Override
    protected void bindViews(Window window) {
        appList = window.findViewById(ResourceUtils.getViewId(getContext(), "rcv_apps"));
        closeButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_close"));
        adapter = new AppListAdapter(activity, "", false);
        appList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        appList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The list goes to the adapter as the constructor got it; nothing here filters or sorts
        // it.
        adapter.setData(apps, true);
    }

    @Override
    protected void initEvents() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; the list and the adapter stay with this instance.
                dismiss();
            }
        });
    }
}
