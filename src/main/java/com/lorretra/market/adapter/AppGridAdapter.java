/*
 * Shows an app grid of up to twelve AppInfo rows. Each row has an icon, name, size, download
 * count, grade mark, an optional QR-code trigger and a shared download button.
 * createItemViewHolder inflates item_app_grid into an AppViewHolder, and bindItem passes each item
 * to that holder's bind. bind fills the views, tags the item with the adapter's source and hands
 * it to bindDownloadButton. The QR trigger only posts a QrCodeEvent on the default EventBus, so
 * showing the code is left to whatever subscribes to it.
 */
package com.lorretra.market.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.event.QrCodeEvent;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.market.view.DownloadProgressButton;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

// !!! Implement 12 AppBeans at most
public class AppGridAdapter extends DownloadButtonAdapter<AppBean.AppInfo> {
    /**
     * Passes null as the initial data to the base class, so items arrive later through it; source
     * is stored so every bound item can be tagged with it.
     */
    public AppGridAdapter(String source) {
        super(null);
        this.source = source;
    }

    class AppViewHolder extends BaseViewHolder {
        DownloadProgressButton downloadButton;
        ImageView markView;
        TextView nameView;
        TextView sizeView;
        TextView countView;
        ImageView iconView;
        ImageView qrIcon;
        FrameLayout qrLayout;

        public AppViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.appIcon);
            markView = (ImageView) itemView.findViewById(R.id.appGrade);
            nameView = (TextView) itemView.findViewById(R.id.appName);
            sizeView = (TextView) itemView.findViewById(R.id.appSize);
            countView = (TextView) itemView.findViewById(R.id.appVote);
            qrLayout = (FrameLayout) itemView.findViewById(R.id.qr_view);
            qrIcon = (ImageView) itemView.findViewById(R.id.iv_qr_icon);
            downloadButton = (DownloadProgressButton) itemView.findViewById(R.id.btn_download);
        }

        @SuppressLint("SetTextI18n")
        protected void bind(final AppBean.AppInfo itemData, int position, List<Object> payloads) {
            // bind icon
            ImageLoader.loadRoundedImage(iconView.getContext(), itemData.getIconUrl(), iconView);

            nameView.setText(itemData.getName());
            // The size text is the app_size label followed directly by the formatted megabyte
            // value, with no separator added here.
            sizeView.setText(sizeView.getContext().getResources().getString(R.string.app_size) + TextFormatUtils.formatMegabytes(itemData.getApkSize()));
            // Any hyphen in the formatted count becomes a space before the download_count_tips
            // suffix is appended.
            String fmtCount = AppDataUtils.formatCount(itemData.getDownloadTimes()).replace("-", " ");
            countView.setText(fmtCount + countView.getContext().getResources().getString(R.string.download_count_tips));
            setLevelIcon(itemData.getMarkid(), markView);

            // The QR trigger needs both an id and a from value, since both go into the URL built
            // on click; if either is empty, the slot keeps its layout space but is hidden.
            if (!TextUtils.isEmpty(itemData.getId()) && !TextUtils.isEmpty(itemData.getFrom())) {
                qrLayout.setVisibility(View.VISIBLE);
                qrLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QrCodeEvent qrCodeEvent = new QrCodeEvent();
                        qrCodeEvent.setTitle(qrLayout.getContext().getResources().getString(R.string.qrcode_for_app));
                        // The URL is built at click time from the item this listener captured, so
                        // a recycled holder posts the URL of the item it was last bound to.
                        qrCodeEvent.setUrl(AppDataUtils.buildAppUrl(itemData.getId(), itemData.getFrom()));
                        EventBus.getDefault().post(qrCodeEvent);
                    }
                });
                // Hovering swaps the icon between the qr and qr_grey drawables as the pointer
                // enters and leaves.
                qrLayout.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_HOVER_ENTER:
                                qrIcon.setImageResource(R.drawable.qr);
                                break;
                            case MotionEvent.ACTION_HOVER_EXIT:
                                qrIcon.setImageResource(R.drawable.qr_grey);
                                break;
                        }
                        // Returning false leaves the hover event unconsumed, so the view's default
                        // hover handling still runs.
                        return false;
                    }
                });
            } else {
                qrLayout.setVisibility(View.INVISIBLE);
                // Clearing the hover listener stops a recycled holder from still swapping the icon
                // in a hidden slot.
                qrLayout.setOnHoverListener(null);
            }

            // The module is written into the item before binding, so the download button works
            // with this adapter's source.
            itemData.setModule(source);
            bindDownloadButton(downloadButton, itemData);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_grid, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, AppBean.AppInfo itemData, List<Object> payloads) {
        if (holder instanceof AppViewHolder) {
            AppViewHolder appHolder = (AppViewHolder) holder;
            appHolder.bind(itemData, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the row count at twelve whatever the data size: 20 items show 12, and 5 items show
        // 5.
        return Math.min(super.getItemCount(), 12);
    }
}
