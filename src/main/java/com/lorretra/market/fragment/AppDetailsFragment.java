/*
 * Builds the app detail page: a header with background, icon, QR code, download button and version
 * line, then optional tasks, gifts, description, screenshots and two recommendation grids. Factory
 * methods pack the arguments and initArguments reads them back. initViews wires adapters and
 * listeners, then calls onLazyLoad, which asks the presenter for data. Results come back through
 * the DetailView methods this class implements, and showDetail makes the first apk entry the
 * current appInfo that every fill method reads. Vendor switching, retry and login re-run
 * onLazyLoad, while gift and draw results arrive over EventBus, which is registered in onCreate
 * and dropped in onDestroy.
 */
package com.lorretra.market.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.activity.WebViewActivity;
import com.lorretra.market.adapter.AppListAdapter;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.adapter.GiftAdapter;
import com.lorretra.market.adapter.TaskListAdapter;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.callback.GiftClickListener;
import com.lorretra.market.callback.RefreshCallback;
import com.lorretra.market.event.DisplayPageEvent;
import com.lorretra.market.event.DrawSuccessEvent;
import com.lorretra.market.event.GiftEvent;
import com.lorretra.market.event.LoginEvent;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.AppDetailInfo;
import com.lorretra.market.mvp.bean.GiftBean;
import com.lorretra.market.mvp.bean.TaskBean;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.presenter.AppDetailActions;
import com.lorretra.market.presenter.AppDetailPresenter;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.FragmentNavigator;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.market.utils.ToastUtils;
import com.lorretra.market.view.DownloadProgressButton;
import com.lorretra.market.view.DpSpacingDecoration;
import com.lorretra.market.view.DrawableTextView;
import com.lorretra.market.view.GridSpacingDecoration;
import com.lorretra.market.view.LoadingView;
import com.lorretra.market.view.MoreTextView;
import com.lorretra.market.view.OverScrollView;
import com.lorretra.market.view.WebLuckDrawView;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.bean.BookGameBean;
import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.ui.fragment.GiftCodeFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppDetailsFragment extends BaseFragmentNoOnTouch implements MarketView.DetailView,
        OverScrollView.OnScrollChangedListener, GiftClickListener {

    /**
     * Id and source of the app to load; choosing another vendor overwrites both before reloading.
     */
    private String appId;
    private String appFrom;
    private String module;
    private AppDetailActions presenter;
    /**
     * True only when the type argument is "type_book": version and vendor views are hidden, the
     * book button is shown and onLazyLoad also queries booking info.
     */
    private boolean isBookType;
    /**
     * With drawValue, makes showTasks open a task right away: the one whose URL equals drawValue,
     * or the first task when drawValue is empty.
     */
    private boolean isDrawType;
    private String drawValue;
    /**
     * Set on every gift click, before any branch runs, so the code callbacks in onGiftCodeReceived
     * and onGiftCodeFailed know which gift they belong to.
     */
    private AppDetailInfo.GiftBean selectedGift;
    /**
     * Collects the QR bitmap and the list handed to the screenshot loader; onDestroy recycles
     * every entry not yet recycled.
     */
    private final List<Bitmap> bitmaps = new LinkedList<>();
    /**
     * The QR bitmap now shown; fillAppInfo recycles it and takes it out of bitmaps when it makes a
     * new one.
     */
    private Bitmap qrBitmap;
    /**
     * The apk entry now displayed, set by setCurrentApp; null until the first showDetail.
     */
    private AppBean.AppInfo appInfo;
    /**
     * Static, so one flag is shared by all instances; createAndShow resets it and the first
     * showLoading after that sets it.
     */
    private static boolean initialLoadDone = false;

    private RelativeLayout contentLayout;
    private LoadingView loadingView;
    private ImageView backgroundImage;
    private ImageView qrImage;
    private ImageView appIcon;
    private ImageView vendorLogo;
    private ImageView vendorArrow;
    private TextView appNameText;
    private TextView downloadCountText;
    private TextView versionText;
    private TextView vendorName;
    /**
     * Package-private so BookSuccessRunnable can switch its text after a booking succeeds.
     */
    TextView bookButton;
    private TextView releaseDateText;
    private TextView userCountText;
    private TextView categoryLabel;
    private LinearLayout categoryMarkContainer;
    private LinearLayout vendorSelector;
    private LinearLayout taskContainer;
    private LinearLayout giftContainer;
    private LinearLayout descriptionContainer;
    private LinearLayout screenshotContainer;
    private LinearLayout recommendContainer;
    private LinearLayout relatedContainer;
    private LinearLayout rootLayout;
    private RecyclerView taskList;
    private RecyclerView giftList;
    private RecyclerView recommendList;
    private RecyclerView relatedList;
    private AppListAdapter recommendAdapter;
    private AppListAdapter relatedAdapter;
    private TaskListAdapter taskAdapter;
    private GiftAdapter giftAdapter;
    private OverScrollView scrollView;
    private DrawableTextView backButton;
    private DrawableTextView expandGiftButton;
    private MoreTextView descriptionText;
    private DownloadProgressButton downloadButton;
    private PopupWindow vendorPopup;
    private WebLuckDrawView luckDrawView;
    /**
     * Parallel to vendorNames, one entry per distinct vendor at the same index; VendorAdapter
     * keeps these same list objects, so refilling them changes the popup too.
     */
    private final List<String> vendorLogos = new ArrayList<>();
    private final List<String> vendorNames = new ArrayList<>();
    /**
     * Every apk entry of the latest detail; vendor selection searches it for the first entry of
     * the chosen vendor.
     */
    List<AppBean.AppInfo> apkList = new ArrayList<>();
    private VendorAdapter vendorAdapter;

    @Override
    protected String getPageName() {
        // Example: module "home" gives "home-app_detail".
        return module + "-app_detail";
    }

    /**
     * Returns null and shows nothing for an empty id; otherwise it shows the fragment through
     * MainActivity and clears the static load flag so the next showLoading hides the content.
     */
    public static Fragment createAndShow(String id, String from, String module, String type, String value) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("from", from);
        bundle.putString("module", module);
        bundle.putString("type", type);
        bundle.putString("value", value);
        Fragment fragment = new AppDetailsFragment();
        fragment.setArguments(bundle);
        MainActivity.getInstance().showFragment(fragment);
        initialLoadDone = false;
        return fragment;
    }

    public static Fragment newInstance(String id, String from, String module) {
        return newBookInstance(id, from, module, false);
    }

    public static Fragment newBookInstance(String id, String from, String module, boolean isBook) {
        // Book pages get type "type_book" and every other page an empty type; value is always
        // empty here, so these pages never set isDrawType.
        return createAndShow(id, from, module, isBook ? "type_book" : "", "");
    }

    @Override
    protected void initArguments(Bundle bundle) {
        appId = bundle.getString("id");
        appFrom = bundle.getString("from");
        module = bundle.getString("module");
        String type = bundle.getString("type");
        isBookType = type.equals("type_book");
        isDrawType = type.equals("type_draw");
        drawValue = bundle.getString("value");
    }

    @Override
    protected View createView() {
        // The view tree is inflated and looked up once; later calls return the same contentView.
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.bs, null);
            contentLayout = contentView.findViewById(R.id.fc);
            rootLayout = contentView.findViewById(R.id.m1);
            backButton = contentView.findViewById(R.id.d1);
            scrollView = contentView.findViewById(R.id.lz);
            vendorSelector = contentView.findViewById(R.id.cg);
            vendorName = contentView.findViewById(R.id.pt);
            vendorLogo = contentView.findViewById(R.id.ga);
            vendorArrow = contentView.findViewById(R.id.dg);
            loadingView = contentView.findViewById(R.id.gy);
            backgroundImage = contentView.findViewById(R.id.cj);
            appIcon = contentView.findViewById(R.id.e_);
            appNameText = contentView.findViewById(R.id.pj);
            qrImage = contentView.findViewById(R.id.g6);
            downloadCountText = contentView.findViewById(R.id.pu);
            versionText = contentView.findViewById(R.id.pg);
            categoryMarkContainer = contentView.findViewById(R.id.bu);
            downloadButton = contentView.findViewById(R.id.dh);
            bookButton = contentView.findViewById(R.id.ce);
            releaseDateText = contentView.findViewById(R.id.pw);
            userCountText = contentView.findViewById(R.id.px);
            taskContainer = contentView.findViewById(R.id.ck);
            taskList = contentView.findViewById(R.id.jc);
            giftContainer = contentView.findViewById(R.id.gc);
            giftList = contentView.findViewById(R.id.jf);
            expandGiftButton = contentView.findViewById(R.id.dm);
            descriptionContainer = contentView.findViewById(R.id.ca);
            categoryLabel = contentView.findViewById(R.id.pv);
            descriptionText = contentView.findViewById(R.id.h6);
            screenshotContainer = contentView.findViewById(R.id.ji);
            recommendContainer = contentView.findViewById(R.id.g9);
            relatedContainer = contentView.findViewById(R.id.aw);
            recommendList = contentView.findViewById(R.id.jd);
            relatedList = contentView.findViewById(R.id.j8);
            luckDrawView = contentView.findViewById(R.id.h5);
        }
        return contentView;
    }

    @Override
    protected void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popFragment();
            }
        });
        scrollView.setScrollChangedListener(this);
        vendorSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVendorPopup();
            }
        });
        // Acts only when both id and from match the current app; it then closes the draw view and
        // reuses the normal download button by clicking it.
        luckDrawView.setOnDownloadClickListener(new WebLuckDrawView.OnDownloadClickListener() {
            @Override
            public void onDownload(String id, String from) {
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(from)) {
                    return;
                }
                if (appInfo != null && !TextUtils.isEmpty(appInfo.getId()) && !TextUtils.isEmpty(appInfo.getFrom())
                        && id.equals(appInfo.getId()) && from.equals(appInfo.getFrom())) {
                    luckDrawView.setVisibility(View.GONE);
                    downloadButton.performClick();
                }
            }
        });
        luckDrawView.setOnCloseClickListener(new WebLuckDrawView.OnCloseClickListener() {
            @Override
            public void onClose() {
                luckDrawView.setVisibility(View.GONE);
            }
        });
        taskAdapter = new TaskListAdapter();
        // A task click runs the same login and phone checks as an automatic draw start.
        taskAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<TaskBean>() {
            @Override
            public void onItemClick(View view, int position, TaskBean taskBean) {
                AppDetailsFragment.this.startDrawTask(taskBean);
            }
        });
        taskList.setAdapter(taskAdapter);
        taskList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Four columns with a limit of four; the grid never scrolls on its own, so the outer
        // OverScrollView does all scrolling.
        giftAdapter = new GiftAdapter();
        giftAdapter.setClickListener(this);
        giftAdapter.setLimit(4);
        giftList.setAdapter(giftAdapter);
        giftList.setLayoutManager(new GridLayoutManager(getActivity(), 4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        giftList.addItemDecoration(new DpSpacingDecoration(getContext()));
        expandGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the first item before the item count changes, then flips the limit
                // and picks the text and icon from the new state.
                giftList.scrollToPosition(0);
                giftAdapter.setLimitEnabled(!giftAdapter.isLimitEnabled());
                expandGiftButton.setText(getResources().getString(giftAdapter.isLimitEnabled() ?
                        R.string.xy_show_all_gift_code : R.string.xy_hide_limit_gift_code));
                expandGiftButton.setDrawable(getResources().getDrawable(giftAdapter.isLimitEnabled() ?
                        R.drawable.mj : R.drawable.oj));
                giftAdapter.notifyDataSetChanged();
            }
        });
        // Both recommendation adapters get the same tag, pageName plus "-recommend".
        recommendAdapter = new AppListAdapter(pageName + "-recommend");
        recommendList.setAdapter(recommendAdapter);
        recommendList.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.k1, R.dimen.jz));
        recommendList.setLayoutManager(new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        relatedAdapter = new AppListAdapter(pageName + "-recommend");
        relatedList.setAdapter(relatedAdapter);
        relatedList.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.k1, R.dimen.jz));
        relatedList.setLayoutManager(new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Book pages show no version, vendor switching or the two other sections; the book button
        // takes their place.
        if (isBookType) {
            versionText.setVisibility(View.GONE);
            vendorSelector.setVisibility(View.GONE);
            contentView.findViewById(R.id.cm).setVisibility(View.GONE);
            contentView.findViewById(R.id.cu).setVisibility(View.GONE);
            bookButton.setVisibility(View.VISIBLE);
        }
        loadingView.setOnRefreshClickListener(new LoadingView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                onLazyLoad();
            }
        });
        loadingView.setOnBackClickListener(new LoadingView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentNavigator.popFragment();
            }
        });
        // The first load starts only here, after every adapter exists, because showDetail fills
        // them.
        onLazyLoad();
    }

    @Override
    protected void onLazyLoad() {
        // The presenter is created once and reused by every reload; book pages pass "1" as the
        // third argument and also request booking info.
        if (presenter == null) {
            presenter = new AppDetailPresenter(this);
        }
        presenter.loadAppDetail(appId, appFrom, isBookType ? "1" : "");
        if (isBookType) {
            presenter.queryBookGame(appId, appFrom);
        }
    }

    @Override
    public void showDetail(AppDetailInfo appDetailInfo) {
        // Rebuilds the apk list and the parallel vendor lists from scratch on every load.
        apkList.clear();
        apkList.addAll(appDetailInfo.getApk());
        vendorLogos.clear();
        vendorNames.clear();
        for (AppBean.AppInfo app : apkList) {
            // A blank vendor is set to the fixed default label before the duplicate check;
            // example: vendors "", "X", "X" give two popup entries, the default label and "X".
            if (TextUtils.isEmpty(app.getVendor())) {
                app.setVendor("官方");
            }
            if (!vendorNames.contains(app.getVendor())) {
                vendorLogos.add(app.getVendorLogo());
                vendorNames.add(app.getVendor());
            }
        }
        // setCurrentApp must run before the fill methods because they all read appInfo.
        setCurrentApp(apkList.get(0));
        fillAppInfo();
        showTasks(appDetailInfo.getTasks());
        showGifts(appDetailInfo.getGift());
        fillDescription();
        fillScreenshots();
        showRecommend(appDetailInfo.getPop(), appDetailInfo.getTop());
    }

    private void setCurrentApp(AppBean.AppInfo currentApp) {
        // Stamps the apk entry with this page's name before it becomes appInfo.
        currentApp.setModule(pageName);
        appInfo = currentApp;
    }

    private void showTasks(List<TaskBean> tasks) {
        // A null list hides the section; the adapter's size after adding decides visibility
        // otherwise.
        if (tasks == null) {
            taskContainer.setVisibility(View.GONE);
            return;
        }
        taskAdapter.addData(tasks, true);
        int size = taskAdapter.getData().size();
        taskContainer.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        // The loop breaks after the first match, so at most one draw task starts per load.
        if (isDrawType) {
            for (TaskBean bean : taskAdapter.getData()) {
                if (TextUtils.isEmpty(drawValue) || drawValue.equals(bean.getUrl())) {
                    startDrawTask(bean);
                    break;
                }
            }
        }
    }

    private void showGifts(List<AppDetailInfo.GiftBean> gifts) {
        // The expand button shows only when there are more gifts than the limit; example: 6 gifts
        // with limit 4 show it, 4 gifts hide it.
        giftAdapter.addData(gifts, true);
        int size = giftAdapter.getData().size();
        giftContainer.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        expandGiftButton.setVisibility(size > giftAdapter.getLimit() ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void fillAppInfo() {
        // The root colour depends on the scroll position and on whether this app has a background
        // image.
        updateRootBackground(scrollView.isAtTop());
        if (!TextUtils.isEmpty(appInfo.getBackgroundimage())) {
            ImageLoader.loadImageFade(backgroundImage.getContext(), appInfo.getBackgroundimage(), backgroundImage);
        }
        ImageLoader.loadRoundedImage(appIcon.getContext(), appInfo.getIconUrl(), appIcon);
        appNameText.setText(appInfo.getName());
        // Dashes in the formatted count are shown as spaces; the size in the version line gets the
        // same treatment.
        downloadCountText.setText(AppDataUtils.formatCount(appInfo.getDownloadTimes()).replace("-", " "));
        // The QR code encodes the URL built from the app's id and source, at a pixel size taken
        // from a dimension resource.
        Bitmap bitmap = AppDataUtils.createQrCode(AppDataUtils.buildAppUrl(appInfo.getId(), appInfo.getFrom()),
                (int) qrImage.getContext().getResources().getDimension(R.dimen.jq));
        qrImage.setImageBitmap(bitmap);
        // The old QR bitmap is recycled only when it is a different object, and it is removed from
        // bitmaps first so the list holds only the live one.
        if (qrBitmap != null && qrBitmap != bitmap) {
            bitmaps.remove(qrBitmap);
            qrBitmap.recycle();
        }
        qrBitmap = bitmap;
        bitmaps.add(bitmap);
        downloadButton.setModule(pageName);
        downloadButton.setAppInfo(appInfo);
        // The button is reset, then refreshed for the new appInfo, so no state from a previous
        // vendor remains.
        downloadButton.resetState();
        downloadButton.refreshState();
        fillCategoryMarks();
        if (TextUtils.isEmpty(appInfo.getVendorLogo())) {
            vendorLogo.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.loadImageWithPlaceholder(getContext(), vendorLogo, appInfo.getVendorLogo());
            vendorLogo.setVisibility(View.VISIBLE);
        }
        // Category 0 shows the game texts and the vendor name, and category 1 shows the app texts
        // with a fixed vendor label; any other category leaves these views unchanged.
        if (appInfo.getCategory() == 0) {// 是游戏
            versionText.setText("游戏版本: " + appInfo.getVersionName() + "｜游戏大小: " + AppDataUtils.formatSize(appInfo.getApkSize()).replace("-", " "));
            categoryLabel.setText(getContext().getString(R.string.xy_category_game));
            vendorName.setText(appInfo.getVendor());
        } else if (1 == appInfo.getCategory()) { // 应用
            versionText.setText("应用版本: " + appInfo.getVersionName() + "｜应用大小: " + AppDataUtils.formatSize(appInfo.getApkSize()).replace("-", " "));
            categoryLabel.setText(getContext().getString(R.string.xy_category_app));
            vendorName.setText("官方");
            // Apps have no vendor choice: the arrow is hidden and the selector stops taking
            // clicks.
            vendorArrow.setVisibility(View.GONE);
            vendorSelector.setClickable(false);
        }
    }

    private void fillDescription() {
        // An empty description hides the whole section.
        if (TextUtils.isEmpty(appInfo.getDescription())) {
            descriptionContainer.setVisibility(View.GONE);
            return;
        }
        descriptionText.setText(appInfo.getDescription());
        descriptionContainer.setVisibility(View.VISIBLE);
    }

    private void fillScreenshots() {
        String screenshotUrl = appInfo.getScreenshotsUrl();
        if (TextUtils.isEmpty(screenshotUrl)) {
            screenshotContainer.setVisibility(View.GONE);
            return;
        }
        screenshotContainer.setVisibility(View.VISIBLE);
        // Empty entries are removed, so i indexes the real screenshots only. viewPositions
        // therefore maps each view to its index in screenshots, which the click listener uses to
        // index that same list.
        List<String> screenshots = new ArrayList<>(TextFormatUtils.splitCommaList(screenshotUrl));
        screenshots.removeAll(Collections.singleton(""));
        int height = getResources().getDimensionPixelSize(R.dimen.ki);
        // The map and the container are cleared first, so repeated loads never keep views or
        // positions from an earlier app.
        if (viewPositions != null) {
            viewPositions.clear();
        } else {
            viewPositions = new HashMap<>();
        }
        screenshotContainer.removeAllViews();
        for (int i = 0; i < screenshots.size(); i++) {
            if (!TextUtils.isEmpty(screenshots.get(i))) {
                ImageView screenshot = new ImageView(getContext());
                screenshot.setBackgroundColor(getContext().getResources().getColor(R.color.abo));
                screenshot.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.loadScaledImageIntoList(getContext(), screenshots.get(i), screenshot, height, i, bitmaps);
                screenshotContainer.addView(screenshot);
                if (viewPositions != null) {
                    viewPositions.put(screenshot, i);
                }
                // After the loop this holds the last index; a screenshot click overwrites it from
                // viewPositions.
                currentScreenshot = i;
                // Every listener shares the same screenshots list, and the dialog arrows step
                // through that list.
                screenshot.setOnClickListener(new ScreenshotClickListener(this, screenshots));
            }
        }
    }

    /**
     * Index of the screenshot shown in the dialog, shared with the Next and Prev listeners, which
     * move it.
     */
    int currentScreenshot;
    /**
     * Maps each screenshot view to its index in the filtered list, so a click can find where the
     * dialog starts.
     */
    Map<View, Integer> viewPositions;

    private void fillCategoryMarks() {
        // Null or empty marks hide the container; otherwise marks are split on ";" and at most
        // five are shown.
        if (appInfo.getCategoryMark() == null || "".equals(appInfo.getCategoryMark())) {
            categoryMarkContainer.setVisibility(View.GONE);
            return;
        }
        categoryMarkContainer.setVisibility(View.VISIBLE);
        categoryMarkContainer.removeAllViews();
        final String[] labels = appInfo.getCategoryMark().split(";");
        int margin = ResourceUtils.getDimensionPixelSize(R.dimen.jj);
        for (int i = 0; i < labels.length; i++) {
            // Example: "a;b;c;d;e;f" adds a to e and returns at f.
            if (i > 4) { // 只显示5个标签
                return;
            }
            final String text = labels[i];
            TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.bj, null);
            label.setText(text);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag click first pops this page through the back button, then reports the
                    // click and posts a DisplayPageEvent with link "1-" plus the tag text.
                    backButton.performClick();
                    MarketApi.reportHeader(PointEventUtils.getClickHeader("tag", text, "-1"));
                    DisplayPageEvent event = new DisplayPageEvent();
                    event.setLink("1-" + text);
                    EventBus.getDefault().post(event);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only labels after the first get a left margin, so the row starts flush.
            if (i != 0) {
                layoutParams.leftMargin = margin;
            }
            categoryMarkContainer.addView(label, layoutParams);
        }
    }

    @Override
    public void onGiftClick(AppDetailInfo.GiftBean item, final int position, boolean isCopy, boolean isDetail) {
        selectedGift = item;
        if (isCopy) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, item.getCode());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), R.string.xy_copy_success, Toast.LENGTH_SHORT).show();
        } else if (isDetail) {
            MarketApi.reportHeader(PointEventUtils.getClickHeader("gift_activity", "4", appInfo.getName(), appInfo.getPackageName(), appInfo.getId(), appInfo.getFrom(), String.valueOf(position)));
            Intent intent = new Intent();
            intent.putExtra("activity_url", item.getDemand());
            intent.setClass(ResourceUtils.getCurrentActivity(), WebViewActivity.class);
            ResourceUtils.getCurrentActivity().startActivity(intent);
        } else {
            if (!XYSDK.checkLoginStatus()) {
                XYSDK.showLoginView(ResourceUtils.getCurrentActivity());
            } else {
                GiftCodeFragment.showGiftCodeFromBean(getActivity(), toGameGiftName(item), pageName).setListener(new GiftCodeFragment.GiftCodeListener() {
                    @Override
                    public void onCodeReceived(String code) {
                        if (TextUtils.isEmpty(code)) {
                            AppDetailsFragment.this.onGiftCodeFailed(position);
                            return;
                        }
                        List<GiftBean.CodeInfo> codes = new ArrayList<>();
                        GiftBean.CodeInfo info = new GiftBean.CodeInfo();
                        info.setCode(code);
                        codes.add(info);
                        AppDetailsFragment.this.onGiftCodeReceived(codes, position);
                    }
                });
            }
        }
    }

    /**
     * Copies the gift into the SDK's bean; total and left arrive as strings and become 0 when they
     * fail to parse, including null, because Integer.parseInt throws NumberFormatException for
     * both.
     */
    private GameGiftEntity.NameBean toGameGiftName(AppDetailInfo.GiftBean gift) {
        GameGiftEntity.NameBean bean = new GameGiftEntity.NameBean();
        bean.setGiftId(gift.getGiftId());
        bean.setGame_name(gift.getGame_name());
        bean.setIcon(gift.getIcon());
        bean.setName(gift.getName());
        bean.setSource(gift.getSource());
        bean.setContent(gift.getContent());
        bean.setMethod(gift.getMethod());
        bean.setDate(gift.getDate());
        int total = 0;
        try {
            total = Integer.parseInt(gift.getTotal());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bean.setTotal(total);
        int left = 0;
        try {
            left = Integer.parseInt(gift.getLeft());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bean.setLeft(left);
        bean.setCode(gift.getCode());
        bean.setStatus(gift.getStatus());
        return bean;
    }

    @Override
    public void onEmpty() {
    }

    private void showRecommend(List<AppBean.AppInfo> popAppList, List<AppBean.AppInfo> topAppList) {
        // Pop entries feed the recommend grid and top entries the related grid; each container is
        // hidden when its adapter ends up empty.
        recommendAdapter.addData(popAppList, true);
        relatedAdapter.addData(topAppList, true);
        recommendContainer.setVisibility(recommendAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
        relatedContainer.setVisibility(relatedAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void startDrawTask(TaskBean taskBean) {
        // Checks run in order: login first, then a bound phone number, whose toast callback opens
        // the user view; only then is a task with a URL loaded into the draw view.
        if (!XYSDK.checkLoginStatus()) {
            XYSDK.showLoginView(ResourceUtils.getCurrentActivity());
            return;
        }
        if (TextUtils.isEmpty(XYSDK.getPhoneNumber())) {
            ToastUtils.showToast(MainActivity.getInstance(), ResourceUtils.getString(R.string.xy_bind_phone_tips), new RefreshCallback() {
                @Override
                public void onRefresh() {
                    XYSDK.showUserView(ResourceUtils.getCurrentActivity());
                }
            });
            return;
        }
        if (taskBean != null && taskBean.getUrl() != null) {
            luckDrawView.setVisibility(View.VISIBLE);
            luckDrawView.loadUrl(taskBean.getUrl());
        }
    }

    @Override
    public void showBookInfo(final BookGameBean.BookGameInfo info) {
        // Runs only on book pages with non-null info; download time is in seconds, so 5 becomes
        // 5000 ms, and a positive value replaces the fuzzy date with year, month and day.
        if (isBookType && info != null) {
            String date = info.getFuzzydownloadtime();
            long timeStapm = 0;
            if (!TextUtils.isEmpty(info.getDownloadtime())) {
                timeStapm = Long.parseLong(info.getDownloadtime()) * 1000;
            }
            if (timeStapm > 0) {
                Calendar releaseDate = Calendar.getInstance();
                releaseDate.setTimeInMillis(timeStapm);
                // Calendar months start at 0, hence the +1.
                date = releaseDate.get(Calendar.YEAR) + "年" + (releaseDate.get(Calendar.MONTH) + 1) + "月" + releaseDate.get(Calendar.DAY_OF_MONTH) + "日" + ResourceUtils.getString(R.string.xy_game_release);
            }
            // When both date sources are empty, the release text is left as it was.
            if (!TextUtils.isEmpty(date)) {
                releaseDateText.setText(date);
                releaseDateText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(info.getUsercount())) {
                String user = "<font color='#0DC5A0'>" + info.getUsercount() + "</font>" + ResourceUtils.getString(R.string.xy_game_user_count);
                userCountText.setText(Html.fromHtml(user));
                userCountText.setVisibility(View.VISIBLE);
            }
            // Booking 1 means already booked; BookClickListener handles the click for either
            // state.
            bookButton.setText(ResourceUtils.getString(1 == info.getBooking() ? R.string.xy_already_book : R.string.xy_book));
            bookButton.setOnClickListener(new BookClickListener(this, info));
        }
    }

    /**
     * 选择游戏版本
     */
    private void showVendorPopup() {
        // With no vendors loaded there is nothing to pick, so the popup never opens.
        if (vendorNames.isEmpty()) {
            return;
        }
        if (vendorPopup == null) {
            // The popup is built once, with the selector's width at that moment, and its adapter
            // shares vendorLogos and vendorNames with this fragment.
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.bo, null);
            vendorPopup = new PopupWindow(contentView, vendorSelector.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            vendorPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.kw));
            RecyclerView vendorList = contentView.findViewById(R.id.fl);
            vendorList.setLayoutManager(new LinearLayoutManager(getActivity()));
            vendorAdapter = new VendorAdapter(vendorLogos, vendorNames, new OnVendorSelectListener() {
                @Override
                public void onVendorSelected(int position, String vendor) {
                    // Picking the current vendor only closes the popup; the loop variable shadows
                    // the field, so the check above uses the app still shown.
                    if (!appInfo.getVendor().equals(vendor)) {
                        vendorName.setText(vendor);
                        for (AppBean.AppInfo appInfo : apkList) {
                            if (appInfo.getVendor().equals(vendor)) {
                                if (presenter != null) {
                                    // The first apk of the chosen vendor supplies the new id and
                                    // source, and the reload replaces the whole page through
                                    // showDetail.
                                    AppDetailsFragment.this.appId = appInfo.getId();
                                    AppDetailsFragment.this.appFrom = appInfo.getFrom();
                                    AppDetailsFragment.this.onLazyLoad();
                                }
                                break;
                            }
                        }
                    }
                    if (vendorPopup.isShowing()) {
                        vendorPopup.dismiss();
                    }
                }
            });
            vendorPopup.setOutsideTouchable(true);
            vendorPopup.setTouchable(true);
            vendorList.setAdapter(vendorAdapter);
        }
        // A click on the selector toggles the popup; notifyDataSetChanged on show picks up vendor
        // lists refilled by later loads.
        if (vendorPopup.isShowing()) {
            vendorPopup.dismiss();
        } else {
            vendorPopup.showAsDropDown(vendorSelector, 0, 6);
            vendorAdapter.notifyDataSetChanged();
        }
    }

    public void onGiftCodeReceived(List<GiftBean.CodeInfo> items, int position) {
        // Uses only the first code, marks the selected gift with status 1 and posts a success
        // GiftEvent, which this fragment's own subscriber receives to report it and redraw the
        // item; callers must pass at least one code, and onGiftClick always passes exactly one.
        selectedGift.setStatus(1);
        selectedGift.setCode(items.get(0).getCode());
        GiftEvent event = new GiftEvent();
        event.setSuccess(true);
        event.setGiftName(selectedGift.getName());
        event.setCode(items.get(0).getCode());
        event.setMethod(selectedGift.getMethod());
        event.setModule(pageName);
        event.setPosition(String.valueOf(position));
        EventBus.getDefault().post(event);
    }

    public void onGiftCodeFailed(final int position) {
        // Posts a failure GiftEvent for the selected gift; the subscriber only reports it and
        // leaves the list as it is.
        GiftEvent event = new GiftEvent();
        event.setSuccess(false);
        event.setGiftName(selectedGift.getName());
        event.setMethod(selectedGift.getMethod());
        event.setModule(pageName);
        event.setPosition(String.valueOf(position));
        EventBus.getDefault().post(event);
    }

    @Override
    public void showLoading() {
        // Content is hidden only on the first load after createAndShow; later reloads keep the old
        // content showing while loading runs.
        if (!initialLoadDone) {
            contentLayout.setVisibility(View.GONE);
            initialLoadDone = true;
        }
        loadingView.showLoading();
    }

    @Override
    public void showError() {
        // An error always hides the content, and the loading view's refresh button calls
        // onLazyLoad again.
        contentLayout.setVisibility(View.GONE);
        loadingView.showError();
    }

    @Override
    public void showContent() {
        // Both showContent and hideLoading hide the loading view and show the content.
        loadingView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrolling() {
        // Any scroll away from the top switches to the plain colour.
        updateRootBackground(false);
    }

    @Override
    public void onScrollToTop() {
        // Back at the top, the background colour returns if the app has a background image.
        updateRootBackground(true);
    }

    @Override
    public void onScrollToBottom() {
        // The bottom keeps the plain background that scrolling set.
    }

    private void updateRootBackground(boolean showBackgroundImage) {
        // Example: at the top with a background image the colour ab0 is used; scrolled, or with no
        // image, the colour aax is used.
        showBackgroundImage = showBackgroundImage && !TextUtils.isEmpty(appInfo.getBackgroundimage());
        rootLayout.setBackgroundColor(getResources().getColor(showBackgroundImage ? R.color.ab0 : R.color.aax));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so gift, draw and login events reach this
        // page for its whole life.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void giftReceiveSuccessEvent(final GiftEvent event) {
        // The report uses module and position from the event, and on success the item at that
        // position is redrawn, so position must be a number.
        if (event.isSuccess()) {
            MarketApi.reportHeader(PointEventUtils.getGiftHeader(event.getModule(), event.getPosition(), appInfo.getName(), appInfo.getId(), appInfo.getFrom(), event.getGiftName(), "1"));
            giftAdapter.notifyItemChanged(Integer.parseInt(event.getPosition()));
        } else {
            MarketApi.reportHeader(PointEventUtils.getGiftHeader(event.getModule(), event.getPosition(), appInfo.getName(), appInfo.getId(), appInfo.getFrom(), event.getGiftName(), "0"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Recycles every bitmap collected for the QR code and the screenshot list, skipping any
        // already recycled.
        if (!bitmaps.isEmpty()) {
            for (Bitmap bitmap : bitmaps) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawSuccessEvent(DrawSuccessEvent event) {
        // Ignored when the event has no task id, the task section is hidden or there are no tasks;
        // otherwise a matching task reloads the draw view, which is shown again only when reload
        // returns true.
        if (TextUtils.isEmpty(event.getTaskid())) {
            return;
        }
        if (View.GONE == taskContainer.getVisibility() || taskAdapter.getData().isEmpty()) {
            return;
        }
        for (TaskBean bean : taskAdapter.getData()) {
            if (event.getTaskid().equals(bean.getTaskid())) {
                if (luckDrawView != null && luckDrawView.reload()) {
                    luckDrawView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent loginEvent) {
        // A login reloads the page, which refreshes any data that depends on the user.
        onLazyLoad();
    }

    @Override
    public void onPause() {
        // Download listeners are released before super.onPause and registered again after
        // super.onResume, so hidden pages stop tracking download state.
        if (recommendAdapter != null) {
            recommendAdapter.unregisterButtons();
        }
        if (relatedAdapter != null) {
            relatedAdapter.unregisterButtons();
        }
        if (downloadButton != null) {
            downloadButton.unregister();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recommendAdapter != null) {
            recommendAdapter.registerButtons();
        }
        if (relatedAdapter != null) {
            relatedAdapter.registerButtons();
        }
        if (downloadButton != null) {
            downloadButton.register();
        }
    }

    public interface OnVendorSelectListener {

        void onVendorSelected(int position, String vendor);
    }

    public static class VendorViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        LinearLayout container;

        public VendorViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.dc);
            iconView = itemView.findViewById(R.id.ga);
            nameView = itemView.findViewById(R.id.pt);
        }
    }

    public class VendorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<String> icons;
        List<String> names;
        private final OnVendorSelectListener selectListener;

        public VendorAdapter(List<String> vendorLogos, List<String> vendorNames, OnVendorSelectListener selectListener) {
            this.icons = vendorLogos;
            this.names = vendorNames;
            this.selectListener = selectListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View itemContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.bp, parent, false);
            return new VendorViewHolder(itemContainer);
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The position is captured when the row is bound, and the click listener reports that
            // position.
            final int adapterPosition = holder.getAdapterPosition();
            VendorViewHolder vendorHolder = (VendorViewHolder) holder;
            // An empty logo keeps the row's space but hides the icon, so names stay aligned.
            if (TextUtils.isEmpty(icons.get(adapterPosition))) {
                vendorHolder.iconView.setVisibility(View.INVISIBLE);
            } else {
                ImageLoader.loadImageWithPlaceholder(AppDetailsFragment.this.getContext(), vendorHolder.iconView, icons.get(adapterPosition));
                vendorHolder.iconView.setVisibility(View.VISIBLE);
            }
            vendorHolder.nameView.setText(names.get(adapterPosition));
            vendorHolder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (selectListener != null) {
                        selectListener.onVendorSelected(adapterPosition, names.get(adapterPosition));
                    }
                }
            });
            vendorHolder.container.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    // Hover enter and exit switch the row colour; returning false lets other
                    // handlers see the event.
                    if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        v.setBackgroundColor(contentLayout.getResources().getColor(R.color.aap));
                    } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        v.setBackgroundColor(contentLayout.getResources().getColor(R.color.aax));
                    }
                    return false;
                }
            });
        }
    }
}
