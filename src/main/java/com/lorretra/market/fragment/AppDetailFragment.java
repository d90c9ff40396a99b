/*
 * Shows one app's detail page. A presenter loads the details for the id, source and booking flag
 * read from the arguments. showAppDetail copies the reply into the fragment's lists, makes the
 * first apk currentApp, and binds the header, download button, category tags, screenshots, gifts
 * and two recommendation grids. Apks of the same app from different vendors become rows in a
 * drop-down popup, and picking one requests that apk's details. EventBus events keep the download
 * button in step with downloads and package changes, reload the page after login, and turn
 * gift-code results into reports and list refreshes.
 */
package com.lorretra.market.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.download.event.DownloadMessageEvent;
import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.activity.WebViewActivity;
import com.lorretra.market.adapter.AppListAdapter2;
import com.lorretra.market.adapter.GiftListAdapter;
import com.lorretra.market.download.DownloadManager;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.event.GiftEvent;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.event.PackageChangeEvent;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.AppDetailInfo;
import com.lorretra.market.mvp.bean.GiftBean;
import com.lorretra.market.mvp.contract.GameListContract;
import com.lorretra.market.mvp.presenter.AppDetailPresenterImpl;
import com.lorretra.market.mvp.presenter.contract.AppDetailPresenter;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.AppListUtils;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.market.utils.ToastUtils;
import com.lorretra.market.view.DownloadButton;
import com.lorretra.market.view.DownloadProgressbar;
import com.lorretra.market.view.GridSpacingDecoration;
import com.lorretra.market.view.HeaderView;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.MoreTextView;
import com.lorretra.xysdk.callback.ResultCallback;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.fragment.GiftCodeFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view (showLoading, hideLoading, showLoadError, showAppDetail), as the
 * gift grid's click listener and as the loading view's retry target. The ViewPager callbacks here
 * only send page-view reports.
 */
public class AppDetailFragment extends BaseFragmentNoOnTouch implements ViewPager.OnPageChangeListener,
        GiftListAdapter.OnGiftClickListener, GameListContract.AppDetailView, LoadingView.OnRefreshClickListener {

    private HeaderView headerView;

    private LoadingView loadingView;
    /**
     * Made INVISIBLE while loading or after an error and VISIBLE again by hideLoading, so it keeps
     * its layout space throughout.
     */
    private LinearLayout container;

    private ImageView appIconView;
    private TextView appNameView;
    private TextView appInfoView;
    private TextView downloadInfoView;
    /**
     * Holds a QR bitmap of the app URL built from currentApp's id and source.
     */
    private ImageView qrCodeView;
    /**
     * downloadButton and progressBar take turns on screen: status 3 shows the progress bar, and
     * every other handled status shows the button.
     */
    private DownloadButton downloadButton;
    private DownloadProgressbar progressBar;
    /**
     * Filled by bindCategoryTags with at most five tag views taken from the ';'-separated category
     * mark.
     */
    private LinearLayout categoryContainer;
    private MoreTextView description;
    private TextView descTitle;
    private TextView screenshotTitle;
    private LinearLayout screenshotContainer;

    /**
     * Booking views, shown only in booking mode (see bindAppInfo).
     */
    private TextView bookButton;
    private TextView bookTimeText;
    private TextView bookCountText;

    /**
     * Toggle row under the gift grid; updateListVisibility shows it only when there are more gifts
     * than the adapter's collapsed count.
     */
    private LinearLayout moreGiftLayout;
    private TextView moreGiftText;
    private ImageView moreGiftIcon;
    //渠道选择相关控件和变量
    private RelativeLayout changeVendorLayout;
    private TextView channelText;
    private ImageView channelLogo;
    private ImageView channelArrow;
    /**
     * Created on the first open of the vendor list and reused after that, together with
     * channelList and channelAdapter.
     */
    private PopupWindow channelPopup;
    private RecyclerView channelList;
    private ChannelAdapter channelAdapter;
    /**
     * Parallel lists: index i of channelLogos is the logo of vendor i in channelVendors.
     * showAppDetail clears and refills both in place, and ChannelAdapter reads these same objects.
     */
    private List<String> channelLogos = new ArrayList<>();
    private List<String> channelVendors = new ArrayList<>();
    /**
     * Called by a popup row with that row's index and vendor name.
     */
    public interface ChannelClickListener{
        void onChannelSelected(int position, String vendor);
    }

    /**
     * Recommendation grids. The fragment forwards resume and pause to both adapters from its own
     * lifecycle.
     */
    private AppListAdapter2 popAdapter;
    private AppListAdapter2 topAdapter;
    private RecyclerView popList;
    private RecyclerView topList;
    private RecyclerView giftList;
    private GiftListAdapter giftAdapter;


    /**
     * Maps each screenshot ImageView to its index in the split URL list, so a click knows which
     * image the full-screen dialog opens on.
     */
    private Map<View, Integer> screenshotIndexMap;
    /**
     * Index of the image shown in the full-screen dialog; the dialog's next and previous buttons
     * both move it.
     */
    private int currentImageIndex;
    /**
     * Last known download state of currentApp, from DownloadManager or from a
     * DownloadMessageEvent.
     */
    private int downloadStatus;

    /**
     * Set at the start of every gift click. onGiftCodeReceived and onGiftCodeFailed read it later,
     * so it must still be the gift whose code was requested.
     */
    private AppDetailInfo.GiftBean selectedGift;

    private AppDetailPresenter presenter;

    /**
     * Request parameters from the arguments. onLogin and retryLoad reuse them unchanged.
     */
    private String appId;
    private String fromSource;
    private String openFromModule;
    /**
     * "1" when the fragment was opened with a true "book" argument, otherwise an empty string.
     * bindAppInfo enables booking mode only when it is non-empty.
     */
    private String bookFlag;
    /**
     * The apk whose details are shown. It is null until the first showAppDetail.
     */
    private AppBean.AppInfo currentApp;

    /**
     * apkList holds every vendor's apk from the last reply. The other three lists are the same
     * objects handed to the gift and recommendation adapters.
     */
    List<AppBean.AppInfo> apkList = new ArrayList<>();
    List<AppBean.AppInfo> popApps = new ArrayList<>();
    List<AppBean.AppInfo> topApps = new ArrayList<>();
    List<AppDetailInfo.GiftBean> gifts = new ArrayList<>();

    /**
     * The argument keys must match those read in initArguments. The fragment is also handed to
     * MainActivity before it is returned.
     */
    public static Fragment newInstance(String appId, String from, String module) {
        Bundle args = new Bundle();
        args.putString("id", appId);
        args.putString("from", from);
        args.putString("open_from_module", module);
        AppDetailFragment f = new AppDetailFragment();
        f.setArguments(args);
        MainActivity.getInstance().showFragment(f);
        return f;
    }

    /**
     * Takes the same arguments as newInstance, plus "book". initArguments maps a true "book" to
     * bookFlag "1".
     */
    public static Fragment newInstanceWithBook(String appId, String from, String module, boolean hasBook) {
        Bundle args = new Bundle();
        args.putString("id", appId);
        args.putString("from", from);
        args.putString("open_from_module", module);
        args.putBoolean("book", hasBook);
        AppDetailFragment f = new AppDetailFragment();
        f.setArguments(args);
        MainActivity.getInstance().showFragment(f);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscriptions active while the
        // fragment is paused or stopped. Download and package events therefore still update the
        // views.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover a resume that comes before createView has built the adapters.
        if (popAdapter != null) {
            popAdapter.resume();
        }
        if (topAdapter != null) {
            topAdapter.resume();
        }
    }

    @Override
    public void onPause() {
        // The adapters pause before super.onPause, the reverse of onResume's order.
        if (popAdapter != null) {
            popAdapter.pause();
        }
        if (topAdapter != null) {
            topAdapter.pause();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void initArguments(Bundle arguments) {
        appId = arguments.getString("id");
        fromSource = arguments.getString("from");
        openFromModule = arguments.getString("open_from_module");
        // A missing "book" key reads as false. A fragment built with newInstance therefore gets an
        // empty flag.
        bookFlag = arguments.getBoolean("book") ? "1" : "";
    }

    @Override
    protected String getPageName() {
        // Example: module "home" gives "home-app_detail". A null module gives "null-app_detail"
        // through Java string concatenation.
        return openFromModule + "-app_detail";
    }

    @Override
    protected View createView() {
        // The views are built only once. Later calls return the same rootView, with its listeners
        // and adapters kept.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.dialog_app_detail, null);
            container = (LinearLayout) rootView.findViewById(R.id.container);
            changeVendorLayout = (RelativeLayout) rootView.findViewById(R.id.detail_change_vendor);
            channelText = (TextView) rootView.findViewById(R.id.detail_channel);
            channelLogo = (ImageView) rootView.findViewById(R.id.detail_channel_logo);
            channelArrow = (ImageView) rootView.findViewById(R.id.detail_channel_down_arrow);
            changeVendorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleChannelPopup();
                }
            });

            loadingView = (LoadingView) rootView.findViewById(R.id.loading);

            appIconView = (ImageView) rootView.findViewById(R.id.detail_app_icon);
            appNameView = (TextView) rootView.findViewById(R.id.detail_app_name);
            appInfoView = (TextView) rootView.findViewById(R.id.detail_app_info);
            downloadInfoView = (TextView) rootView.findViewById(R.id.detail_download_info);
            qrCodeView = (ImageView) rootView.findViewById(R.id.detail_app_qrcode);
            progressBar = (DownloadProgressbar) rootView.findViewById(R.id.detail_app_btn_progress);
            downloadButton = (DownloadButton) rootView.findViewById(R.id.detail_app_btn_state);
            categoryContainer = (LinearLayout) rootView.findViewById(R.id.detail_app_category_container);
            descTitle = (TextView) rootView.findViewById(R.id.detail_app_desc_title);
            description = (MoreTextView) rootView.findViewById(R.id.detail_app_description);
            screenshotTitle = (TextView) rootView.findViewById(R.id.detail_app_screenshot_title);
            screenshotContainer = (LinearLayout) rootView.findViewById(R.id.screenshot_container);

            bookButton = (TextView) rootView.findViewById(R.id.detail_app_book_btn);
            bookTimeText = (TextView) rootView.findViewById(R.id.book_app_time);
            bookCountText = (TextView) rootView.findViewById(R.id.book_app_count);

            moreGiftLayout = (LinearLayout) rootView.findViewById(R.id.layout_more_gift);
            moreGiftText = (TextView) rootView.findViewById(R.id.tv_more_gift);
            moreGiftIcon = (ImageView) rootView.findViewById(R.id.iv_more_gift);

            headerView = (HeaderView) rootView.findViewById(R.id.title_header);

            giftList = (RecyclerView) rootView.findViewById(R.id.gift_lists);
            giftAdapter = new GiftListAdapter(getActivity(), gifts);
            giftAdapter.setOnGiftClickListener(this);
            // With a collapsed count of 8, the grid shows at most eight gifts until it is
            // expanded. updateListVisibility reads the same count to decide whether the toggle row
            // appears.
            giftAdapter.setCollapsedCount(8);
            // Vertical scrolling is turned off, so this grid and the two below never scroll by
            // themselves.
            GridLayoutManager layoutManager4Gift = new GridLayoutManager(getActivity(), 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            GridSpacingDecoration decoration = new GridSpacingDecoration(getContext());
            giftList.setLayoutManager(layoutManager4Gift);
            giftList.setAdapter(giftAdapter);
            giftList.addItemDecoration(decoration);

            popList = (RecyclerView) rootView.findViewById(R.id.detail_pop_list);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            popList.setLayoutManager(layoutManager);
            // Each adapter wraps a list field that showAppDetail refills, and gets pageName as
            // well.
            popAdapter = new AppListAdapter2(getActivity(), popApps, pageName);
            popList.setAdapter(popAdapter);

            topList = (RecyclerView) rootView.findViewById(R.id.detail_top_list);
            GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            topList.setLayoutManager(layoutManager1);
            topAdapter = new AppListAdapter2(getActivity(), topApps, pageName);
            topList.setAdapter(topAdapter);

            loadingView.setOnRefreshClickListener(this);

            moreGiftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the collapse state and then derives the label and icon from the new
                    // state. Collapsed shows 全部礼包 with the expand icon; expanded shows 收起列表 with
                    // the collapse icon.
                    giftAdapter.setCollapsed(!giftAdapter.isCollapsed());
                    moreGiftText.setText(giftAdapter.isCollapsed() ? "全部礼包" : "收起列表");
                    moreGiftIcon.setBackground(getResources().getDrawable(giftAdapter.isCollapsed()
                            ? R.drawable.gift_expand : R.drawable.gift_collapse));
                    giftAdapter.notifyDataSetChanged();
                }
            });
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        // loadData makes a new presenter each time. onLogin and retryLoad use the latest one, so
        // they need loadData to have run first.
        presenter = new AppDetailPresenterImpl(this);
        presenter.loadAppDetail(appId, fromSource, bookFlag);
}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Reloads with the original id, source and flag, not with any vendor apk picked from the
        // popup.
        presenter.loadAppDetail(appId, fromSource, bookFlag);
    }

    @Override
    public void showLoading() {
        // INVISIBLE rather than GONE keeps the container's layout space while the loading view is
        // shown.
        container.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }


    /**
     * Marks the selected gift with status 1 and posts a success GiftEvent carrying the first code.
     * This fragment's own giftReceiveSuccessEvent receives it. codes needs at least one entry; the
     * call in onGiftClicked always passes exactly one.
     */
    public void onGiftCodeReceived(List<GiftBean.CodeInfo> codes, int position) {
        selectedGift.setStatus(1);
        GiftEvent event = new GiftEvent();
        event.setSuccess(true);
        event.setGiftName(selectedGift.getName());
        event.setCode(codes.get(0).getCode());
        event.setMethod(selectedGift.getMethod());
        event.setModule(pageName);
        event.setPosition(String.valueOf(position));
        EventBus.getDefault().post(event);
    }

    /**
     * Posts a failure event without a code. giftReceiveSuccessEvent only reports it and does not
     * refresh the grid.
     */
    public void onGiftCodeFailed(int position) {
        GiftEvent event = new GiftEvent();
        event.setSuccess(false);
        event.setGiftName(selectedGift.getName());
        event.setMethod(selectedGift.getMethod());
        event.setModule(pageName);
        event.setPosition(String.valueOf(position));

        EventBus.getDefault().post(event);
    }

    @Override
    public void hideLoading() {
        container.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {
        container.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError();
    }

    private void setCurrentApp(AppBean.AppInfo app) {
        // Tags the app with this page's name before it becomes current, so anything that later
        // reads its module sees this page.
        app.setModule(pageName);
        currentApp = app;
    }

    private void toggleChannelPopup(){
        // With no vendors yet, for example before the first reply, a click on the vendor row does
        // nothing.
        if (channelVendors.size() == 0){
            return;
        }
        if (channelPopup == null){
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View popContent = inflater.inflate(R.layout.popup_dialog_channel, null);
            // The popup width is fixed to the vendor row's width when the popup is first created.
            channelPopup = new PopupWindow(popContent, changeVendorLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            channelPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_channel_bg));
            channelList = (RecyclerView)popContent.findViewById(R.id.channel_list_rv);
            channelList.setLayoutManager(new LinearLayoutManager(getActivity()));
            channelAdapter = new ChannelAdapter(channelLogos, channelVendors, new ChannelClickListener() {
                @Override
                public void onChannelSelected(int position, String vendor) {
                    // Picking the current vendor only closes the popup. Picking another vendor
                    // sets the label and requests details for the first apk in apkList with that
                    // vendor, sending an empty booking flag.
                    if (!currentApp.getVendor().equals(vendor)){
                        channelText.setText(vendor);
                        for (AppBean.AppInfo app: apkList){
                            if (app.getVendor().equals(vendor)) {
                                presenter.loadAppDetail(app.getId(), app.getFrom(), "");
                                break;
                            }
                        }
                    }
                    if (channelPopup.isShowing()){
                        channelPopup.dismiss();
                    }
                }
            });
            // Outside touches are enabled together with the background drawable set above.
            channelPopup.setOutsideTouchable(true);
            channelPopup.setTouchable(true);
            channelList.setAdapter(channelAdapter);
        }

        // Each click on the vendor row toggles the popup: it closes it if open, otherwise opens it
        // 6 px below the row.
        if(channelPopup.isShowing()){
            channelPopup.dismiss();
        }else{
            channelPopup.showAsDropDown(changeVendorLayout, 0, 6);
            // Refreshes the rows on every open, because showAppDetail may have refilled the vendor
            // lists since the popup was last shown.
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAppDetail(AppDetailInfo appDetailInfo) {

        // The lists are cleared and refilled in place, not replaced, so the adapters that hold
        // these same objects see the new data when notified.
        apkList.clear();
        apkList.addAll(appDetailInfo.getApk());
        gifts.clear();
        gifts.addAll(appDetailInfo.getGift());
        topApps.clear();
        topApps.addAll(appDetailInfo.getTop());
        popApps.clear();
        popApps.addAll(appDetailInfo.getPop());

        channelLogos.clear();
        channelVendors.clear();
        // An empty vendor becomes 官方 before the duplicate check, and each vendor is listed once
        // with the logo of its first apk. Example: vendors "", "A", "A" give the rows 官方 and A.
        for (AppBean.AppInfo app: apkList){
            if (TextUtils.isEmpty(app.getVendor())){
                app.setVendor("官方");
            }
            if (!channelVendors.contains(app.getVendor())){
                channelLogos.add(app.getVendorLogo());
                channelVendors.add(app.getVendor());
            }
        }
        // The first apk becomes current, so the reply must contain at least one. It is set before
        // the bind calls below because they all read currentApp.
        setCurrentApp(apkList.get(0));
        // The header's back button routes through MainActivity's back handling.
        headerView.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().onBackPressed();
            }
        });
        bindAppInfo();
        updateListVisibility();
        bindScreenshots();

    }

    private void bindCategoryTags() {
        // An absent or empty mark returns before removeAllViews, so there is nothing to bind.
        if (currentApp.getCategoryMark() == null || "".equals(currentApp.getCategoryMark())) {
            return;
        }
        categoryContainer.removeAllViews();
        LinearLayout.LayoutParams params;
        // Example: the mark "RPG;Puzzle" gives two tag views, RPG and Puzzle.
        final String[] tags = currentApp.getCategoryMark().split(";");
        TextView view;
        int leftPadding = ResourceUtils.getDimensionPixelSize(R.dimen.detail_category_padding_left);
        int topPadding = ResourceUtils.getDimensionPixelSize(R.dimen.detail_category_padding_top);
        int leftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.detail_category_left_margin);
        for (int i = 0; i < tags.length; i++) {
            // Only indexes 0 to 4 are added. The method returns on the sixth tag, so "a;b;c;d;e;f"
            // shows five tags.
            if (i > 4) {
                return;
            }
            final String tag = tags[i];
            view = new TextView(getContext());
            view.setTextSize(getResources().getDimensionPixelSize(R.dimen.detail_app_category_size));
            view.setPadding(leftPadding, topPadding, leftPadding, topPadding);
            view.setText(tag);
            view.setTextColor(getResources().getColor(R.color.theme_green));
            view.setBackground(getResources().getDrawable(R.drawable.category_bg_shape));
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only tags after the first get a left margin, so the row starts flush.
            if (i != 0) {
                params.leftMargin = leftMargin;
            }
            // A tag click reports a "tag" click with the tag text, then opens the category page
            // for that tag.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarketApi.reportHeader(PointEventUtils.getClickHeader("tag", tag,  "-1"));

                    CategoryFragment.newInstance(tag);
                }
            });
            categoryContainer.addView(view, params);
        }
    }

    private void bindAppInfo() {

        ImageLoader.loadIcon(getContext(), appIconView, currentApp.getIconUrl(), R.dimen.detail_icon_size);
        appNameView.setText(currentApp.getName());
        downloadInfoView.setText(AppDataUtils.formatCount(currentApp.getDownloadTimes()).replace("-", " "));
        String content = AppDataUtils.buildAppUrl(currentApp.getId(), currentApp.getFrom());
        // getWidth is 0 until the view has been laid out, so the bitmap size depends on the layout
        // state when the reply is bound.
        qrCodeView.setImageBitmap(AppDataUtils.createQrCode(content, qrCodeView.getWidth()));
        // Binds the button for currentApp, then rebuilds the tags from its category mark.
        bindDownloadButton(currentApp);
        bindCategoryTags();
        description.setText(currentApp.getDescription());
        // A missing vendor logo makes the view INVISIBLE rather than GONE, so the channel text
        // keeps its position.
        if (TextUtils.isEmpty(currentApp.getVendorLogo())){
            channelLogo.setVisibility(View.INVISIBLE);
        }else {
            ImageLoader.loadImage(getContext(), channelLogo, currentApp.getVendorLogo());
            channelLogo.setVisibility(View.VISIBLE);
        }

        // A category in the game list gets game titles and shows the apk's vendor. Any other
        // category gets app titles.
        if (AppListUtils.getGameCategories().contains(currentApp.getCategoryName())){
            headerView.getTitle().setText("游戏详情");
            appInfoView.setText("游戏版本: " + currentApp.getVersionName() + "｜游戏大小: " + AppDataUtils.formatSize(currentApp.getApkSize()).replace("-", " "));
            descTitle.setText("游戏介绍");
            screenshotTitle.setText("游戏截图");

            channelText.setText(currentApp.getVendor());
        }else {
            headerView.getTitle().setText("应用详情");
            appInfoView.setText("应用版本: " + currentApp.getVersionName() + "｜应用大小: " + AppDataUtils.formatSize(currentApp.getApkSize()).replace("-", " "));
            descTitle.setText("应用介绍");
            screenshotTitle.setText("应用截图");

            // Non-game apps always show 官方, and the vendor drop-down is turned off by hiding the
            // arrow and making the row unclickable.
            channelText.setText("官方");
            channelArrow.setVisibility(View.GONE);
            changeVendorLayout.setClickable(false);
        }
        // Booking mode needs a non-empty bookFlag and an app with no download URL. It hides the
        // download, vendor, info and QR areas and shows the booking button, time and count.
        if (!TextUtils.isEmpty(bookFlag) && currentApp != null && TextUtils.isEmpty(currentApp.getDownloadUrl())) {
            appInfoView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            changeVendorLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.info_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.qr_layout).setVisibility(View.GONE);
            String dt = currentApp.getFuzzydownloadtime();
            // downloadtime is read as seconds and multiplied by 1000 for Calendar; an empty value
            // gives 0, which keeps the fuzzy time text. Calendar.MONTH counts from 0, hence the
            // +1.
            long datetime = TextUtils.isEmpty(currentApp.getDownloadtime()) ? 0 : Long.parseLong(currentApp.getDownloadtime()) * 1000;
            if (datetime > 0) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(datetime);
                dt = c.get(Calendar.YEAR)
                        + "年" + (c.get(Calendar.MONTH) + 1)
                        + "月" + c.get(Calendar.DATE)
                        + "日" + ResourceUtils.getString(R.string.book_time_title);
            }
            // The time row is shown only when there is text for it. An empty fuzzy time with no
            // exact time leaves the row as it was.
            if (!TextUtils.isEmpty(dt)) {
                bookTimeText.setText(dt);
                bookTimeText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(currentApp.getUsercount())) {
                // The user count is wrapped in a colored font tag, rendered by Html.fromHtml, and
                // followed by the count title string.
                String str = "<font color='#0DC5A0'>" + currentApp.getUsercount()
                        + "</font>" + ResourceUtils.getString(R.string.book_count_title);
                bookCountText.setText(Html.fromHtml(str));
                bookCountText.setVisibility(View.VISIBLE);
            }
            bookButton.setVisibility(View.VISIBLE);
            bookButton.setBackgroundResource(R.drawable.white_btn_selector);
            bookButton.setTextColor(getResources().getColorStateList(R.color.btn_download_text_selector));
            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users book the game directly with type 1. Anyone else gets the
                    // SDK's login view instead.
                    if (XYSDK.checkLoginStatus()) {
                        XYSDK.bookGame(currentApp.getId(), 1, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String result) {

                                // UI changes are posted through runOnUiThread, so they run on the
                                // main thread whichever thread delivers the callback.
                                MainActivity.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bookButton.setText(ResourceUtils.getString(R.string.book_button_checked));
                                        // After a successful booking the button shows the booked
                                        // text and stops taking clicks.
                                        bookButton.setClickable(false);
                                        ToastUtils.showToast(ResourceUtils.getAppContext(), ResourceUtils.getString(R.string.book_success));
                                    }
                                });
                                MarketApi.reportHeader(PointEventUtils.getClickHeader("book_now", "20", currentApp.getName(),
                                        currentApp.getPackageName(), currentApp.getId(), currentApp.getFrom(), "-1"));
                            }

                            @Override
                            public void onFailure(int code, String msg) {

                                MainActivity.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(MainActivity.getInstance(), "预约失败");
                                    }
                                });
                            }
                        });
                    } else {
                        XYSDK.showLoginView(ResourceUtils.getCurrentActivity());
                    }
                }
            });

        }
    }

    private void updateListVisibility() {

        // The gift grid appears whenever there are gifts. The toggle row appears only above the
        // collapsed count: 9 gifts show it, 8 do not.
        if (gifts.size() > 0){
            giftList.setVisibility(View.VISIBLE);
            moreGiftLayout.setVisibility(gifts.size() > giftAdapter.getCollapsedCount() ? View.VISIBLE : View.GONE);
            giftAdapter.notifyDataSetChanged();
        }else {
            giftList.setVisibility(View.GONE);
            moreGiftLayout.setVisibility(View.GONE);
        }

        // Each recommendation grid is hidden when its list is empty and refreshed when it is not.
        if (popApps.size() > 0){
            popList.setVisibility(View.VISIBLE);
            popAdapter.notifyDataSetChanged();
        }else {
            popList.setVisibility(View.GONE);
        }

        if (topApps.size() > 0){
            topList.setVisibility(View.VISIBLE);
            topAdapter.notifyDataSetChanged();
        }else {
            topList.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row layout, logo and name of one vendor in the popup.
     */
    public class VendorViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout vendorLayout;
        ImageView vendorLogo;
        TextView vendorText;

        public VendorViewHolder(View itemView) {
            super(itemView);
            vendorLayout = (RelativeLayout)itemView.findViewById(R.id.item_vendor);
            vendorLogo = (ImageView)itemView.findViewById(R.id.item_vendor_logo);
            vendorText = (TextView)itemView.findViewById(R.id.item_vendor_text);
        }
    }

    /**
     * Rows of the vendor popup. It reads the fragment's logo and vendor lists directly, so its row
     * count follows channelVendors after each reply.
     */
    public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        List<String> logos;
        List<String> vendors;
        private ChannelClickListener clickListener;

        public ChannelAdapter(List<String> logos, List<String> vendors, ChannelClickListener listener) {
            super();
            this.logos = logos;
            this.vendors = vendors;
            this.clickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
            VendorViewHolder holder = new VendorViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            VendorViewHolder vendorHolder = (VendorViewHolder)holder;
            // An empty logo URL makes the logo INVISIBLE, so the names stay aligned across rows.
            if(TextUtils.isEmpty(logos.get(position))){
                vendorHolder.vendorLogo.setVisibility(View.INVISIBLE);
            }else {
                ImageLoader.loadImage(getContext(), vendorHolder.vendorLogo, logos.get(position));
                vendorHolder.vendorLogo.setVisibility(View.VISIBLE);
            }
            vendorHolder.vendorText.setText(vendors.get(position));
            // The position is final in the listener, so a click reports the vendor found at that
            // index when the click happens.
            vendorHolder.vendorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                       clickListener.onChannelSelected(position, vendors.get(position));
                    }
                }
            });
            vendorHolder.vendorLayout.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    // Mouse hover tints the row light green on enter and returns it to white on
                    // exit.
                    if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) { //启动鼠标悬浮响应
                        v.setBackgroundColor(container.getResources().getColor(R.color.bg_super_light_green));
                    } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT)//停止鼠标悬浮响应
                    {
                        v.setBackgroundColor(container.getResources().getColor(R.color.white));
                    }
                    // Returning false leaves the hover event unconsumed.
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return vendors.size();
        }
    }

    private void bindScreenshots() {
        // Screenshot URLs come as one comma-separated string and are split into a list.
        List<String> urls = TextFormatUtils.splitCommaList(currentApp.getScreenshotsUrl());
        getResources().getDimensionPixelSize(R.dimen.screen_shot_width);
        int height = getResources().getDimensionPixelSize(R.dimen.screen_shot_height);
        screenshotContainer.removeAllViews();
        // The index map is created on the first bind and cleared on later ones, so views from
        // earlier replies are dropped.
        if (screenshotIndexMap != null) {
            screenshotIndexMap.clear();
        } else {
            screenshotIndexMap = new HashMap<>();
        }
        for (int i = 0; i < urls.size(); i++) {
            // Empty entries get no view but still use up an index i, so each stored index is a
            // position in urls itself.
            if (urls.get(i).equals("")) {
                continue;
            }
            ImageView img = new ImageView(getContext());
            img.setBackgroundColor(0xffdddddd);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loads the thumbnail at the screenshot height, with the logo drawable and the index i
            // as further arguments.
            ImageLoader.loadScreenshot(getContext(), img, urls.get(i), R.drawable.logo, height, i);
            screenshotContainer.addView(img);

            if (screenshotIndexMap != null) {
                screenshotIndexMap.put(img, i);
            }
            // After the loop this holds the last index; each click overwrites it before the dialog
            // uses it.
            this.currentImageIndex = i;
            // A final copy of the list for the listeners to capture; the dialog's navigation walks
            // this same list.
            final List<String> finalUrls = urls;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's stored index is where the dialog starts.
                    currentImageIndex = screenshotIndexMap.get(v);

                    final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.AppDetailDialogTheme).create();
                    dialog.show();
                    dialog.getWindow().setContentView(R.layout.dialog_image_content);
                    final ImageView contentTv = (ImageView) dialog.getWindow().findViewById(R.id.contentImageView);
                    final ImageView nextTv = (ImageView) dialog.getWindow().findViewById(R.id.nextTextView);
                    final ImageView beforeTv = (ImageView) dialog.getWindow().findViewById(R.id.beforeTextView);

                    // Index 0 hides the previous arrow and the last index hides the next arrow.
                    // Other indexes show both.
                    if (currentImageIndex == 0) {
                        beforeTv.setVisibility(View.GONE);
                    } else if (currentImageIndex == finalUrls.size() - 1) {
                        nextTv.setVisibility(View.GONE);
                    } else {
                        beforeTv.setVisibility(View.VISIBLE);
                        nextTv.setVisibility(View.VISIBLE);
                    }
                    // Each opening of the dialog reports a "detail" view for currentApp.
                    MarketApi.reportHeader(PointEventUtils.getDetailHeader("detail", pageName, currentApp.getName(), currentApp.getId(), currentApp.getFrom()));

                    nextTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves forward one step and goes back if that passes the end.
                            // Example: with 3 URLs at index 1, a click loads index 2 and hides the
                            // next arrow.
                            currentImageIndex = currentImageIndex + 1;
                            if (currentImageIndex < finalUrls.size()) {
                                beforeTv.setVisibility(View.VISIBLE);
                                ImageLoader.loadFull(getContext(), contentTv, finalUrls.get(currentImageIndex));
                            } else {
                                currentImageIndex = currentImageIndex - 1;
                            }
                            if (currentImageIndex == finalUrls.size() - 1) {
                                nextTv.setVisibility(View.GONE);
                            }
                        }
                    });
                    beforeTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves back one step and restores the index if it would drop below 0.
                            // Example: at index 1, a click loads index 0 and hides the previous
                            // arrow.
                            currentImageIndex = currentImageIndex - 1;
                            if (currentImageIndex >= 0) {
                                ImageLoader.loadFull(getContext(), contentTv, finalUrls.get(currentImageIndex));
                                nextTv.setVisibility(View.VISIBLE);
                            } else {
                                currentImageIndex = currentImageIndex + 1;
                            }
                            if (currentImageIndex == 0) {
                                beforeTv.setVisibility(View.GONE);
                            }
                        }
                    });
                    // A tap anywhere on the container layout closes the dialog.
                    dialog.getWindow().findViewById(R.id.containerLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Loads the full image of the clicked screenshot after all listeners are in
                    // place.
                    ImageLoader.loadFull(getContext(), contentTv, finalUrls.get(currentImageIndex));
                }
            });
        }
    }

    private void bindDownloadButton(final AppBean.AppInfo appInfo) {
        // Asks DownloadManager for this apk's status and keeps it in downloadStatus.
        downloadStatus = DownloadManager.getInstance().getAppStatus(appInfo);
        // Status 3 shows the progress bar with the queried progress. Any other status is shown by
        // the button.
        if (downloadStatus != 3) {
            progressBar.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setDetailButtonStatus(downloadStatus);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            progressBar.setProgress(DownloadManager.getInstance().queryProgress(appInfo.getPackageName()));
        }

        // The switch reads the button's own status, which onDownloadEvent and packageEvent keep up
        // to date, not downloadStatus. Each handled status first reports a click code (1→"6",
        // 4→"8", 6→"5", 7→"9"); any other status does nothing.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: not downloaded, 4: paused, 6: installed, 7: update available
                switch (downloadButton.getStatus()) {
                    case 1:
                        reportDownloadClick("6", appInfo);
                        DownloadManager.getInstance().download(appInfo);
                        break;
                    case 4:
                        reportDownloadClick("8", appInfo);
                        DownloadManager.getInstance().download(appInfo);
                        break;
                    case 6:
                        reportDownloadClick("5", appInfo);
                        PackageUtils.launchApp(ResourceUtils.getAppContext(), appInfo.getPackageName(), appInfo.getId());
                        break;
                    case 7:
                        reportDownloadClick("9", appInfo);
                        DownloadManager.getInstance().updateApp(appInfo);
                        break;
                    default:
                        break;
                }
            }
        });
        // A tap on the progress bar pauses this package's download.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.getInstance().pauseDownload(appInfo.getPackageName());
            }
        });
    }

    /**
     * pageName goes first; the module parameter is the click code such as "6" or "9" and goes
     * second.
     */
    private void reportDownloadClick(String module, AppBean.AppInfo appInfo) {
        MarketApi.reportHeader(PointEventUtils.getClickHeader(pageName, module, appInfo.getName(),
                appInfo.getPackageName(), appInfo.getId(), appInfo.getFrom(), "-1"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadMessageEvent event) {
        // Events for other packages are ignored, as are all events before showAppDetail has set
        // currentApp.
        if (currentApp != null && currentApp.getPackageName().equals(event.getPackageName())) {
            // Each handled state sets the button's matching look and shows it; only state 3 shows
            // the bar with the event's progress. A state outside 1–7 only updates downloadStatus.
            downloadStatus = event.getState();
            if (event.getState() == 1) {
                progressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setNormal();
            } else if (event.getState() == 3) {
                progressBar.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                progressBar.setProgress(event.getProgress());
            } else if (event.getState() == 2) {
                progressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setWaiting();
            } else if (event.getState() == 4) {
                progressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setPaused();
            } else if (event.getState() == 5) {
                progressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setDownloaded();
            } else if (event.getState() == 6) {
                progressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setInstalled();
            } else if (event.getState() == 7) {
                progressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setUpdatable();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void packageEvent(PackageChangeEvent event) {
        // A "remove" action resets the button to normal. Any other action compares the installed
        // version with currentApp's versionCode: below it makes the button updatable, otherwise it
        // shows installed.
        if (currentApp.getPackageName().equals(event.getPackageName())) {
            if (event.getAction() == "remove") {
                progressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setNormal();
            } else if (PackageUtils.isInstalledVersionBelow(currentApp.getPackageName(), currentApp.getVersionCode())) {
                progressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setUpdatable();
            } else {
                progressBar.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setInstalled();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void giftReceiveSuccessEvent(GiftEvent event) {
        // Success is reported with "1" and failure with "0", both with the event's module,
        // position and gift name.
        if (event.isSuccess()) {
            MarketApi.reportHeader(PointEventUtils.getGiftHeader(event.getModule(), event.getPosition(), currentApp.getName(),
                    currentApp.getId(), currentApp.getFrom(), event.getGiftName(), "1"));
            // The event's position is parsed back to int to refresh that gift's row. This is
            // skipped when the code contains 绑定手机.
            if(!event.getCode().contains("绑定手机")){
                giftAdapter.notifyItemChanged(Integer.parseInt(event.getPosition()));
            }
        } else {
            MarketApi.reportHeader(PointEventUtils.getGiftHeader(event.getModule(), event.getPosition(), currentApp.getName(),
                    currentApp.getId(), currentApp.getFrom(), event.getGiftName(), "0"));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 reports "detail" and page 1 reports "detail_gift_list". Other pages send no
        // report.
        if (position == 0) {
            MarketApi.reportHeader(PointEventUtils.getDetailHeader("detail", pageName, currentApp.getName(), currentApp.getId(), currentApp.getFrom()));
        } else if (position == 1) {
            MarketApi.reportHeader(PointEventUtils.getDetailHeader("detail_gift_list", pageName, currentApp.getName(), currentApp.getId(), currentApp.getFrom()));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void retryLoad() {
        // Retries with the arguments from initArguments.
        presenter.loadAppDetail(appId, fromSource, bookFlag);
    }

    /**
     * Copies the gift into the SDK's bean for GiftCodeFragment. total and left are strings here
     * but ints there: "12" becomes 12, and an unparsable or null value becomes 0.
     */
    private GameGiftEntity.NameBean toGameGiftBean(AppDetailInfo.GiftBean src) {
        GameGiftEntity.NameBean result = new GameGiftEntity.NameBean();
        result.setGiftId(src.getGiftId());
        result.setGame_name(src.getGame_name());
        result.setIcon(src.getIcon());
        result.setName(src.getName());
        result.setSource(src.getSource());
        result.setContent(src.getContent());
        result.setMethod(src.getMethod());
        result.setDate(src.getDate());
        int ival;
        // parseInt throws NumberFormatException for null, empty or non-numeric text; the catch
        // turns all of these into 0.
        try {
            ival = Integer.parseInt(src.getTotal());
        } catch (NumberFormatException e) {
            ival = 0;
            e.printStackTrace();
        }
        result.setTotal(ival);
        try {
            ival = Integer.parseInt(src.getLeft());
        } catch (NumberFormatException e) {
            ival = 0;
            e.printStackTrace();
        }
        result.setLeft(ival);
        result.setCode(src.getCode());
        result.setStatus(src.getStatus());
        return result;
    }

    @Override
    public void onGiftClicked(AppDetailInfo.GiftBean giftBean, final int position, boolean isCopy, boolean isExchange) {
        // selectedGift is set before any branch, because the code callbacks later read it.
        selectedGift = giftBean;
        // A copy click puts the gift's code on the clipboard as plain text and shows a toast. No
        // request is made.
        if (isCopy) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, selectedGift.getCode()));
            Toast.makeText(getContext(), R.string.gift_detail_cdkey_copy_success, Toast.LENGTH_SHORT).show();
        } else if (isExchange) {
            MarketApi.reportHeader(PointEventUtils.getClickHeader("gift_activity", "4", currentApp.getName(), currentApp.getPackageName(),
                    currentApp.getId(), currentApp.getFrom(), String.valueOf(position)));
            Intent intent = new Intent();
            intent.putExtra("activity_url", selectedGift.getDemand());
            intent.setClass(ResourceUtils.getCurrentActivity(), WebViewActivity.class);
            (ResourceUtils.getCurrentActivity()).startActivity(intent);
        } else {
            // Any other click opens GiftCodeFragment for the converted gift. An empty result goes
            // to onGiftCodeFailed; a code is wrapped as a single CodeInfo and sent to
            // onGiftCodeReceived.
            GiftCodeFragment.newInstance(getActivity(), toGameGiftBean(giftBean)).setCallback(new GiftCodeFragment.CodeCallback() {
                @Override
                public void onResult(String code) {
                    if (TextUtils.isEmpty(code)) {
                        onGiftCodeFailed(position);
                    } else {
                        List<GiftBean.CodeInfo> codes = new ArrayList<>();
                        GiftBean.CodeInfo info = new GiftBean.CodeInfo();
                        info.setCode(code);
                        codes.add(info);
                        onGiftCodeReceived(codes, position);
                    }
                }
            });
        }

    }

}
