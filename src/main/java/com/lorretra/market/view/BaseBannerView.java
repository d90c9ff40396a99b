/*
 * Banner view for BannerBean.BannerInfo items that leaves the UIBaseView hooks empty and adds
 * three helpers keyed on the banner's type string. handleClick turns a click into a report and a
 * navigation. filterBanners uses isTypeAllowed to prune a list by campaign, and every type it can
 * keep has a branch in handleClick. bindTypeLabel shows a short label for the types that have one.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.event.DisplayPageEvent;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.IntentUtils;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.xysdk.XYSDK;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BaseBannerView extends UIBaseView<BannerBean.BannerInfo> {
    public BaseBannerView(Context context) {
        super(context);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The hooks from here to onHide are empty, so on its own this view ignores the page tag,
     * builds no adapter or child views and does nothing when shown or hidden.
     */
    @Override
    public void setPageTag(String pageTag) {

    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    public boolean matchesTitle(String title) {
        return "".equals(title);
    }

    @Override
    public void bindTitle() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    protected void onBannerResume(){

    }

    /**
     * A null type makes the String switch throw NullPointerException, and an unlisted type falls
     * to default and does nothing. "detail", "activity", "activityEx" and "book" first send a
     * click report built from pageTag, the banner fields and the position as text, then navigate.
     * "sdk", "draw" and "topic" navigate without any report.
     */
    protected void handleClick(BannerBean.BannerInfo bannerInfo, String pageTag, int position){
        switch (bannerInfo.getType()) {
            case "detail":
                MarketApi.reportHeader(PointEventUtils.getClickHeader(pageTag,"1",bannerInfo.getName(),bannerInfo.getPackageName(),bannerInfo.getId(),bannerInfo.getFrom(),String.valueOf(position)));
                AppDetailsFragment.newInstance(String.valueOf(bannerInfo.getId()), bannerInfo.getFrom(), pageTag);
                break;
            case "activity":
            case "activityEx":
                // The second argument is "4" for "activity" and "30" for "activityEx"; both then
                // open the banner's activity URL and pass the type along.
                MarketApi.reportHeader(PointEventUtils.getClickHeader(pageTag,"activity".equals(bannerInfo.getType())?"4":"30",bannerInfo.getName(),bannerInfo.getPackageName(),bannerInfo.getId(),bannerInfo.getFrom(),String.valueOf(position)));
                IntentUtils.openLink(getContext(),bannerInfo.getActivityUrl(),bannerInfo.getType());
                break;
            case "sdk":
                if (XYSDK.checkLoginStatus()) {
                    XYSDK.showUserView(ResourceUtils.getAppContext());
                } else {
                    XYSDK.showLoginView(ResourceUtils.getAppContext());
                }
                break;
            case "draw":
                AppDetailsFragment.createAndShow(String.valueOf(bannerInfo.getId()), bannerInfo.getFrom(), pageTag, "type_draw", bannerInfo.getActivityUrl());
                break;
            case "topic":
                DisplayPageEvent displayPageEvent = new DisplayPageEvent();
                // The page switch is requested by posting an event whose link is "4-" plus the
                // topic name, leaving the navigation to any DisplayPageEvent subscriber.
                displayPageEvent.setLink("4-" + bannerInfo.getSpecialTopicName());
                EventBus.getDefault().post(displayPageEvent);
                break;
            case "book":
                MarketApi.reportHeader(PointEventUtils.getClickHeader(pageTag,"1",bannerInfo.getName(),bannerInfo.getPackageName(),bannerInfo.getId(),bannerInfo.getFrom(),String.valueOf(position)));
                AppDetailsFragment.newBookInstance(String.valueOf(bannerInfo.getId()), bannerInfo.getFrom(), pageTag, true);
                break;
            default:
                break;
        }

    }

    /**
     * Removes in place each banner that isTypeAllowed rejects; a null list is left alone. Walking
     * from the end keeps removals from shifting indices not yet visited. Example with campaignId 0
     * and types [detail, sdk, draw]: draw stays, sdk is removed and detail stays, giving [detail,
     * draw].
     */
    protected void filterBanners(List<BannerBean.BannerInfo> list,int campaignId) {
        if(null == list) {
            return;
        }
        for(int index = list.size() - 1;index >= 0; index --) {
            if(!isTypeAllowed(list.get(index).getType(),campaignId)) {
                list.remove(index);
            }
        }
    }

    /**
     * Campaign 0 allows detail, activity, activityEx and draw, and campaign 1 adds sdk, topic and
     * book. Any other campaignId, or a null or empty type, returns false, so filterBanners would
     * then empty the list.
     */
    protected boolean isTypeAllowed(String type,int campaignId) {
        if(TextUtils.isEmpty(type)) {
            return false;
        }
        if(0 == campaignId) {
            switch (type) {
                case "detail":
                case "activity":
                case "activityEx":
                case "draw":
                    return true;
            }
        }else if(1 == campaignId) {
            switch (type) {
                case "detail":
                case "activity":
                case "activityEx":
                case "sdk":
                case "draw":
                case "topic":
                case "book":
                    return true;
            }
        }
        return false;
    }

    /**
     * A null view is ignored. The label is made visible before the switch and hidden again for
     * unlabelled types, so only activity and activityEx (sharing one string) and draw end up
     * showing text.
     */
    public static void bindTypeLabel(TextView tvType, String type){
        if(null == tvType) {
            return;
        }
        if(TextUtils.isEmpty(type)) {
            tvType.setVisibility(View.GONE);
            return;
        }
        Context context = tvType.getContext();
        tvType.setVisibility(View.VISIBLE);
        switch (type) {
            case "activity":
            case "activityEx":
                tvType.setText(context.getString(R.string.banner_type_activity));
                break;
            case "draw":
                tvType.setText(context.getString(R.string.banner_type_draw));
                break;
            default:
                tvType.setVisibility(View.GONE);
                break;
        }

    }

}
