/*
 * Drives a home banner area made of a large image fed by a vertical list of banners, plus a
 * separate four-column grid of banners. setBanners sends type "0" data to the list and type "1"
 * data to the grid. For the list, the selected entry's name, description and buttons are shown,
 * and its image cross-fades in from drawables preloaded on a background thread. A chain of
 * one-shot five-second timers moves the selection forward and wraps around. Hovering a list item
 * or the download or action button pauses or restarts that chain. Clicks on list items, grid
 * items, the image and the action button all end in handleClick with a source string and a
 * position.
 */
package com.lorretra.market.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BannerAdapter;
import com.lorretra.market.adapter.BannerAdapter2;
import com.lorretra.market.adapter.BaseListAdapter;
import com.lorretra.market.callback.ActionListener;
import com.lorretra.market.callback.BannerClickListener;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.utils.AppBeanConverter;
import com.lorretra.market.utils.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class HomeBannerView extends BaseBannerView implements ActionListener, BannerClickListener, View.OnHoverListener {

    private ImageView bannerImage;
    private TextView bannerNameText;
    private TextView bannerDescText;
    private DownloadProgressButton downloadButton;
    private TextView actionButton;
    private RecyclerView bannerList;
    private RecyclerView gridList;
    private BannerAdapter bannerAdapter;
    private BannerAdapter2 gridAdapter;
    /**
     * At most one auto-switch is pending: onAction cancels the old Timer before creating a new
     * one, and onCancel only cancels.
     */
    private Timer switchTimer;

    /**
     * Maps image URL to decoded drawable. The preload thread writes it and the main thread reads
     * it, so every access holds its lock.
     */
    private final HashMap<String, Drawable> drawableCache = new HashMap<>();
    /**
     * Bound to the looper of the thread that builds the view; preloadImages uses it to return from
     * its worker thread.
     */
    private final Handler handler = new Handler();

    public HomeBannerView(Context context) {
        super(context);
        onBannerResume();
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onBannerResume();
    }

    public HomeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onBannerResume();
    }

    @Override
    protected void onBannerResume() {
        // Fixes pageTag for this view; both adapters and getBannerModule derive their source
        // strings from it.
        pageTag = "home-banner";
    }

    private String getBannerModule() {
        return pageTag + "";
    }

    @Override
    public boolean matchesTitle(String title) {
        // Only the empty title matches; null and any text give false.
        return "".equals(title);
    }

    @Override
    public void onShow() {
        if (gridAdapter != null) {
            gridAdapter.registerButtons();
        }
    }

    @Override
    public void onHide() {
        if (gridAdapter != null) {
            gridAdapter.unregisterButtons();
        }
    }

    @Override
    protected void initAdapter() {
        // The list adapter gets this view as its listener, besides the item click listener below.
        bannerAdapter = new BannerAdapter(pageTag + "");
        bannerAdapter.setListener(this);
        bannerAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<BannerBean.BannerInfo>() {
            @Override
            public void onItemClick(View view, int position, BannerBean.BannerInfo data) {
                handleClick(data, bannerAdapter.getSource(), position);
            }
        });
        bannerList.setAdapter(bannerAdapter);
        bannerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The grid adapter's source is pageTag with "2" appended, so grid clicks are reported
        // apart from list clicks.
        gridAdapter = new BannerAdapter2(getContext(), pageTag + "2");
        gridAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<BannerBean.BannerInfo>() {
            @Override
            public void onItemClick(View view, int position, BannerBean.BannerInfo data) {
                handleClick(data, gridAdapter.getSource(), position);
            }
        });
        gridList.setAdapter(gridAdapter);
        gridList.addItemDecoration(new GridSpacingDecoration(getContext(), R.dimen.home_banner_vertical_spacing));
        gridList.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    @Override
    protected void findViews() {
        bannerImage = findViewById(R.id.image_banner);
        bannerNameText = findViewById(R.id.text_banner_name);
        bannerDescText = findViewById(R.id.text_banner_desc);
        downloadButton = findViewById(R.id.btn_pb);
        actionButton = findViewById(R.id.btn_action);
        bannerList = findViewById(R.id.list_banner_img);
        gridList = findViewById(R.id.list_banner_grid);
    }

    public void setBanners(List<BannerBean.BannerInfo> bannerInfoList, String type) {
        // Null or empty input returns before setVisibility, so the view's visibility stays as it
        // was.
        if (bannerInfoList == null || bannerInfoList.isEmpty()) {
            return;
        }
        // Type "0" fills the main list, shows index 0 and starts the auto-switch timer. Type "1"
        // fills only the grid. Any other type changes no data but still makes the view visible.
        if (String.valueOf(0).equals(type)) {
            filterBanners(bannerInfoList, 0);
            bannerAdapter.addData(bannerInfoList, true);
            // showBannerAt(0, 0) sets the texts and buttons at once, but its cross-fade returns
            // early until preloadImages has cached the first image.
            showBannerAt(0, 0);
            preloadImages();
            onAction();
        } else if (String.valueOf(1).equals(type)) {
            filterBanners(bannerInfoList, 1);
            gridAdapter.addData(bannerInfoList, true);
        }
        setVisibility(VISIBLE);
    }

    private void preloadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread: each non-empty URL is loaded synchronously and cached.
                // Empty URLs are skipped and get no entry, so a crossFade involving them does
                // nothing.
                for (int i = 0; i < bannerAdapter.getData().size(); i++) {
                    String imgUrl = bannerAdapter.getData().get(i).getImageUrl();
                    if (TextUtils.isEmpty(imgUrl)) {
                        continue;
                    }
                    Drawable drawable = new BitmapDrawable(getContext().getResources(), ImageLoader.loadBitmapSync(imgUrl));
                    synchronized (drawableCache) {
                        drawableCache.put(imgUrl, drawable);
                    }
                }
                // Once all images are cached, posts back to the handler's thread and fades the
                // selected image into itself, which simply shows it now that it is available.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String imageUrl = bannerAdapter.getData().get(bannerAdapter.getSelectedIndex()).getImageUrl();
                        crossFade(imageUrl, imageUrl);
                    }
                }, 0);
            }
        }).start();
    }

    private void crossFade(String lastImageUrl, String currentImageUrl) {
        TransitionDrawable drawable;
        synchronized (drawableCache) {
            // Both images must already be cached; otherwise the banner image is left unchanged.
            if (!drawableCache.containsKey(lastImageUrl) || !drawableCache.containsKey(currentImageUrl)) {
                return;
            }
            drawable = new TransitionDrawable(new Drawable[]{
                    drawableCache.get(lastImageUrl),
                    drawableCache.get(currentImageUrl)
            });
        }
        bannerImage.setImageDrawable(drawable);
        // The two-layer TransitionDrawable fades from the last image to the current one over 500
        // ms.
        drawable.startTransition(500);
    }

    private void showBannerAt(int lastIndex, int currentIndex) {
        String module = getBannerModule();
        final BannerBean.BannerInfo info = bannerAdapter.getData().get(currentIndex);
        bannerNameText.setText(info.getName());
        bannerDescText.setText(info.getDescription());
        crossFade(bannerAdapter.getData().get(lastIndex).getImageUrl(), info.getImageUrl());
        // Both buttons are hidden first, so a banner whose type is not "detail", "activity" or
        // "activityEx" shows neither button.
        downloadButton.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);

        switch (info.getType()) {
            case "detail":
                // downloadButton
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setModule(module);
                downloadButton.setAppInfo(AppBeanConverter.bannerToAppInfo(info, module));
                // Each time a "detail" banner is shown, the download button is registered, then
                // its state is reset and refreshed from the new app info.
                downloadButton.register();
                downloadButton.resetState();
                downloadButton.refreshState();
                break;
            case "activity":
            case "activityEx":
                // actionButton
                bindTypeLabel(actionButton, info.getType());
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick(info, module, currentIndex);
                    }
                });
                break;
        }
        // An image click uses getBannerModule() as its source, while list item clicks use the
        // adapter's getSource().
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(info, module, currentIndex);
            }
        });
        downloadButton.setOnHoverListener(this);
        actionButton.setOnHoverListener(this);
    }

    @Override
    public void onBannerClick(BannerBean.BannerInfo info, int position) {
        handleClick(info, bannerAdapter.getSource(), position);
    }

    @Override
    public void onHover(MotionEvent event, int position) {
        // For example, with 0 selected, hovering item 2 calls showBannerAt(0, 2) and then selects
        // 2; leaving item 2 restarts the five-second countdown. Entering the item that is already
        // selected stops the countdown instead.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            if (bannerAdapter.getSelectedIndex() == position) {
                onCancel();
            } else {
                showBannerAt(bannerAdapter.getSelectedIndex(), position);
                bannerAdapter.setSelectedIndex(position);
            }
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            if (bannerAdapter.getSelectedIndex() == position) {
                onAction();
            }
        }
    }

    @Override
    public void onAction() {
        // With fewer than two banners no timer is scheduled.
        if (bannerAdapter.getData().size() < 2) {
            return;
        }
        if (switchTimer != null) {
            switchTimer.cancel();
        }
        switchTimer = new Timer();
        // Runs once after 5000 ms on the Timer thread and checks the size again there. Otherwise
        // rx moves to the main thread, where switchToNext shows the next banner and calls onAction
        // again, which keeps the rotation going.
        switchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (bannerAdapter.getData().size() < 2) {
                    cancel();
                } else {
                    rx.Observable.timer(0L, TimeUnit.SECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<Long>() {
                                @Override
                                public void call(Long o) {
                                    switchToNext();
                                }
                            });
                }
            }
        }, 5000);
    }

    @Override
    public void onActionWithText(String text) {
        // Treats the selected banner as clicked, with text as the source; an empty list or a
        // selection outside the list does nothing.
        if (bannerAdapter == null || bannerAdapter.getData().isEmpty()) {
            return;
        }
        int selected = bannerAdapter.getSelectedIndex();
        if (selected >= bannerAdapter.getData().size()) {
            return;
        }
        handleClick(bannerAdapter.getData().get(selected), text, selected);
    }

    public void switchToNext() {
        if (bannerAdapter == null || bannerAdapter.getData().size() < 2) {
            return;
        }
        int lastIndex = bannerAdapter.getSelectedIndex();
        // Wraps around: with 3 banners and index 2 selected, the next index is (2 + 1) % 3 = 0.
        int index = (lastIndex + 1) % bannerAdapter.getData().size();
        // showBannerAt reads the old index before setSelectedIndex replaces it, so the fade starts
        // from the right image.
        showBannerAt(lastIndex, index);
        bannerAdapter.setSelectedIndex(index);
        onAction();
    }

    @Override
    public void onCancel() {
        // Stops only the pending switch; the Timer stays in the field until onAction replaces it.
        if (switchTimer != null) {
            switchTimer.cancel();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onHover(View v, MotionEvent event) {
        int id = v.getId();
        // Only the download and action buttons take part; other views are ignored.
        if (id != R.id.btn_pb && id != R.id.btn_action) {
            return false;
        }
        // Entering pauses the auto-switch and leaving restarts the full five seconds; the download
        // button also gets its hover state. Returning false lets the view handle the event as
        // well.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            if (R.id.btn_pb == v.getId()) {
                ((DownloadProgressButton) v).setHover(true);
            }
            onCancel();
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            if (R.id.btn_pb == v.getId()) {
                ((DownloadProgressButton) v).setHover(false);
            }
            onAction();
        }
        return false;
    }
}
