/*
 * Shows a confirmation dialog with a transparent window background that Back cannot close. Its two
 * buttons report the user's choice to a ChoiceCallback and then dismiss the dialog. The layout and
 * both button ids are looked up by name through ResourceUtils when the dialog is created.
 */
package com.lorretra.xysdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * 二次确认对话框
 */
public class EnsureDialog extends AlertDialog {
    /**
     * May be null, in which case both buttons only dismiss the dialog.
     */
    private ChoiceCallback listener;

    public EnsureDialog(Context context, ChoiceCallback listener){
        super(context);
        // Cancelling is disabled, so Back and outside touches do not close the dialog and one of
        // the two buttons decides.
        this.setCancelable(false);
        this.listener = listener;
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "xysdk_ensure_dialog"));
        findViewById(ResourceUtils.getViewId(getContext(), "xysdk_ensure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Choice 0 is the confirm button and 1 is the cancel button below. The
                    // callback runs before dismiss in both cases.
                    listener.onChoice(0);
                }
                EnsureDialog.this.dismiss();
            }
        });
        findViewById(ResourceUtils.getViewId(getContext(), "xysdk_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChoice(1);
                }
                EnsureDialog.this.dismiss();
            }
        });
    }

    /**
     * Package-private, so only classes in this package can supply a callback.
     */
    interface ChoiceCallback {
        void onChoice(int choice);
    }
}
