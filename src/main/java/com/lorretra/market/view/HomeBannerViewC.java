/*
 * Shows a banner area that either plays a video or crossfades cover images, beside a one-column
 * list of up to four banners, with the selected banner's icon, name, details, tags and download
 * button below it. setBanners fills the list, starts preloading cover bitmaps on a worker thread
 * and shows the first banner. Selecting a list item calls showBanner and then bindBannerInfo
 * before the adapter's selected index changes. Preloaded drawables live in drawableCache, which
 * the worker thread and the UI thread share under its own lock. Video playback goes through
 * JZVideoPlayer's static controls, so pausing, resuming and releasing act on the player library as
 * a whole.
 */
package com.lorretra.market.view;

import com.lorretra.xysdk.helper.NavBarUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.lorretra.market.R;
import com.lorretra.market.adapter.BannerAdapter;
import com.lorretra.market.adapter.BaseRecyclerAdapter;
import com.lorretra.market.event.DisplayPageEvent;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.point.PointEventUtils;

import java.util.HashMap;
import java.util.List;


import com.lorretra.market.api.ApiRequest;

import org.greenrobot.eventbus.EventBus;

import com.lorretra.market.utils.DimenUtils;
import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.AppBeanConverter;

public class HomeBannerViewC extends BaseBannerView {
    private RecyclerView recyclerView;
    private BannerAdapter bannerAdapter;
    private RelativeLayout bannerLayout;
    private ImageView coverImage;//封面切换
    private TextView nameText; //切屏名称显示
    private ImageView iconImage; //切屏图标显示
    private TextView infoText; //切屏游戏类别显示
    private JZVideoPlayerStandard videoPlayer;//视屏展示
    private DownloadProgressButton downloadButton;//下载按钮
    private LinearLayout categoryContainer;//类别标签
    /**
     * URL that was playing when showBanner last switched to an image banner, or empty; it lets a
     * later return to that video resume it.
     */
    private String currentVideoUrl;

    /**
     * Cover drawables keyed by image URL, filled by preloadImages and read by crossfadeImages;
     * every access is synchronized on this map.
     */
    private final HashMap<String, Drawable> drawableCache = new HashMap<>();
    /**
     * Created while the view is built, so its posted runnables run on that thread's looper, which
     * lets the worker thread hand UI work back.
     */
    private final Handler handler = new Handler();

    public HomeBannerViewC(Context context) {
        super(context);

        onBannerResume();
    }

    /**
     * The banner spans four item rows plus three gaps, and the width is two paddings, one space,
     * the banner and one item column. Solving for itemHeight gives the divisor 8.890122 ≈
     * 1.7772926 × 4 + 1.7809523. For example, gWidth 1920, padding 20 and space 10 give itemHeight
     * ≈ 204.4, a banner ≈ 1506.1 × 847.4 and items ≈ 363.9 wide, which adds back to 1920.
     */
    private void updateLayoutSize() {

        float gWidth = NavBarUtil.getScreenWidth(getContext());
        float space = getContext().getResources().getDimensionPixelSize(R.dimen.banner_item_space);
        float padding = getContext().getResources().getDimensionPixelSize(R.dimen.banner_item_padding);
        // the banner and the four-row list beside it keep fixed aspect ratios
        float itemHeight = (gWidth - padding * 2 - space - space * 1.7772926f * 3) / 8.890122f;
        float bannerHeight = space * 3 + 4 * itemHeight;
        float bannerWidth = bannerHeight * 1.7772926f;
        float itemWidth = itemHeight * 1.7809523f;

        ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
        layoutParams.width = (int)bannerWidth;
        layoutParams.height= (int)bannerHeight;
        bannerLayout.setLayoutParams(layoutParams);

        bannerAdapter.setItemSize((int)itemWidth, (int)itemHeight);
    }

    private String getCurrentVideoUrl() {
        // Returns the player's URL only while it plays with a source set.
        // Otherwise it returns an empty string.
        if (JZVideoPlayer.CURRENT_STATE_PLAYING == videoPlayer.currentState
                && null != videoPlayer.dataSourceObjects) {
            return videoPlayer.getCurrentUrl().toString();
        }
        return "";
    }

    private void preloadImages(final List<BannerBean.BannerInfo> banners) {
        if(banners == null || banners.isEmpty()) {
            return;
        }
        // Bitmaps are loaded synchronously, so this runs on a separate thread; an entry with an
        // empty image URL is skipped and never cached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < banners.size(); ++i) {
                    BannerBean.BannerInfo info = banners.get(i);
                    String key = info.getImageUrl();
                    if(TextUtils.isEmpty(key)) {
                        continue;
                    }
                    Drawable drawable = new BitmapDrawable(getContext().getResources()
                            , ImageLoader.loadBitmapSync(key));
                    synchronized (drawableCache) {
                        drawableCache.put(key, drawable);
                    }
                }

                // Once every bitmap is cached, this runs on the handler's thread and crossfades
                // the selected banner's image into itself. That shows the cached drawable for the
                // banner already selected.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String from = bannerAdapter.getData().get(bannerAdapter.getSelectedIndex()).getImageUrl();
                        crossfadeImages(from, from);
                    }
                }, 0);
            }
        }).start();
    }

    @SuppressLint("SetTextI18n")
    private void bindBannerInfo(BannerBean.BannerInfo info) {
        // The download button gets this view's pageTag as its module and an app info converted
        // from the banner with the same tag.
        ImageLoader.loadRoundedImage(iconImage.getContext(), info.getIconUrl(), iconImage);
        nameText.setText(info.getName());
        downloadButton.setVisibility(VISIBLE);
        downloadButton.setModule(pageTag);
        downloadButton.setAppInfo(AppBeanConverter.bannerToAppInfo(info, pageTag));

        setupCategory(info);
        // Category 0 writes game wording and 1 writes app wording. Any other category leaves
        // infoText with whatever it showed before.
        if(info.getCategory() == 0) {
            infoText.setText("游戏版本: " + info.getVersionName() + "｜游戏大小: " +
                    AppDataUtils.formatSize(info.getApkSize()).replace("-", " "));
        } else if(1 == info.getCategory()) {
            infoText.setText("应用版本: " + info.getVersionName() + "｜应用大小: " +
                    AppDataUtils.formatSize(info.getApkSize()).replace("-", " "));
        }
    }

    /**
     * Switches the banner area to the given banner, as a crossfaded image when it has no video URL
     * and as the video player otherwise.
     */
    private void showBanner(final int pos, final BannerBean.BannerInfo info) {
        if(TextUtils.isEmpty(info.getVideoUrl())) {
            videoPlayer.setVisibility(GONE);
            // The URL is captured before pausing, so getCurrentVideoUrl still sees the playing
            // state; it is empty when nothing was playing.
            currentVideoUrl = getCurrentVideoUrl();
            if(!TextUtils.isEmpty(currentVideoUrl)) {
                JZVideoPlayer.goOnPlayOnPause();
            }

            coverImage.setVisibility(VISIBLE);
            // The adapter still holds the previous selection here, because the item click listener
            // updates the selected index only after calling this method. That makes "from" the
            // image being left.
            int selectPos = bannerAdapter.getSelectedIndex();
            String from = bannerAdapter.getData().get(selectPos).getImageUrl();
            String to = info.getImageUrl();
            crossfadeImages(from, to);
            // pos is stored in the listener, so a cover click reports the position this banner was
            // shown at.
            coverImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(info, getBannerModule(), pos);
                }
            });
        } else {
            coverImage.setVisibility(GONE);
            videoPlayer.setVisibility(VISIBLE);
            if( null != videoPlayer.dataSourceObjects ) {//当前有播放的视频
                // Returning to the same video while it is paused resumes it and keeps the
                // player as it is, without reloading.
                if (info.getVideoUrl().equals(currentVideoUrl)) {//点击同一个视频
                    if (JZVideoPlayer.CURRENT_STATE_PAUSE == videoPlayer.currentState) {
                        JZVideoPlayer.goOnPlayOnResume();
                        return;
                    }
                }
                // Any other case releases all videos before loading the new URL into the player.
                JZVideoPlayer.releaseAllVideos();
            }
            videoPlayer.setUp(info.getVideoUrl(), JZVideoPlayer.SCREEN_WINDOW_NORMAL);
            // The banner's image is loaded as the player's thumbnail.
            ImageLoader.loadImageFade(videoPlayer.getContext(), info.getImageUrl(), videoPlayer.thumbImageView);
        }
    }

    /**
     * Does nothing unless both URLs are already cached. Before preloading finishes, the cover
     * keeps its current image, and the post in preloadImages shows it once the cache is filled.
     * Passing the same URL twice shows that image with no visible change.
     */
    private void crossfadeImages(String from, String to) {
        synchronized (drawableCache) {
            if(drawableCache.containsKey(from) && drawableCache.containsKey(to)) {
                Drawable fromDrawable = drawableCache.get(from);
                Drawable toDrawable = drawableCache.get(to);
                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
                        fromDrawable, toDrawable
                });
                coverImage.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(500);
            }
        }
    }

    private String getBannerModule() {
        return pageTag;
    }

    /**
     * Turns the ";"-separated category mark into at most five clickable tag views. A null or empty
     * mark hides the container. For example, "a;b;c;d;e;f" yields tags a to e, and f is dropped by
     * the i > 4 check.
     */
    private void setupCategory(BannerBean.BannerInfo info){
        if(info.getCategoryMark() == null || "".equals(info.getCategoryMark())){
            categoryContainer.setVisibility(GONE);
            return;
        }
        categoryContainer.setVisibility(VISIBLE);
        // Old tags are cleared first, so rebinding for another banner does not stack tag views.
        categoryContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        String[] descList = info.getCategoryMark().split(";");
        int space = DimenUtils.getDimen(R.dimen.home_banner_tab_space);
        for(int i=0;i<descList.length;i++){
            if(i > 4){
                break;
            }
            final String tag = descList[i];
            TextView tv = (TextView)inflater.inflate(R.layout.item_banner_tab_text, null);
            tv.setText(tag);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag click reports the click with position "-1", then posts a
                    // DisplayPageEvent whose link is "1-" followed by the tag, for whatever
                    // subscribes on the default EventBus.
                    ApiRequest.reportClick(PointEventUtils.getClickHeader(
                            "tag", tag, String.valueOf(-1)));
                    DisplayPageEvent publisherEvent = new DisplayPageEvent();
                    publisherEvent.setLink("1-"+tag);
                    EventBus.getDefault().post(publisherEvent);
                }

            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only tags after the first get a left margin, so the spacing falls between tags.
            if(i != 0)
                lp.leftMargin = space;
            categoryContainer.addView(tv, lp);
        }
    }

    @Override
    public boolean matchesTitle(String text) {
        // Only an empty string matches, so this view never matches a non-empty section title.
        return "".equals(text);
    }

    @Override
    protected void initAdapter() {
        bannerAdapter = new BannerAdapter(pageTag + "2");
        bannerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<BannerBean.BannerInfo>() {

            @Override
            public void onItemClick(View convertView, int position, BannerBean.BannerInfo item) {

                // Clicking the item already shown is ignored, which keeps a playing video from
                // being reloaded.
                if( bannerAdapter.getSelectedIndex() == position ) {
                    return;
                }
                // showBanner must run before setSelectedIndex, because it reads the old selection
                // to choose the crossfade's starting image.
                showBanner(position, item);
                bindBannerInfo(item);
                bannerAdapter.setSelectedIndex(position);
            }
        });

        recyclerView.setAdapter(bannerAdapter);
        // Unlike HomeBannerViewB, this decoration gets 0 as its second argument before the spacing
        // dimension.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 0,  R.dimen.banner_item_space));
        GridLayoutManager mgr = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mgr);

        updateLayoutSize();

        // These are static fields of JZVideoPlayer, so the values set here apply to every player
        // in the process, not only this view's.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = 0;
        JZVideoPlayer.NORMAL_ORIENTATION = 0;
    }

    @Override
    protected void findViews() {
        bannerLayout = (RelativeLayout)findViewById(R.id.rl_banner_layout);
        videoPlayer = (JZVideoPlayerStandard)findViewById(R.id.jz_video_view);
        coverImage = (ImageView)findViewById(R.id.iv_banner_image);
        iconImage = (ImageView)findViewById(R.id.iv_view_icon);
        nameText = (TextView)findViewById(R.id.tv_entry_name);
        infoText = (TextView)findViewById(R.id.tv_entry_info);
        categoryContainer = (LinearLayout)findViewById(R.id.ll_category_container);
        downloadButton = (DownloadProgressButton)findViewById(R.id.tv_download_btn);
        recyclerView = (RecyclerView)findViewById(R.id.app_rv);

        // The rank text and background image in this layout are hidden, and the download button is
        // forced visible.
        findViewById(R.id.tv_view_rank).setVisibility(GONE);
        findViewById(R.id.iv_view_bg).setVisibility(GONE);
        downloadButton.setVisibility(VISIBLE);

    }

    public void setBanners(List<BannerBean.BannerInfo> list, String extra) {
        // Banners are shown only when extra is "0". filterBanners can remove entries, so the list
        // is checked for emptiness again after it.
        if(list == null || list.isEmpty() || !String.valueOf(0).equals(extra)){
            return;
        }
        filterBanners(list, 0);
        if(list.isEmpty()) {
            return;
        }
        // Up to four banners are kept as a subList view of the caller's list, so later changes to
        // that list show through here. Preloading, showing and binding all use this same sublist.
        List<BannerBean.BannerInfo> bannerInfos = list.subList(0, Math.min(list.size(), 4));
        bannerAdapter.setData(bannerInfos, true);
        //第一缓存图片
        preloadImages(bannerInfos);
        //显示图片
        showBanner(0, bannerInfos.get(0));
        bindBannerInfo(bannerInfos.get(0));

        setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        // Hiding the view releases all videos through the library's static call, not only this
        // view's player.
        JZVideoPlayer.releaseAllVideos();
    }

    public void releaseView() {

    }

    @Override
    protected void onBannerResume() {
        // Each constructor calls this right after super, so pageTag is "home-bannerC" once any
        // constructor returns.
        pageTag = "home-bannerC";
    }

    public HomeBannerViewC(Context context, AttributeSet attrs) {
        super(context, attrs);
        onBannerResume();
    }

    public HomeBannerViewC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        onBannerResume();
    }
}
