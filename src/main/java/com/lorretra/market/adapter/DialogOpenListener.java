/*
 * Opens the delete-download confirmation when a download row's cancel icon is clicked. The
 * dialog's confirm button gets a DialogConfirmListener, which reads this listener's holder and
 * position. The close icon only dismisses the dialog.
 */
package com.lorretra.market.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.utils.ResourceUtils;

class DialogOpenListener implements View.OnClickListener {

    final DownloadListAdapter.DownloadViewHolder holder;
    final int position;

    DialogOpenListener(DownloadListAdapter.DownloadViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        final AlertDialog dialog = new AlertDialog.Builder(ResourceUtils.getCurrentActivity(),
                R.style.AppTheme_AlertDialogWindow).create();
        // With no window there is nowhere to put the custom layout, so nothing is shown.
        if (dialog.getWindow() == null) {
            return;
        }
        // The custom layout is installed after show(), and every findViewById below needs it to be
        // in place first.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_delete_download);
        ((TextView) dialog.getWindow().findViewById(R.id.tv_title))
                .setText(holder.deleteButton.getContext().getString(R.string.center_delete_download));
        ((TextView) dialog.getWindow().findViewById(R.id.tv_content))
                .setText(holder.deleteButton.getContext().getString(R.string.sure_delete_download));
        dialog.getWindow().findViewById(R.id.bt_sure).setOnClickListener(
                new DialogConfirmListener(this, dialog));
        dialog.getWindow().findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
