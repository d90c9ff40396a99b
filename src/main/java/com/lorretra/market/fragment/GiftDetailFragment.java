/*
 * Shows one gift in a dialog and lets the user receive it and copy its code. newInstance stores
 * the gift as JSON, passes the ids and the opening module as arguments and shows the dialog.
 * initArguments restores them, initViews asks GiftDetailPresenter for the game's gifts for the
 * current user, and onGiftsLoaded binds the entry whose gift name matches. Receive results update
 * the button and code row and are posted as GiftEvents with position "-1", and login events reload
 * the gifts.
 */
package com.lorretra.market.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorretra.market.R;
import com.lorretra.market.presentation.presenter.GiftDetailPresenter;
import com.lorretra.market.presentation.presenter.GiftPresenter;
import com.lorretra.market.presentation.contract.PageView;
import com.lorretra.market.event.GiftEvent;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.mvp.bean.GiftBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.market.utils.GiftTextFormatter;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.xysdk.XYSDK;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftDetailFragment extends BaseDialogFragment implements PageView.GiftDetailView, View.OnClickListener {
    /**
     * Starts as the copy parsed from the arguments and is replaced by the matching loaded entry in
     * onGiftsLoaded; receive calls and events use whichever is current.
     */
    private GiftBean.GiftInfo giftInfo;
    private String appFrom;
    private String appId;
    private ImageView iconView;
    private TextView titleView;
    private TextView countView;
    private TextView dateView;
    private TextView receiveButton;
    private LinearLayout codeLayout;
    private TextView codeView;
    private TextView copyButton;
    private TextView descriptionView;
    private TextView endDateView;
    private TextView receiveMethodView;
    private String openFromModule;
    /**
     * Created in initViews; onClick and onLogin use it afterwards.
     */
    private GiftPresenter presenter;

    /**
     * Also shows the dialog in the current activity. The gift travels through arguments as JSON
     * and initArguments parses it back.
     */
    public static GiftDetailFragment newInstance(GiftBean.GiftInfo gift, String appId, String appFrom, String module) {
        Bundle bundle = new Bundle();
        // The gift is stored as a JSON string, and initArguments parses it back with Gson.
        bundle.putString("gift_info", new Gson().toJson(gift));
        bundle.putString("app_id", appId);
        bundle.putString("app_from", appFrom);
        bundle.putString("open_from_module", module);
        GiftDetailFragment fragment = new GiftDetailFragment();
        fragment.setArguments(bundle);
        // Shown through the current activity's support fragment manager under the tag
        // "gift_detail", so callers need not call show themselves.
        fragment.show(ActivityHolder.getCurrentActivity().getSupportFragmentManager(), "gift_detail");
        return fragment;
    }

    public void copyToClipboard(String code) {
        // The plain-text clip carries no label, and a short toast confirms the copy.
        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, code));
        Toast.makeText(getContext(), R.string.gift_code_copied, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getModule() {
        return pageName;
    }

    @Override
    public void onReceiveSuccess(List<GiftBean.CodeInfo> code) {
        // Puts the dialog in the received state, the same one bindGift shows for status 1,
        // displaying the first returned code.
        receiveButton.setText(R.string.gift_received);
        receiveButton.setBackgroundResource(R.drawable.gift_btn_disabled_bg);
        codeLayout.setVisibility(View.VISIBLE);
        codeView.setText(code.get(0).getCode());
        GiftEvent event = new GiftEvent();
        event.setSuccess(true);
        event.setGiftName(giftInfo.getGiftName());
        event.setCode(code.get(0).getCode());
        event.setMethod(giftInfo.getReceiveMethod());
        event.setModule(pageName);
        // "-1" marks an event that came from the detail dialog rather than a list position.
        event.setPosition("-1");
        EventBus.getDefault().post(event);
    }

    @Override
    public void onClick(View view) {
        // Both buttons get this listener only in bindGift, so clicks do nothing until a loaded
        // gift has been matched and bound.
        switch (view.getId()) {
            case R.id.tv_copy:
                copyToClipboard(codeView.getText().toString());
                break;
            case R.id.tv_receive:
                presenter.receiveGift(giftInfo.getGiftName(), giftInfo.getGameName());
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // A logged-out user is queried with an empty user name, the same as in initViews.
        if (event.isLoginOrOut()) {
            presenter.loadGifts(XYSDK.getUserName(), giftInfo.getGameName(), giftInfo.getFrom());
        } else {
            presenter.loadGifts("", giftInfo.getGameName(), giftInfo.getFrom());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size comes from dimension resources and is applied in onStart, once the dialog
        // window exists.
        int width = getResources().getDimensionPixelSize(R.dimen.gift_dialog_width);
        int height = getResources().getDimensionPixelSize(R.dimen.gift_dialog_height);
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onGiftsLoaded(List<GiftBean.GiftInfo> gifts) {

        // Matching is by gift name only and the first match wins; when nothing matches, nothing is
        // bound and the views keep their layout defaults.
        for (GiftBean.GiftInfo gift : gifts) {
            if (gift.getGiftName().equals(giftInfo.getGiftName())) {
                giftInfo = gift;
                bindGift(gift);
                break;
            }
        }


    }

    @Override
    protected void initViews() {
        presenter = new GiftDetailPresenter(this);

        // Login state is checked once here; onLogin handles later changes.
        if (XYSDK.checkLoginStatus()) {
            presenter.loadGifts(XYSDK.getUserName(), giftInfo.getGameName(), giftInfo.getFrom());
        } else {
            presenter.loadGifts("", giftInfo.getGameName(), giftInfo.getFrom());
        }
    }

    @Override
    protected String getPageName() {
        // Side effect: sets pageName, which later GiftEvents carry, and reports a detail event on
        // every call. For example, "home" gives "home-gift_detail".
        pageName = openFromModule + "-" + "gift_detail";
        MarketApi.reportHeader(PointEventUtils.getDetailHeader("gift_detail", openFromModule, giftInfo.getGiftName(), giftInfo.getGameName(), appId, appFrom));
        return pageName;
    }


    @Override
    protected View createView() {
        // Inflates on every call without checking rootView, so the view fields always point into
        // the newest layout.
        rootView = View.inflate(getContext(), R.layout.fragment_gift_detail, null);
        iconView = (ImageView) rootView.findViewById(R.id.iv_logo);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        countView = (TextView) rootView.findViewById(R.id.tv_count);
        dateView = (TextView) rootView.findViewById(R.id.tv_remain_time);
        receiveButton = (TextView) rootView.findViewById(R.id.tv_receive);
        codeLayout = (LinearLayout) rootView.findViewById(R.id.ll_code);
        codeView = (TextView) rootView.findViewById(R.id.tv_code);
        copyButton = (TextView) rootView.findViewById(R.id.tv_copy);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_description);
        endDateView = (TextView) rootView.findViewById(R.id.tv_end_date);
        receiveMethodView = (TextView) rootView.findViewById(R.id.tv_method);
        return rootView;
    }

    @Override
    public void onReceiveFailed() {
        GiftEvent event = new GiftEvent();
        event.setSuccess(false);
        event.setGiftName(giftInfo.getGiftName());
        event.setMethod(giftInfo.getReceiveMethod());
        event.setModule(pageName);
        event.setPosition("-1");
        EventBus.getDefault().post(event);
    }

    @Override
    protected void initArguments(Bundle bundle) {
        appId = bundle.getString("app_id");
        appFrom = bundle.getString("app_from");
        String gift = bundle.getString("gift_info");
        // Reverses the JSON encoding done in newInstance.
        giftInfo = new Gson().fromJson(gift, GiftBean.GiftInfo.class);
        openFromModule = bundle.getString("open_from_module");
    }

    private void bindGift(GiftBean.GiftInfo info) {
        ImageLoader.loadImage(getContext(), iconView, info.getGameIcon());
        titleView.setText(GiftTextFormatter.formatTitle(info.getGameName(), info.getGiftName()));
        countView.setText(GiftTextFormatter.formatCount(info.getLeft(), info.getTotal()));
        dateView.setText(GiftTextFormatter.formatRemainTime(info.getEndDate()));
        // count stays 0 when left is not a number, so a left value of "abc" shows the none-left
        // state unless the gift was already received.
        int count = 0;
        try {
            count = Integer.parseInt(info.getLeft());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hidden first and shown only for status 1, so a rebind never leaves an earlier code
        // visible.
        codeLayout.setVisibility(View.GONE);
        // Status 1 is checked before the count, so a received gift shows its code even when none
        // are left.
        if (info.getStatus() == 1) {
            receiveButton.setText(R.string.gift_received);
            receiveButton.setBackgroundResource(R.drawable.gift_btn_disabled_bg);
            codeLayout.setVisibility(View.VISIBLE);
            codeView.setText(info.getCode());
        } else if (count == 0) {
            receiveButton.setText(R.string.gift_none_left);
            receiveButton.setBackgroundResource(R.drawable.gift_btn_disabled_bg);
        } else {
            receiveButton.setText(R.string.gift_receive);
        }
        descriptionView.setText(info.getDescription());
        endDateView.setText(info.getEndDate());
        receiveMethodView.setText(info.getReceiveMethod());
        receiveButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
    }
}
