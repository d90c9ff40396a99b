/*
 * Fetches the message list for the app's package name once and shows it in a ListView, switching a
 * LoadingView between loading, empty and network-error states. findViews creates the adapter, and
 * loadData starts the fetch only on the first call after the view exists, using the viewCreated
 * and isFirstLoad flags inherited from PageFragment. Both API callbacks move their work onto the
 * UI thread of ActivityHolder.activity before touching views.
 */
package com.lorretra.xysdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorretra.xysdk.bean.MsgInfoBean;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.LoadingView;

import java.util.List;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

import com.lorretra.xysdk.ui.adapter.MsgAdapter;

public class SdkMessageFragment extends PageFragment {
    private ListView messageList;
    private LoadingView loadingView;
    private MsgAdapter messageAdapter;

    @Override
    protected void readArguments(Bundle args) {

    }

    @Override
    protected void setupViews() {

    }

    /**
     * Also used when a successful response carries no messages, so an empty list and a failed
     * request with any code other than 1 look the same.
     */
    private void showEmptyState() {
        // Hide ListView
        messageList.setVisibility(View.GONE);

        loadingView.showNoData("xy_no_message","xy_list_empty_bg");
    }
    private void showNetworkError() {
        messageList.setVisibility(View.GONE);
        loadingView.showNetworkError();
    }
    /**
     * The spinner is shown before the request starts, and each callback path replaces it with a
     * list, an empty state or an error.
     */
    private void loadMessages() {
        loadingView.showLoading();
        ApiClient.getMessages(getContext().getPackageName(), new ApiCallback<MsgInfoBean>() {
            @Override
            public void onFailure(final int code, String message) {
                // Code 1 shows the network-error view; any other failure code shows the empty
                // state.
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(1 == code){
                            showNetworkError();
                        }else{
                            showEmptyState();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final MsgInfoBean jBean) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty list falls back to the empty state; otherwise the
                        // spinner is hidden and the items go to the adapter.
                        List<MsgInfoBean.Info> msgList = jBean.getMsg();
                        if (msgList == null || msgList.isEmpty()) {
                            showEmptyState();
                            return;
                        }
                        loadingView.hide();
                        messageAdapter.addItems(msgList, true);
                    }
                });

            }
        });
    }

    @Override
    protected void findViews(View v) {
        messageList = (ListView) v.findViewById(ResourceUtils.getId(context, "lv_msg"));
        loadingView = (LoadingView) v.findViewById(ResourceUtils.getId(context, "loading_view"));

        // The adapter is created with the views, so it exists before loadData can trigger
        // loadMessages.
        messageAdapter = new MsgAdapter(context);
        messageList.setAdapter(messageAdapter);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_message_new");
    }

    @Override
    protected void loadData() {
        // isFirstLoad is cleared right after the request starts, so later calls do not fetch again
        // even if this one fails.
        if (viewCreated && isFirstLoad) {
            loadMessages();
            isFirstLoad = false;
        }
    }

    @Override
    protected String getLogTag() {
        return SdkMessageFragment.class.getName();
    }

    @Override
    public void onInvisible() {
        
    }
}
