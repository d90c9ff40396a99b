/*
 * Shows the player's gift bag as one paged list built from unclaimed welfare gifts
 * (getWelfareGifts) and claimed user gifts (getUserGifts). loadData runs in two stages: while
 * firstPage is set it fetches the welfare list into gifts and shows the unclaimed entries, then
 * calls itself to fetch user gifts 12 at a time from offset into userGifts. The tab handlers
 * rebuild the adapter from those two lists. The row and tip listeners open claim dialogs, and each
 * returned code is written back into the adapter rows and gifts. Callbacks post their view updates
 * to ActivityHolder.activity's UI thread.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.utils.GiftDataConverter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.LoadingView;
import com.lorretra.xysdk.view.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;

import com.lorretra.xysdk.ui.adapter.BaseLevelAdapter;
import com.lorretra.xysdk.ui.adapter.GiftsAdapter;
import com.lorretra.xysdk.ui.adapter.SpaceItemDecoration;

public class SdkUserGiftsFragment extends PageFragment {

    LoadRecyclerView recyclerView;
    private TextView titleView;
    private TextView allTab;
    private TextView getTab;
    private View emptyTip;
    private LoadingView loadingView;
    GiftsAdapter adapter;
    /**
     * True from the start of loadData until a user-gift page answers; onLoadMore skips requests
     * while it is set, so a page is not requested twice. The user-gift callbacks clear it
     * directly, not inside a posted runnable.
     */
    private boolean loading = false;
    /**
     * Count of user gifts received so far, used as the start of the next page. A value of -1 means
     * an empty page came back. Example: pages of 12 and 5 move it from 0 to 12 to 17, and an empty
     * page then sets it to -1.
     */
    private int offset = 0;
    /**
     * When true, the next loadData fetches the welfare list first. It turns false once that
     * request answers, whether it succeeds or fails, and only the claim-all reset sets it back.
     */
    private boolean firstPage = true;

    /**
     * Welfare gifts from the first stage; an entry with an empty code counts as unclaimed and
     * decides whether the tip is shown.
     */
    private List<WelfareGiftBean.Info> gifts = new ArrayList<>();
    /**
     * Every user-gift page received so far, kept so the tab handlers can rebuild the adapter.
     */
    private List<GiftbagEntity.UsergiftsBean> userGifts = new ArrayList<>();

    /**
     * Linear search of gifts by ID. It returns null for an empty list, an empty ID or no match,
     * and a null result makes the select listener ignore the tap.
     */
    private WelfareGiftBean.Info findGiftInfo(String giftId) {
        if (gifts == null || gifts.isEmpty() || TextUtils.isEmpty(giftId)) {
            return null;
        }

        for (WelfareGiftBean.Info info : gifts) {
            if (giftId.equals(info.getGiftId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Copies the user gift's fields into the bean the code dialog takes, with an empty source and
     * a left count of 1.
     */
    private GameGiftEntity.NameBean toGameGift(GiftbagEntity.UsergiftsBean gift, WelfareGiftBean.Info info) {
        GameGiftEntity.NameBean bean = new GameGiftEntity.NameBean();
        bean.setGiftId(gift.getGiftId());
        bean.setGame_name(gift.getGameName());
        bean.setIcon(gift.getIcon());
        bean.setName(gift.getGiftsName());
        bean.setSource("");
        bean.setContent(gift.getContent());
        bean.setMethod(gift.getMethod());
        bean.setDate(gift.getDate());
        bean.setCode(gift.getCode());
        bean.setLeft(1);
        bean.setCode(gift.getCode());
        return bean;
    }

    @Override
    protected void findViews(View view) {
        recyclerView = view.findViewById(ResourceUtils.getViewId(context, "rcv_coupons"));
        titleView = view.findViewById(ResourceUtils.getViewId(context, "tv_title"));
        allTab = view.findViewById(ResourceUtils.getViewId(context, "tv_all"));
        getTab = view.findViewById(ResourceUtils.getViewId(context, "tv_get"));
        emptyTip = view.findViewById(ResourceUtils.getViewId(context, "tv_gift"));
        loadingView = view.findViewById(ResourceUtils.getViewId(context, "loading_view"));
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_coupons");
    }

    @Override
    protected void setupViews() {
        // Adapter, layout manager, spacing and title are set up only when the list has no adapter,
        // so calling setupViews again does not stack item decorations. The listeners below are
        // registered again on every call.
        if (recyclerView.getAdapter() == null) {
            adapter = new GiftsAdapter(getContext());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(),"xy_new1600_common_padding_12")), 1));
            titleView.setText(getResources().getString(ResourceUtils.getStringId(getContext(), "xy_gift_title")));
        }
        recyclerView.setLoadingData(new LoadRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {

                // Loads the next user-gift page only while pages remain (offset is not -1) and no
                // request is in flight.
                if (offset != -1 && !loading) {
                    loadData();
                }
            }
        });

        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All tab: fills the adapter first from the unclaimed welfare gifts and then from
                // userGifts, and marks this tab as the checked one.
                allTab.setActivated(true);
                getTab.setActivated(false);
                adapter.clearData();
                // Unclaimed means the welfare gift has no code yet; the tip stays visible while at
                // least one such gift exists.
                List<WelfareGiftBean.Info> unuse = new ArrayList<>();
                for (WelfareGiftBean.Info gift : gifts) {
                    if (TextUtils.isEmpty(gift.getCode())) {
                        unuse.add(gift);
                    }
                }
                if (!unuse.isEmpty()) {
                    emptyTip.setVisibility(View.VISIBLE);
                } else {
                    emptyTip.setVisibility(View.GONE);
                }
                adapter.setData(GiftDataConverter.convertInfos(unuse));
                adapter.setData(userGifts);

                allTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_left_checked_green"));
                getTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_right_unchecked"));
                allTab.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(),"xy_white")));
                getTab.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(),"xysdk_gray_a")));
                // When the adapter is empty, the empty-state view replaces the list; otherwise the
                // loading overlay is hidden.
                if (adapter.getData().isEmpty()) {
                    loadingView.showNoData("xy_no_welfare", "xy_list_empty_bg");
                } else {
                    loadingView.hide();
                }
            }
        });
        getTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claimed tab: shows only userGifts and hides the tip, which is about unclaimed
                // welfare gifts.
                emptyTip.setVisibility(View.GONE);
                allTab.setActivated(false);
                getTab.setActivated(true);
                adapter.clearData();
                adapter.setData(userGifts);

                allTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_left_unchecked"));
                getTab.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),"xy_pay_item_right_checked"));
                allTab.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(),"xysdk_gray_a")));
                getTab.setTextColor(getResources().getColor(ResourceUtils.getColorId(getContext(),"xy_white")));
                if (adapter.getData().isEmpty()) {
                    loadingView.showNoData("xy_no_welfare", "xy_list_empty_bg");
                } else {
                    loadingView.hide();
                }
            }
        });
        // Tapping a row opens the code dialog built from that row alone. When a code comes back,
        // the row and any welfare gift with the same ID are marked claimed (status 1) and given
        // that code.
        adapter.setItemClickListener(new BaseLevelAdapter.ItemClickListener<GiftbagEntity.UsergiftsBean>() {
            @Override
            public void onItemClick(View view, int groupId, GiftbagEntity.UsergiftsBean usergiftsBean) {
                final String giftId = usergiftsBean.getGiftId();
                GiftAndTicketFragment.showGiftCodeDialogFromBeanStyled(getActivity(), toGameGift(usergiftsBean, null), ActivityHolder.appInfo.getAppid(), true, "", true).setCodeListener(new GiftAndTicketFragment.CodeObtainedListener() {
                    @Override
                    public void onCodeObtained(String code) {
                        // An empty code means nothing was obtained, so no state changes.
                        if (!TextUtils.isEmpty(code)) {
                            for (GiftbagEntity.UsergiftsBean bean : adapter.getData()) {
                                if (giftId.equals(bean.getGiftId())) {
                                    bean.setStatus("1");
                                    bean.setCode(code);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            // The tip is hidden first and shown again if any other welfare gift
                            // still has no code.
                            emptyTip.setVisibility(View.GONE);
                            for (WelfareGiftBean.Info info : gifts) {
                                if (giftId.equals(info.getGiftId())) {
                                    info.setStatus("1");
                                    info.setCode(code);
                                } else if (TextUtils.isEmpty(info.getCode())) {
                                    emptyTip.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

            }
        });
        // A selected row is handled only when its ID matches a welfare gift. After a code is
        // obtained, that welfare gift is also converted and added to userGifts so the claimed tab
        // lists it.
        adapter.setItemSelectListener(new GiftsAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(GiftbagEntity.UsergiftsBean gift) {
                WelfareGiftBean.Info giftInfo = findGiftInfo(gift.getGiftId());
                final String giftId = gift.getGiftId();
                if (giftInfo == null) {
                    return;
                }

                GiftAndTicketFragment.showGiftCodeDialogFromBeanStyled(getActivity(), toGameGift(gift, giftInfo), ActivityHolder.appInfo.getAppid(), true, "", true).setCodeListener(new GiftAndTicketFragment.CodeObtainedListener() {
                    @Override
                    public void onCodeObtained(String code) {
                        if (!TextUtils.isEmpty(code)) {
                            // Stops at the first row with this ID; notifyDataSetChanged redraws
                            // the list with the new code.
                            for (GiftbagEntity.UsergiftsBean bean : adapter.getData()) {
                                if (giftId.equals(bean.getGiftId())) {
                                    bean.setStatus("1");
                                    bean.setCode(code);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            emptyTip.setVisibility(View.GONE);
                            for (int i = 0; i < gifts.size(); i++) {
                                WelfareGiftBean.Info info = gifts.get(i);
                                if (giftId.equals(info.getGiftId())) {
                                    info.setStatus("1");
                                    info.setCode(code);
                                    // giftInfo is the first matching entry of gifts, the same
                                    // object updated just above, so the converted copy already
                                    // carries the new status and code.
                                    userGifts.add(GiftDataConverter.convertInfo(giftInfo));
                                } else if (TextUtils.isEmpty(info.getCode())) {
                                    emptyTip.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }
                });
            }
        });
        emptyTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least one adapter row and one welfare gift; with either list empty the
                // tap does nothing. The tip is visible only after unclaimed welfare gifts were
                // loaded.
                if (adapter.getData().isEmpty() || gifts.isEmpty()) {
                    return;
                }
                // The icon comes from the first adapter row and the game name from the first
                // welfare gift. The count is the number of welfare gifts still unclaimed; for
                // example, 3 of 5 without a code gives "3".
                GiftbagEntity.UsergiftsBean gift = adapter.getData().get(0);
                int count = 0;
                for (WelfareGiftBean.Info gift1 : gifts){
                    if (TextUtils.isEmpty(gift1.getCode())) {
                        count++;
                    }
                }
                GiftAndTicketFragment.showGiftAllDialogStyled(getActivity(), gifts.get(0).getGame_name(), "", "官方", String.valueOf(count),
                        gift.getIcon(),ActivityHolder.appInfo.getAppid(), "", true)
                        .setGiftListener(new GiftAndTicketFragment.GiftClaimListener() {
                            @Override
                            public void onGiftClaimed() {
                                // After a claim-all, all lists and the paging state are reset, so
                                // loadData starts again from the welfare stage at offset 0.
                                firstPage = true;
                                gifts.clear();
                                userGifts.clear();
                                adapter.clearData();
                                offset = 0;
                                loadData();
                            }
                        });
            }
        });
    }

    @Override
    protected void readArguments(Bundle bundle) {
    }

    @Override
    protected void loadData() {
        // Set for both stages, but only the user-gift callbacks clear it, so load-more stays
        // blocked through the welfare stage and its chained request.
        loading = true;
        loadingView.showLoading();
        if (firstPage) {
            ApiClient.getWelfareGifts(new ApiCallback<WelfareGiftBean>() {
                @Override
                public void onSuccess(WelfareGiftBean result) {
                    ActivityHolder.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before the loadData call below so that call takes the
                            // user-gift branch.
                            firstPage = false;
                            // The welfare list is appended, not replaced; the claim-all reset
                            // clears gifts before this can run again.
                            gifts.addAll(result.getData());
                            List<WelfareGiftBean.Info> unuse = new ArrayList<>();
                            for (WelfareGiftBean.Info gift : gifts) {
                                if (TextUtils.isEmpty(gift.getCode())) {
                                    unuse.add(gift);
                                }
                            }
                            // The tip is visible only when at least one welfare gift lacks a code.
                            if (!unuse.isEmpty()) {
                                emptyTip.setVisibility(View.VISIBLE);
                            } else {
                                emptyTip.setVisibility(View.GONE);
                            }
                            adapter.setData(GiftDataConverter.convertInfos(unuse));
                            if (adapter.getData().isEmpty()) {
                                loadingView.showNoData("xy_no_welfare", "xy_list_empty_bg");
                            } else {
                                loadingView.hide();
                            }
                            // Goes straight on to the first user-gift page, with loading still
                            // set.
                            loadData();
                        }
                    });
                }

                @Override
                public void onFailure(int code, String message) {
                    ActivityHolder.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed welfare request still moves on to user gifts and then shows
                            // the network-error view, which the user-gift callback can later
                            // replace.
                            firstPage = false;
                            loadData();
                            loadingView.showNetworkError();
                        }
                    });
                }
            });
        } else {
            // Requests 12 user gifts starting at offset.
            ApiClient.getUserGifts(offset, 12, new ApiCallback<GiftbagEntity>() {
                @Override
                public void onSuccess(GiftbagEntity rsp) {
                    super.onSuccess(rsp);
                    if (!rsp.getUsergifts().isEmpty()) {
                        // Advanced by the number of items the server actually returned, not by the
                        // requested 12; for example, a last page of 5 moves 12 to 17.
                        offset += rsp.getUsergifts().size();
                        ActivityHolder.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setData(rsp.getUsergifts());
                                userGifts.addAll(rsp.getUsergifts());

                                if (adapter.getData().isEmpty()) {
                                    loadingView.showNoData("xy_no_welfare", "xy_list_empty_bg");
                                } else {
                                    loadingView.hide();
                                }
                            }
                        });
                    } else {
                        ActivityHolder.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter.getData().isEmpty()) {
                                    loadingView.showNoData("xy_no_welfare", "xy_list_empty_bg");
                                } else {
                                    loadingView.hide();
                                }
                            }
                        });
                        // An empty page ends paging: with -1, onLoadMore skips every further
                        // request until the claim-all reset sets offset back to 0.
                        offset = -1;
                    }
                    loading = false;
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    // Cleared on failure without changing offset, so the next scroll to the end
                    // retries the same page.
                    loading = false;
                    ActivityHolder.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showNetworkError();
                        }
                    });
                }
            });
        }

    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onInvisible() {

    }

}
