/*
 * Lists APK files as rows of file name, package and version code, each with install and delete
 * buttons. A button tap passes the row's item and bound position to the OnApkActionListener. The
 * listener can then call confirmDelete, which asks the user, removes the row, renumbers the rows
 * below it and calls back. Rows come from BaseListAdapter, which creates them and hands each its
 * item.
 */
package com.lorretra.market.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.mvp.bean.ApkFileInfo;

import java.io.File;
import java.util.List;

/**
 * APK files found on the device: file name, package and version, with install and delete buttons
 * that go to the OnApkActionListener.
 */
public class ApkListAdapter extends BaseListAdapter<ApkFileInfo> {

    /**
     * Gets the item and the position the row had when it was last bound; the adapter itself
     * neither installs nor deletes anything on a tap.
     */
    public interface OnApkActionListener {
        void onInstall(ApkFileInfo info, int position);

        void onDelete(ApkFileInfo info, int position);
    }

    /**
     * Runs only after the row has left the list, so the list is already one shorter.
     */
    public interface OnDeleteConfirmListener {
        void onConfirm();
    }

    /**
     * While null, install and delete taps do nothing.
     */
    private OnApkActionListener apkActionListener;

    public ApkListAdapter(List<ApkFileInfo> list) {
        super(list);
    }

    public void setOnApkActionListener(OnApkActionListener listener) {
        this.apkActionListener = listener;
    }

    /**
     * Asks before deleting. On confirm the row leaves the list first, then the listener runs; a
     * cancel changes nothing.
     */
    public void confirmDelete(final int position, final OnDeleteConfirmListener listener) {
        // Builds the dialog on the adapter's context, which BaseListAdapter sets when the first
        // row is created, so this is meant to be called after rows exist.
        new AlertDialog.Builder(context)
                .setMessage(R.string.sure_delete_download)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the row, then rebinds every row after it, because each row's
                        // buttons captured its position at bind time. For example, deleting
                        // position 1 of 5 rows leaves 4 and rebinds range (1, 3), so positions 1
                        // to 3 carry their new numbers.
                        data.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, data.size() - position);
                        // The callback runs after the removal, so the listener sees the shortened
                        // list.
                        listener.onConfirm();
                    }
                })
                .show();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ApkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_file, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, ApkFileInfo item, List<Object> payloads) {
        if (holder instanceof ApkViewHolder) {
            ((ApkViewHolder) holder).bind(item, position);
        }
    }

    class ApkViewHolder extends BaseViewHolder {
        private final TextView nameView;
        private final TextView infoView;
        private final View installButton;
        private final View deleteButton;

        ApkViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_apk_name);
            infoView = itemView.findViewById(R.id.tv_apk_info);
            installButton = itemView.findViewById(R.id.btn_install);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }

        void bind(final ApkFileInfo item, final int position) {
            // Shows only the last path segment, not the full path.
            nameView.setText(new File(item.getPath()).getName());
            infoView.setText(item.getPackageName() + "  " + item.getVersionCode());
            // Listeners are set again at each bind so they carry this bind's item and position.
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apkActionListener != null) {
                        apkActionListener.onInstall(item, position);
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apkActionListener != null) {
                        apkActionListener.onDelete(item, position);
                    }
                }
            });
        }
    }
}
