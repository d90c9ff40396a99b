/*
 * Shows the gift list for one app inside the app detail screen, fed by GiftListPresenter.
 * initArguments reads the app name, id, source and opening module; initViews wires a GiftAdapter
 * and asks the presenter for that app's gifts, and showGifts switches between the list and an
 * empty view. A receive click remembers the gift and callback so the presenter's success or
 * failure can be posted as a GiftEvent. Login events and GiftEvents, including the ones this
 * fragment posts, reload the list.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.GiftAdapter;
import com.lorretra.market.adapter.GiftDataContract;
import com.lorretra.market.presentation.presenter.GiftListPresenter;
import com.lorretra.market.presentation.presenter.GiftListPresenterImpl;
import com.lorretra.market.presentation.contract.PageView;
import com.lorretra.market.event.GiftEvent;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.mvp.bean.GiftBean;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppDetailGiftFragment extends BaseFragmentNoOnTouch implements PageView.GiftListView, GiftDataContract.GiftDataView, GiftAdapter.GiftItemClickListener {
    private String appFrom;
    private String appId;
    private String openFromModule;
    private String appName;
    private RecyclerView recyclerView;
    private GiftListPresenter presenter;
    private GiftAdapter adapter;
    private TextView emptyView;
    /**
     * Set by onReceiveClick and read by the receive result methods; only the latest click is kept,
     * so results are reported against the most recently clicked gift.
     */
    private GiftBean.GiftInfo selectedGift;
    private GiftReceiveCallback callback;

    public interface GiftReceiveCallback {
        void onCallback();
    }

    @Override
    protected void initArguments(Bundle bundle) {
        appName = bundle.getString("app_name");
        appId = bundle.getString("app_id");
        appFrom = bundle.getString("app_from");
        openFromModule = bundle.getString("open_from_module");
    }

    @Override
    public String getModule() {
        // The inherited pageName is also what GiftEvents carry as their module.
        return pageName;
    }


    @Override
    public void showGifts(List gifts) {
        // A non-empty result replaces the adapter contents and shows the list again. An empty one
        // hides the list and shows emptyView.
        if (!gifts.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Clearing first makes a reload replace the list instead of appending to it.
            adapter.clear();
            adapter.addAll(gifts);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration lasts from onCreate to onDestroy, matching the unregister there.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Refetches with the same app name and source that initViews used.
        presenter.loadGifts(appName, appFrom);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGift(GiftEvent event) {
        // This also catches the GiftEvents posted by onReceiveSuccess, onReceiveFailed and
        // GiftDetailFragment, so each receive attempt refreshes the list.
        presenter.loadGifts(appName, appFrom);
    }

    @Override
    protected void initViews() {
        // recyclerView comes from createView and must already be set; the presenter has to exist
        // before loadGifts below.
        presenter = new GiftListPresenterImpl(this);
        LinkedList<GiftBean.GiftInfo> allGifts = new LinkedList<>();
        adapter = new GiftAdapter(allGifts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // This fragment acts as both the item-click and the receive-click listener.
        adapter.setOnReceiveClickListener(this);
        presenter.loadGifts(appName, appFrom);
    }

    @Override
    protected String getPageName() {
        // For example, module "home" gives "home-gift_list"; a null module gives "null-gift_list".
        return openFromModule + "-gift_list";
    }

    @Override
    protected View createView() {
        // The inflated view is kept, so the view lookups run once per fragment instance.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_app_detail_gift, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.apps_list);
            emptyView = (TextView) rootView.findViewById(R.id.gift_empty_view);
        }
        return rootView;
    }

    @Override
    public void onReceiveSuccess(List<GiftBean.CodeInfo> code, int position) {
        // The callback came with the receive click and runs before the event is posted.
        if (callback != null) {
            callback.onCallback();
        }
        GiftEvent event = new GiftEvent();
        event.setSuccess(true);
        event.setGiftName(selectedGift.getGiftName());
        // Only the first code of the result goes into the event.
        event.setCode(code.get(0).getCode());
        event.setMethod(selectedGift.getReceiveMethod());
        event.setModule(pageName);
        // The list position travels as a string; GiftDetailFragment sends "-1" instead.
        event.setPosition(String.valueOf(position));
        EventBus.getDefault().post(event);
    }

    @Override
    public void onReceiveFailed(int position) {
        GiftEvent event = new GiftEvent();
        event.setSuccess(false);
        event.setGiftName(selectedGift.getGiftName());
        event.setMethod(selectedGift.getReceiveMethod());
        event.setModule(pageName);
        event.setPosition(String.valueOf(position));
        EventBus.getDefault().post(event);
    }

    @Override
    public void onItemClick(View v, int position, Object data) {
        GiftBean.GiftInfo info= (GiftBean.GiftInfo) data;
        // Opens the detail for the clicked gift with its list position and this app's id and
        // source.
        presenter.openGiftDetail(info,position, appId,appFrom);
    }

    @Override
    public void onReceiveClick(View v, GiftBean.GiftInfo gift, int position, GiftReceiveCallback callback) {
        this.selectedGift = gift;
        this.callback = callback;
        presenter.receiveGift(gift.getGiftName(), gift.getGameName(), position);
    }
}
