/*
 * Shows the user's messages in a list, with a LoadingView that covers the loading, network error
 * and empty states. findViews binds the views and attaches a MsgAdapter, and loadData starts
 * loadMessages. ApiClient.queryMsgInfo answers through an OperationStatus callback, and both of
 * its methods post their work to the UI thread of SdkConfig.currentActivity. A non-empty message
 * list fills the adapter, while a null or empty list, or a failure state, hides the list and shows
 * a state in the LoadingView.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.MsgInfoBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.adapter.MsgAdapter;
import com.lorretra.xysdk.ui.view.LoadingView;

import java.util.List;

public class MessageFragment extends PageFragment {

    private ListView msgListView;
    private LoadingView loadingView;

    private MsgAdapter msgAdapter;

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return MessageFragment.class.getName();
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_message");
    }

    @Override
    protected void loadData() {
        // Loads only when the view exists and the destroyed flag is set, then clears that flag, so
        // repeated calls fetch once until the flag is set again.
        if (viewCreated && viewDestroyed) {
            loadMessages();
            viewDestroyed = false;
        }
    }

    @Override
    public void updateViews() {

    }

    private void loadMessages() {
        loadingView.showLoading();
        // The application's package name is sent as the query parameter.
        ApiClient.queryMsgInfo(context.getApplicationContext().getPackageName(),
                new OperationStatus<MsgInfoBean>() {
                    @Override
                    public void setValue(final MsgInfoBean info) {
                        // The views are touched only from the activity's UI thread, so both
                        // callbacks move their work there through runOnUiThread.
                        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<MsgInfoBean.Info> data = info.getMsg();

                                if (null != data && !data.isEmpty()) {
                                    loadingView.hide();
                                    msgAdapter.addItems(data, true);
                                } else {
                                    showEmptyMessages();
                                }
                            }
                        });
                    }

                    @Override
                    public void setState(final int code, String message) {
                        SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 1 shows the network error, and every other code is treated
                                // as having no messages.
                                if (1 == code) {
                                    showNetworkError();
                                } else {
                                    showEmptyMessages();
                                }
                            }
                            });
                        }
                });
    }

    private void showNetworkError() {
        msgListView.setVisibility(View.GONE);
        loadingView.showNetworkError();
    }

    private void showEmptyMessages() {
        // Both fallback states hide the list so that only the LoadingView's message is visible.
        msgListView.setVisibility(View.GONE);
        loadingView.showNoData("xy_no_message", "xy_no_msg");
    }

    @Override
    protected void findViews(View root) {
        msgListView = (ListView) root.findViewById(ResourceUtils.getId(context, "lv_msg"));
        loadingView = (LoadingView) root.findViewById(ResourceUtils.getId(context, "loading_view"));

        // The adapter is created together with the views, so loadMessages can fill it as soon as
        // findViews has run.
        msgAdapter = new MsgAdapter(context);
        msgListView.setAdapter(msgAdapter);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void readArguments(Bundle args) {

    }
}
