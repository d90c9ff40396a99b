/*
 * A two-button confirm dialog whose content the caller fills in. bindViews finds the title, the
 * message and the two buttons, and the getters hand them out so the caller can set texts and the
 * confirm listener after show(). initData sets nothing, so any text comes from the layout or from
 * the caller.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * Title, message, cancel and confirm. Cancel only dismisses; the caller sets the confirm action.
 * The views exist once show() has run.
 */
public class ConfirmDialog extends BaseDialog {

    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;

    public ConfirmDialog(Context context) {
        super(context, "XYSDKDialogTheme");
    }

    /**
     * Returns null until bindViews has run, as do the other getters.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getCancelView() {
        return cancelButton;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    /**
     * Same view as getConfirmButton; either name may be used.
     */
    public TextView getConfirmView() {
        return confirmButton;
    }

    @Override
    protected String getLayoutName() {
        return "xy_dialog_confirm";
    }

    @Override
    protected void bindViews(Window window) {
        titleView = window.findViewById(ResourceUtils.getViewId(getContext(), "tv_title"));
        messageView = window.findViewById(ResourceUtils.getViewId(getContext(), "tv_message"));
        cancelButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_cancel"));
        confirmButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_confirm"));
    }

    /**
     * Nothing to load, because all content is set from outside through the getters.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
