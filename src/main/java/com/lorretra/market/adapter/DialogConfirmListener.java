/*
 * Confirms a delete from the download list: it reports click id "17" for the row, cancels the
 * download at the item's APK path, then closes the dialog.
 */
package com.lorretra.market.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.lorretra.market.download.DownloadManager;

class DialogConfirmListener implements View.OnClickListener {
    final DialogOpenListener openListener;
    final AlertDialog dialog;

    DialogConfirmListener(DialogOpenListener openListener, AlertDialog dialog) {
        this.openListener = openListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The holder's currentItem and the position are read when the click happens, through the
        // listener that opened the dialog.
        openListener.holder.reportClick("17", openListener.holder.currentItem, openListener.position);
        DownloadManager.getInstance().cancelDownload(openListener.holder.currentItem.getApkPath());
        dialog.dismiss();
    }
}
