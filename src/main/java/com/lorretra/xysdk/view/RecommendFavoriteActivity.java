/*
 * Shows recommended apps fetched through ApiClient as a grid in landscape or a list otherwise,
 * with one button per app to download, install or launch it. The button's text doubles as its
 * state: handleButtonClick reads it to choose between starting DownloadService, installing the
 * saved APK and launching the app, while getView and updateButtonState rewrite it. Download
 * progress, success and failure arrive as broadcasts that DownloadReceiver maps to the visible row
 * for the package, and PackageAddedReceiver clears download records and the saved APK once a
 * package is installed. downloadPaths and needRefresh are shared by the click handler, both
 * receivers and the adapter.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GuessBean;
import com.lorretra.xysdk.callback.ResultCallback;
import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.download.DownloadInfo;
import com.lorretra.xysdk.download.DownloadManager;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.FileUtil;
import com.lorretra.xysdk.tools.ImageLoader;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏推荐收藏页
 */
public class RecommendFavoriteActivity extends Activity {
    /**
     * Read once in onCreate; landscape selects the grid, and initViews, getView and
     * DownloadReceiver treat every other value as the list.
     */
    private int orientation;
    private ImageLoader imageLoader;
    FavoriteAdapter favoriteAdapter;
    ListView listView;
    GridView gridView;
    private Animation loadingAnimation;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    /**
     * Holds the same items as the adapter; DownloadReceiver searches it by package name to turn a
     * broadcast into a row position.
     */
    private List<GuessBean.AppBean> appList;
    private DownloadManager downloadManager;
    private DownloadReceiver downloadReceiver;
    private PackageAddedReceiver packageReceiver;
    /**
     * Maps a package name to the APK path chosen when its download started, so the receivers can
     * delete that file after install or failure and then drop the entry.
     */
    private Map<String, String> downloadPaths = new HashMap<>();
    /**
     * Set by PackageAddedReceiver so getView rebinds recycled rows instead of keeping their old
     * button text.
     */
    boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        orientation = getResources().getConfiguration().orientation;
        downloadManager = new DownloadManager(RecommendFavoriteActivity.this);
        downloadReceiver = new DownloadReceiver();
        packageReceiver = new PackageAddedReceiver();
        // The layout must match the stored orientation, because initViews looks up either the grid
        // id or the list id on the same value.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceUtils.getResourceId(
                    getApplicationContext(), "layout",
                    "xysdk_recommend_favorite_landscape_layout"));
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(ResourceUtils.getResourceId(
                    getApplicationContext(), "layout",
                    "xysdk_recommend_favorite_portrait_layout"));
        }
        imageLoader = ImageLoader.getInstance(this);
        getIntent().getStringExtra("parent");
        // initViews creates the adapter and appList before the receivers are registered, since
        // both receivers use them on any broadcast.
        initViews();
        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (packageReceiver != null) {
            RecommendFavoriteActivity.this.unregisterReceiver(packageReceiver);
        }
        // The download receiver was registered under three filters; a single unregisterReceiver
        // call removes all of them.
        if(downloadReceiver != null){
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press exits; auto-repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void registerReceivers() {
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // Package broadcasts carry a package: data URI, so the filter needs that scheme or it
        // never matches.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);

        // One receiver instance listens for three actions; onReceive tells them apart with
        // intent.getAction().
        IntentFilter downloadSuccessFilter = new IntentFilter("download_success");
        registerReceiver(downloadReceiver, downloadSuccessFilter);
        IntentFilter downloadProgessFilter = new IntentFilter("download_progress");
        registerReceiver(downloadReceiver, downloadProgessFilter);
        IntentFilter downloadFailFilter = new IntentFilter("download_fail");
        registerReceiver(downloadReceiver, downloadFailFilter);
    }

    private void hideLoading() {
        loadingImage.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    private void loadData() {
        // The callback may run off the main thread, so every view change is posted with
        // runOnUiThread.
        ApiClient.requestGuessLike("getguesslike", "sdk", "list", new ResultCallback<List<GuessBean.AppBean>>() {
            @Override
            public void onSuccess(final List<GuessBean.AppBean> list) {
                // A null or empty result leaves the list as it is; the spinner is hidden in either
                // case.
                if(list!=null&&list.size()>0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // appList is refilled alongside the adapter so positions found by
                            // DownloadReceiver line up with the rows shown.
                            appList.clear();
                            appList.addAll(list);
                            favoriteAdapter.bindData(RecommendFavoriteActivity.this, appList);
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                // On failure only the spinner is hidden; the list stays empty and nothing retries.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        });
    }

    private void initViews() {
        favoriteAdapter = new FavoriteAdapter();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView = (GridView) findViewById(ResourceUtils.getResourceId(
                    getApplicationContext(), "id", "xyFavoriteGridView"));
            gridView.setAdapter(favoriteAdapter);
        } else {
            listView = (ListView) findViewById(ResourceUtils.getResourceId(
                    getApplicationContext(), "id", "xyFavoriteListView"));
            listView.setAdapter(favoriteAdapter);
        }
        loadingLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(),
                "id", "xysdk_loading_animation_bottom"));
        loadingImage = (ImageView) findViewById(ResourceUtils.getResourceId(getApplicationContext(),
                "id", "xysdk_loading_image_bottom"));
        loadingAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), ResourceUtils.getResourceId(
                        getApplicationContext(), "anim", "xysdk_loading_animation"));
        LinearLayout backButton = (LinearLayout) findViewById(ResourceUtils.getResourceId(getApplicationContext(),
                "id", "xysdk_back_btn"));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        // Created before loadData so the callback always has a list to fill.
        appList = new ArrayList<GuessBean.AppBean>();
        // Starting the animation before the request means hideLoading in the callback always stops
        // a running animation.
        showLoading();
        loadData();
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnimation);
    }

    /**
     * Whether the package is installed, together with the button's current text, picks one of
     * three actions; any other pairing, such as the waiting label or a progress percentage, does
     * nothing.
     */
    private void handleButtonClick(TextView downloadButton, GuessBean.AppBean appBean, int position) {
        String appName = appBean.getAppInfo().getName();
        String apkPackageName = appBean.getAppInfo()
                .getPackageName();
        if (!SdkConfig.isPackageInstalled(RecommendFavoriteActivity.this,
                apkPackageName)
                && "下载".equals(downloadButton.getText().toString())) {
            String apkPath = resolveApkPath(appName);
            // A rejected name leaves the button unchanged and starts no download.
            if (apkPath == null) {
                return;
            }
            // Remembered so the APK can be deleted once the package is installed or the download
            // fails.
            downloadPaths.put(apkPackageName, apkPath);
            DownloadInfo info = new DownloadInfo();
            info.setAppName(appName);
            info.setDownloadUrl(appBean.getAppInfo().getDownloadUrl());
            info.setPackageName(appBean.getAppInfo().getPackageName());
            // The service receives only the directory; the full file path is kept in
            // downloadPaths.
            info.setFilePath(Environment.getExternalStorageDirectory()
                    + "/Download/");
            info.setTotalSize(appBean.getAppInfo().getApkSize());
            // getView later compares currentSize with apkSize as strings, so a fresh record
            // starting at "0" shows the waiting label rather than install.
            info.setCurrentSize("0");
            info.setIconUrl(appBean.getAppInfo().getIconUrl());
            // DownloadReceiver ignores broadcasts tagged "gift" or untagged, so this tag is what
            // lets this page's rows update.
            info.setDownloadFrom("recommend");
            Intent downloadService = new Intent(RecommendFavoriteActivity.this, DownloadService.class);
            downloadService.putExtra("downloadInfo", info);
            downloadService.setAction("com.lorretra.xysdk.startdownload");
            startService(downloadService);
            downloadButton.setBackgroundResource(ResourceUtils.getResourceId(
                    getApplicationContext(), "drawable", "xysdk_shape_solid_downloading"));
            // The waiting label stays until the first progress broadcast replaces it with a
            // percentage.
            downloadButton.setText("等待中");
            downloadButton.setTextColor(0xFF0DC5A0);
        } else if (SdkConfig.isPackageInstalled(RecommendFavoriteActivity.this,
                apkPackageName)
                && "启动".equals(downloadButton.getText().toString())) {
            PackageManager pm = getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(apkPackageName);
            // getLaunchIntentForPackage returns null when the package has no launchable activity;
            // the click is then ignored.
            if (intent == null) {
                return;
            }
            // Starting from a non-activity context requires NEW_TASK, and it also opens the app in
            // its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (!SdkConfig.isPackageInstalled(RecommendFavoriteActivity.this,
                apkPackageName)
                && "安装".equals(downloadButton.getText().toString())) {
            // The path is rebuilt from the app name exactly as at download time, so it points at
            // the same file.
            String apkName = resolveApkPath(appBean.getAppInfo().getName());
            if (apkName != null) {
                AppUtils.installApk(getApplicationContext(),
                        apkName);
            }
        }
    }

    /**
     * Builds external storage + "/Download/" + appName + ".apk" and returns it only if its
     * canonical form stays inside that directory. For the name "Game" the path resolves to
     * .../Download/Game.apk and is returned; a name containing "../" resolves outside the
     * directory and yields null.
     */
    private String resolveApkPath(String appName) {
        String apkPath = Environment.getExternalStorageDirectory()
                + "/Download/" + appName + ".apk";
        try {
            String basePath = new File(Environment.getExternalStorageDirectory()
                    + "/Download/").getCanonicalPath();
            // Appending the separator keeps a sibling directory such as .../DownloadX from passing
            // the prefix test.
            if (new File(apkPath).getCanonicalPath().startsWith(basePath + File.separator)) {
                return apkPath;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void exitPage() {
        // Both the back button and the back key route here, so the click is reported before the
        // page closes.
        ReportHelper.reportClick(this, "allgift", "98", "");
        finish();
    }

    /**
     * Builds "<size>M | <players>" with the player count highlighted. For size "5767168", dividing
     * by 1048576 gives 5.5, truncated to "5M". For counts under 10000 the text is "5M | <1万人在玩",
     * and the span from index 5 to 8 covers "<1万".
     */
    public SpannableString buildStatText(String size, String downLoadTimes) {
        // Missing or empty input yields null; getView then shows empty text.
        if(size==null||downLoadTimes==null||"".equals(size)||"".equals(downLoadTimes)){
            return null;
        }
        SpannableString spannableString = null;
        try {
            double sizeDobule = Double.parseDouble(size);
            sizeDobule /= (1024 * 1024);
            String newSize = String.valueOf((int)sizeDobule)+"M";
            spannableString = new SpannableString(newSize + " | <1万人在玩");
            spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), newSize.length()+3, newSize.length()+6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            double times = Double.parseDouble(downLoadTimes);
            // At 10000 or more the text is rebuilt in units of 万. For 25000, 2.5 truncates to
            // "2万+人在玩" and the span covers the three characters "2万+".
            if(times>=10000){
                double multiTimes = times/10000.0;
                String newTimes = String.valueOf((int)multiTimes)+"万+人在玩";
                spannableString = new SpannableString(newSize + " | " + newTimes);
                // Each extra digit in the count widens the span by one: 120000 gives "12万+", so
                // the end offset moves from +6 to +7.
                if(multiTimes<10){
                    spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), newSize.length()+3, newSize.length()+6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }else if(multiTimes<100&&multiTimes>=10){
                    spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), newSize.length()+3, newSize.length()+7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }else if(multiTimes<1000&&multiTimes>=100){
                    spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), newSize.length()+3, newSize.length()+8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }else if(multiTimes<10000&&multiTimes>=1000){
                    spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), newSize.length()+3, newSize.length()+9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Counts of 100000000 and above are rebuilt once more in units of 亿.
                if(multiTimes>=10000){
                    double multiMultiTimes = multiTimes/10000.0;
                    String newMultiTimes = String.valueOf((int)multiMultiTimes)+"亿+人在玩";
                    spannableString = new SpannableString(newSize + " | " + newMultiTimes);
                    spannableString.setSpan(new ForegroundColorSpan(0xFF0DC5A0), newSize.length()+3, newSize.length()+7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * Keeps its own item list, appended to by bindData, and resolves layout and id names through
     * the context that bindData stores.
     */
    private class FavoriteAdapter extends BaseAdapter {
        List<GuessBean.AppBean> items = new ArrayList<GuessBean.AppBean>();
        private Context context;

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public GuessBean.AppBean getItem(int position) {
            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates the orientation-specific row and caches its views in a ViewHolder tag. A
         * recycled row whose icon tag matches this item is returned early, keeping its button
         * text, unless needRefresh is set.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    convertView = LayoutInflater.from(RecommendFavoriteActivity.this).inflate(ResourceUtils.getResourceId(context, "layout", "xysdk_recommend_favorite_landscape_item"), null);
                } else {
                    convertView = LayoutInflater.from(RecommendFavoriteActivity.this).inflate(ResourceUtils.getResourceId(context, "layout", "xysdk_recommend_favorite_portrait_item"), null);
                }
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // The recycled view still shows this app and no refresh was requested: keep its content
                if(((String)holder.iconImage.getTag()).equals(getItem(position).getAppInfo().getIconUrl()) && !needRefresh) {
                    needRefresh = false;
                    // The early return keeps the label but restores the default button style for
                    // any label other than 下载.
                    if (!holder.downloadButton.getText().toString().equals("下载")) {
                        holder.downloadButton.setBackgroundResource(ResourceUtils.getResourceId(context, "drawable", "xysdk_shape_green_solid"));
                        holder.downloadButton.setTextColor(0xFFFFFFFF);
                    }
                    return convertView;
                }
            }

            if (items != null && items.size() > 0) {
                holder.nameText.setText(items.get(position).getAppInfo().getName());
                // A null stat text is shown as empty text.
                holder.sizeText.setText(buildStatText(items.get(position).getAppInfo().getApkSize(), items.get(position).getAppInfo().getDownloadTimes()) == null ? "" : buildStatText(items.get(position).getAppInfo().getApkSize(), items.get(position).getAppInfo().getDownloadTimes()));
                imageLoader.display(holder.recommendImage, items.get(position).getImageUrl());
                imageLoader.display(holder.iconImage, items.get(position).getAppInfo().getIconUrl());

                // Button label rules: installed → 启动; a download record whose current size equals
                // the APK size → 安装; no record → 下载; any other record → 等待中.
                if (SdkConfig.isPackageInstalled(RecommendFavoriteActivity.this, items.get(position).getAppInfo().getPackageName())) {
                    holder.downloadButton.setText("启动");
                } else {
                    DownloadInfo downloadInfo = downloadManager.getDownloadInfo(items.get(position).getAppInfo().getPackageName());
                    if (downloadInfo != null && downloadInfo.getCurrentSize().equals(items.get(position).getAppInfo().getApkSize())) {
                        holder.downloadButton.setText("安装");
                    } else if (downloadInfo == null) {
                        holder.downloadButton.setText("下载");
                    } else if (!downloadInfo.getCurrentSize().equals(items.get(position).getAppInfo().getApkSize())) {
                        holder.downloadButton.setText("等待中");
                    }
                }
                holder.downloadButton.setBackgroundResource(ResourceUtils.getResourceId(context, "drawable", "xysdk_shape_green_solid"));
                holder.downloadButton.setTextColor(0xFFFFFFFF);
                // The icon URL tag is the key that the recycled-row check compares against on the
                // next bind.
                holder.iconImage.setTag(items.get(position).getAppInfo().getIconUrl());
            }

            holder.downloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at click time from the position captured when the row
                    // was bound.
                    handleButtonClick(holder.downloadButton, items.get(position),position);
                }
            });

            return convertView;
        }

        /**
         * The context is stored before the empty check, and data is appended rather than replacing
         * the current items. getCount stays zero until items exist, so getView and ViewHolder
         * never run before the context is set.
         */
        public void bindData(Context context, List<GuessBean.AppBean> data) {
            this.context = context;
            if (data == null || data.size() <= 0) {
                return;
            }
            items.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Uses the holder stored in the row's tag; the actions are "download_success",
         * "downloading" and "download_fail", and any other value leaves the row unchanged.
         */
        public void updateButtonState(View containerView, String progress, String action) {
            final ViewHolder holder = (ViewHolder) containerView.getTag();
            if (holder == null || holder.downloadButton == null) {
                return;
            }
            if (action.equals("download_success")) {
                holder.downloadButton.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
                holder.downloadButton.setText("安装");
                holder.downloadButton.setTextColor(0xFFFFFFFF);
            } else if (action.equals("downloading")) {
                holder.downloadButton.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_solid_downloading"));
                // During a download the label is the progress text itself, for example "45%".
                holder.downloadButton.setText(progress);
                holder.downloadButton.setTextColor(0xFF0DC5A0);
            } else if (action.equals("download_fail")) {
                holder.downloadButton.setBackgroundResource(ResourceUtils.getResourceId(getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
                holder.downloadButton.setText("下载");
                holder.downloadButton.setTextColor(0xFFFFFFFF);
            }
        }

        /**
         * Finds the row's views by resource name, using the adapter's context.
         */
        class ViewHolder {
            ImageView recommendImage;
            ImageView iconImage;
            TextView nameText;
            TextView sizeText;
            TextView downloadButton;

            public ViewHolder(View containerView){
                recommendImage = (ImageView) containerView.findViewById(ResourceUtils.getResourceId(context, "id", "xyRecommendImageView"));
                iconImage = (ImageView) containerView.findViewById(ResourceUtils.getResourceId(context, "id", "xyAppIconImageView"));
                nameText = (TextView) containerView.findViewById(ResourceUtils.getResourceId(context, "id", "xyAppNameTextView"));
                sizeText = (TextView) containerView.findViewById(ResourceUtils.getResourceId(context, "id", "xyAppSizeTextView"));
                downloadButton = (TextView) containerView.findViewById(ResourceUtils.getResourceId(context, "id", "xyDownloadTextView"));
            }
        }
    }

    class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early for any intent that is not a package-added broadcast with data.
            if (intent == null || !intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                return;
            }
            if (intent.getData() == null) {
                return;
            }

            // For the data URI "package:com.example.game" the scheme-specific part is
            // "com.example.game".
            String packageName = intent.getData()
                    .getSchemeSpecificPart();
            if (downloadManager != null) {
                downloadManager.removeDownload(packageName);
            }
            // Drops the service's task entry for the package along with the local download record.
            DownloadService.downloadTasks.remove(packageName);
            // needRefresh is set before notifying so recycled rows are rebound and pick up the
            // launch label.
            needRefresh = true;
            favoriteAdapter.notifyDataSetChanged();
            // Deletes the APK saved for this package, then forgets its path.
            FileUtil.deleteFile(downloadPaths.get(packageName), new Handler());
            downloadPaths.remove(packageName);
        }
    }

    class DownloadReceiver extends BroadcastReceiver {
        /**
         * Row index of the broadcast's package in appList, or -1 when none matches.
         */
        int position = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Holding the activity lock keeps one broadcast's position lookup and row update
            // together.
            synchronized (RecommendFavoriteActivity.this) {
                if (intent == null) {
                    return;
                }

                String packageName = intent.getStringExtra("packageName");
                String from = intent.getStringExtra("downloadFrom");
                // Only broadcasts tagged with an origin other than "gift" are handled; this page
                // tags its own downloads "recommend".
                if(TextUtils.isEmpty(from) || "gift".equals(from)){
                    return;
                }
                if (appList == null || appList.size() <= 0) {
                    return;
                }

                // Reset for each broadcast so an unmatched package never reuses a previous row.
                position = -1;
                for (int i = 0; i < appList.size(); i++) {
                    if (packageName.equals(appList.get(i).getAppInfo().getPackageName())) {
                        position = i;
                        break;
                    }
                }

                if (position == -1) {
                    return;
                }

                String action = intent.getAction();
                View containerView = null;
                // Maps the position to an on-screen child: position 7 with first visible 5 gives
                // child 2. A negative offset means the row is above the screen, and getChildAt
                // returns null past the last child.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int visiblePosition = gridView.getFirstVisiblePosition();
                    int offset = position - visiblePosition;
                    if(offset >= 0){
                        containerView = gridView.getChildAt(offset);
                    }
                } else {
                    int visiblePosition = listView.getFirstVisiblePosition();
                    int offset = position - visiblePosition;
                    if(offset >= 0) {
                        containerView = listView.getChildAt(offset);
                    }
                }

                // Off-screen rows are not touched; getView works out their state again when they
                // scroll into view.
                if (containerView == null) {
                    return;
                }

                if (action.equals("download_success")) {
                    // Success shows the install label, then removes the download record.
                    favoriteAdapter.updateButtonState(containerView, "0", "download_success");
                    if(downloadManager != null){
                        downloadManager.removeDownload(packageName);
                    }
                } else if (action.equals("download_progress")) {
                    String progress = intent.getStringExtra("progress");
                    // Progress arrives as text such as "45%"; the percent sign is stripped and
                    // values above 100 are ignored.
                    if(Integer.parseInt(progress.replaceAll("%","")) > 100){
                        return;
                    }
                    favoriteAdapter.updateButtonState(containerView, progress, "downloading");
                } else if (action.equals("download_fail")) {
                    // Failure resets the button to 下载 and clears the record, the service task and
                    // the saved file, so the next click starts a new download.
                    favoriteAdapter.updateButtonState(containerView, "0", "download_fail");
                    if(downloadManager != null){
                        downloadManager.removeDownload(packageName);
                    }
                    DownloadService.downloadTasks.remove(packageName);
                    FileUtil.deleteFile(downloadPaths.get(packageName), new Handler());
                    downloadPaths.remove(packageName);
                }
            }
        }
    }
}
