/*
 * Lists downloads with an icon, name, extra label, size progress, status text, progress bar and a
 * control button, and redraws rows from DownloadMessageEvent posts on the EventBus. The adapter
 * subscribes in its constructor, so unregister() has to be called when the list goes away. Each
 * view holder adds itself to viewHolders when created, and an event reaches a holder whose last
 * bound item has the same APK path. stateByKey marks paths the user paused from the button. A
 * paused path skips state-3 progress events until the user resumes it, which clears the mark.
 */
package com.lorretra.market.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorretra.download.event.DownloadMessageEvent;
import com.lorretra.market.R;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.download.DownloadInfo;
import com.lorretra.market.download.DownloadManager;
import com.lorretra.market.event.QrCodeEvent;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.AppBeanConverter;
import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.market.view.DownloadButton;
import com.lorretra.market.view.DrawableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadListAdapter extends BaseListAdapter<DownloadInfo> {

    /**
     * Set from outside. When the user resumes from state 4, it picks updateApp over download.
     */
    private boolean autoDelete;
    // true while the user has paused the item, so progress events for it are ignored
    private HashMap<String, Boolean> stateByKey;
    /**
     * Each DownloadViewHolder constructor appends itself here, and onDownloadEvent walks the whole
     * list.
     */
    private List<DownloadViewHolder> viewHolders = new ArrayList<>();

    public DownloadListAdapter() {
        super(null);
        source = "download_dlmanage";
        // Events can arrive from this point on, before any row is bound.
        EventBus.getDefault().register(this);
        stateByKey = new HashMap<>();
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode runs this handler on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadMessageEvent event) {
        // Every holder is checked, not just the first match. Two holders bound to the same path
        // are both updated.
        for (int i = 0; i < viewHolders.size(); i++) {
            if (viewHolders.get(i).currentItem.getApkPath().equals(event.getApkPath())) {
                // State-3 progress is applied only while the path is not marked paused. After the
                // user taps pause, the flag is true, so late progress events no longer redraw the
                // bar. States 2, 4 and 5 apply whatever the flag holds.
                if (event.getState() == 3 && !stateByKey.get(event.getApkPath())) {
                    viewHolders.get(i).statusView.setText(event.getStatusText());
                    viewHolders.get(i).progressBar.setProgress(event.getProgress());
                    viewHolders.get(i).downloadButton.showCenterStatus3();
                    viewHolders.get(i).speedView.setText(event.getSizeText());
                } else if (event.getState() == 2) {
                    viewHolders.get(i).statusView.setText(ResourceUtils.getString(R.string.cloud_waiting));
                    viewHolders.get(i).downloadButton.showCenterStatus2();
                } else if (event.getState() == 4) {
                    viewHolders.get(i).statusView.setText(ResourceUtils.getString(R.string.cloud_failed));
                } else if (event.getState() == 5) {
                    viewHolders.get(i).statusView.setText(ResourceUtils.getString(R.string.cloud_waiting));
                    viewHolders.get(i).progressBar.setProgress(event.getProgress());
                    viewHolders.get(i).speedView.setText(event.getSizeText());
                    viewHolders.get(i).downloadButton.showCenterStatus5();
                }
            }
        }
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the current activity rather than the parent's context.
        return new DownloadViewHolder(LayoutInflater.from(ResourceUtils.getCurrentActivity()).inflate(R.layout.item_download, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, DownloadInfo item, List<Object> payloads) {
        if (holder instanceof DownloadViewHolder) {
            ((DownloadViewHolder) holder).bindItem(item, position);
        }
    }

    class DownloadViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        TextView statusView;
        TextView speedView;
        ProgressBar progressBar;
        DownloadButton downloadButton;
        DrawableTextView qrButton;
        DownloadInfo currentItem;
        ImageView deleteButton;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_download_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            progressBar = itemView.findViewById(R.id.pb_progress);
            speedView = itemView.findViewById(R.id.tv_speed);
            statusView = itemView.findViewById(R.id.tv_status);
            qrButton = itemView.findViewById(R.id.bt_qr_code);
            downloadButton = itemView.findViewById(R.id.bt_status);
            deleteButton = itemView.findViewById(R.id.iv_cancel);
            viewHolders.add(this);
        }

        @SuppressLint("SetTextI18n")
        protected void bindItem(final DownloadInfo info, final int position) {
            // The first bind of a path marks it not paused. Later binds keep the flag, so a paused
            // item stays paused when its row is recycled and rebound.
            if (!stateByKey.containsKey(info.getApkPath())) {
                stateByKey.put(info.getApkPath(), false);
            }
            // The download manager's record for the path is preferred, and the bound info is used
            // only when the manager returns null. The QR button below still reads the bound info.
            currentItem = DownloadManager.getInstance().queryDownloadInfo(info.getApkPath());
            if (currentItem == null) {
                currentItem = info;
            }
            // A QR code needs both the package name and the file name. INVISIBLE hides the button
            // but keeps its space, so the row layout does not shift.
            if (TextUtils.isEmpty(info.getPackageName()) || TextUtils.isEmpty(info.getFileName())) {
                qrButton.setVisibility(View.INVISIBLE);
            } else {
                qrButton.setVisibility(View.VISIBLE);
                qrButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QrCodeEvent event = new QrCodeEvent();
                        event.setTitle(qrButton.getContext().getResources().getString(R.string.qr_code_title));
                        // The URL is built from the package name and file name. Showing it is left
                        // to whoever subscribes to QrCodeEvent.
                        event.setUrl(AppDataUtils.buildAppUrl(info.getPackageName(), info.getFileName()));
                        EventBus.getDefault().post(event);
                    }
                });
                qrButton.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        Resources resources = v.getContext().getResources();
                        // Only hover enter and exit change the text color and icon; other
                        // actions leave them as they are. Returning false leaves the event
                        // unconsumed.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_HOVER_ENTER:
                                qrButton.setTextColor(resources.getColorStateList(R.color.btn_qr_pressed));
                                qrButton.setDrawable(resources.getDrawable(R.drawable.icon_qr_code_pressed));
                                break;
                            case MotionEvent.ACTION_HOVER_EXIT:
                                qrButton.setTextColor(resources.getColorStateList(R.color.btn_lite_normal));
                                qrButton.setDrawable(resources.getDrawable(R.drawable.icon_qr_code_normal));
                        }
                        return false;
                    }
                });
            }
            // With no download URL, binding stops after the QR setup. The name, size, progress,
            // status and both click listeners then keep whatever this recycled holder showed
            // before.
            if (TextUtils.isEmpty(currentItem.getDownloadUrl())) {
                return;
            }
            ImageLoader.loadRoundedImage(icon.getContext(), currentItem.getDownloadUrl(), icon);
            nameView.setText(currentItem.getAppName());
            sizeView.setText(ResourceUtils.getString(R.string.extra_label) + currentItem.getExtra1());
            speedView.setText(TextFormatUtils.formatSizeProgress(
                    currentItem.getDownloadedSize(), currentItem.getTotalSize()));
            // The value is multiplied by 100 before the division so that the result is not cut to
            // zero. With 30 of 120 downloaded, 3000 / 120 gives 25. A total of zero leaves the bar
            // at 0.
            int progress = 0;
            if (currentItem.getTotalSize() != 0) {
                progress = (int) (currentItem.getDownloadedSize() * 100 / currentItem.getTotalSize());
            }
            progressBar.setProgress(progress);
            // Only states 4 and 2 set status text here, so other states keep the text from the
            // previous bind or from events.
            int state = DownloadManager.getInstance().getInfoStatus(currentItem);
            if (state == 4) {
                statusView.setText(ResourceUtils.getString(R.string.cloud_failed));
            } else if (state == 2) {
                statusView.setText(ResourceUtils.getString(R.string.cloud_waiting));
            }
            downloadButton.setCenterButtonStatus(state);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch uses the button's status at click time, not the state read at
                    // bind, and acts only on 3 and 4.
                    switch (downloadButton.getStatus()) {
                        case 3:
                            // The paused flag is set before the pause call, so progress events
                            // that are already queued for this path are ignored.
                            stateByKey.put(info.getApkPath(), true);
                            reportClick("7", currentItem, position);
                            DownloadManager.getInstance().pauseDownload(currentItem.getApkPath());
                            downloadButton.showCenterStatus4();
                            break;
                        case 4:
                            // Clearing the flag lets state-3 progress events redraw the row again
                            // once the download restarts.
                            stateByKey.put(info.getApkPath(), false);
                            reportClick("8", currentItem, position);
                            // Both calls get the same converted AppInfo. Only autoDelete decides
                            // between updateApp and download.
                            if (autoDelete) {
                                DownloadManager.getInstance().updateApp(AppBeanConverter.appInfoSourceToAppInfo(currentItem));
                            } else {
                                DownloadManager.getInstance().download(AppBeanConverter.appInfoSourceToAppInfo(currentItem));
                            }
                            break;
                    }
                }
            });
            // Each bind creates a new dialog listener that holds this holder and the row's current
            // position.
            deleteButton.setOnClickListener(new DialogOpenListener(this, position));
        }

        /**
         * Sends a click report that carries this adapter's source, the given id, the item's name,
         * path, package and file name, and the position as text.
         */
        void reportClick(String id, DownloadInfo info, int position) {
            MarketApi.reportHeader(PointEventUtils.getClickHeader(
                    source, id, info.getAppName(), info.getApkPath(), info.getPackageName(), info.getFileName(), String.valueOf(position)));
        }
    }
}
