/*
 * Reusable confirm dialog with a title, body text, a confirm button, a cancel button and a close
 * icon. newInstanceWithOptions packs the texts and visibility flags into arguments. initArguments
 * reads them back and falls back to string resources for empty button labels, and initViews
 * applies them to the views bound in createView. Confirm and cancel report to an EnsureListener
 * set through setListener and then dismiss. Close only dismisses. The caller shows the dialog with
 * showDialog after building it.
 */
package com.lorretra.market.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;

public class CommonEnsureDialogFragment extends BaseDialogFragment {

    /**
     * onConfirm is reached from the confirm button and onCancel from the cancel button. The close
     * icon calls neither.
     */
    public interface EnsureListener {

        void onConfirm();

        void onCancel();
    }

    String sureText;
    String cancelText;
    String contentText;
    String titleText;

    boolean showSureButton;
    boolean showCancelButton;

    EnsureListener listener;

    private TextView titleView;
    private TextView contentView;
    private TextView sureButton;
    private TextView cancelButton;
    private ImageView closeButton;


    /**
     * The listener is notified and the dialog is dismissed only when a listener is set. Without
     * one, tapping confirm leaves the dialog open, so setListener should be called before showing.
     */
    private void onSureClick(View view) {
        if (listener != null) {
            listener.onConfirm();
            dismiss();
        }
    }


    /**
     * Mirrors onSureClick: with no listener set, tapping cancel neither notifies nor closes.
     */
    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel();
            dismiss();
        }
    }

    /**
     * Close dismisses without calling the listener, so neither onConfirm nor onCancel fires.
     */
    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Shortcut that keeps both buttons visible.
     */
    public static CommonEnsureDialogFragment newInstance(
            String sureText,
            String cancelText,
            String contentText,
            String titleText) {

        return newInstanceWithOptions(sureText, cancelText, contentText, titleText, true, true);
    }

    /**
     * Only creates and configures the fragment. Nothing is shown until showDialog is called.
     */
    public static CommonEnsureDialogFragment newInstanceWithOptions(
            String sureText,
            String cancelText,
            String contentText,
            String titleText,
            boolean showSureButton,
            boolean showCancelButton) {

        Bundle args = new Bundle();

        // These keys must match initArguments. The cancel text goes under "common_ensure_dismiss".
        args.putString("common_ensure_sure", sureText);
        args.putString("common_ensure_dismiss", cancelText);
        args.putString("common_ensure_content", contentText);
        args.putString("common_ensure_title", titleText);
        args.putBoolean("common_ensure_show_sure", showSureButton);
        args.putBoolean("common_ensure_show_cancel",showCancelButton);

        CommonEnsureDialogFragment fragment = new CommonEnsureDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // The "" default makes a missing key and a null value behave like an empty string. For
        // example, newInstance(null, "", "Delete?", "Warning") labels the buttons with
        // R.string.xy_send and R.string.xy_cancel.
        if (!arguments.getString("common_ensure_sure", "").isEmpty()) {
            sureText = arguments.getString("common_ensure_sure", "");
        } else {
            sureText = getContext().getString(R.string.xy_send);
        }

        if (!arguments.getString("common_ensure_dismiss", "").isEmpty()) {
            cancelText = arguments.getString("common_ensure_dismiss", "");
        } else {
            cancelText = getContext().getString(R.string.xy_cancel);
        }

        // Unlike the button labels, content and title have no fallback. When empty they stay null
        // and their views show empty text.
        if (!arguments.getString("common_ensure_content", "").isEmpty()) {
            contentText = arguments.getString("common_ensure_content", "");
        }

        if (!arguments.getString("common_ensure_title", "").isEmpty()) {
            titleText = arguments.getString("common_ensure_title", "");
        }

        // Both default to true, matching newInstance when the keys are missing.
        showSureButton = arguments.getBoolean("common_ensure_show_sure", true);
        showCancelButton = arguments.getBoolean("common_ensure_show_cancel", true);
    }

    @Override
    protected void initViews() {
        titleView.setText(titleText);
        contentView.setText(contentText);
        sureButton.setText(sureText);
        cancelButton.setText(cancelText);
        sureButton.setOnClickListener(view -> onSureClick(view));
        cancelButton.setOnClickListener(view -> onCancelClick(view));
        closeButton.setOnClickListener(view -> onCloseClick(view));
        // GONE rather than INVISIBLE, so a hidden button also gives up its layout space.
        sureButton.setVisibility(showSureButton ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getPageName() {
        return "app_user_center";
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.fragment_dialog_common_ensure, null);
        titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_content);
        sureButton = rootView.findViewById(R.id.tv_ensure);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        closeButton = rootView.findViewById(R.id.btn_close);
        return rootView;
    }

    public void setListener(EnsureListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the static showDialog methods in the other dialogs, this one uses the activity passed
     * in, under the tag "common_ensure".
     */
    public void showDialog(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "common_ensure");
    }

    @Override
    public void onStart() {
        super.onStart();
        int widthPixels = getResources().getDimensionPixelSize(R.dimen.common_dialog_width_small);
        // Fixed width from common_dialog_width_small, and -2 (WRAP_CONTENT) for the height. It is
        // applied after super.onStart() has shown the dialog.
        getDialog().getWindow().setLayout(widthPixels, -2);
    }

}
