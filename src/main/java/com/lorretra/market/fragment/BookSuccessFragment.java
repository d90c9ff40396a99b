/*
 * Shows a non-cancelable booking confirmation dialog for the id passed to newInstance. createView
 * binds the confirm button and a checkbox, initViews routes confirm clicks to onConfirm, and
 * onConfirm sends a remind-state request only when the box is unchecked and then closes the
 * dialog. onStart fixes the window to a set width and height.
 */
package com.lorretra.market.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.BaseActivity;

import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.ApiClient;

/**
 * 预约弹窗
 */
public class BookSuccessFragment extends BaseDialogFragment
        implements View.OnClickListener {

    private String bookId;
    private TextView confirmButton;
    private CheckBox noRemindCheck;

    /**
     * Being non-cancelable, the dialog cannot be closed by back press or an outside touch, only by
     * the confirm button. It is shown on the top activity's fragment manager, and when there is no
     * top activity it is returned without being shown.
     */
    public static BookSuccessFragment newInstance(AppCompatActivity activity, String id) {

        Bundle bundle = new Bundle();

        BookSuccessFragment bookSuccessFragment = new BookSuccessFragment();
        bundle.putString("id", id);
        bookSuccessFragment.setArguments(bundle);

        bookSuccessFragment.setCancelable(false);

        AppCompatActivity topActivity = DimenUtils.getTopActivity();
        if (topActivity == null) {
            return bookSuccessFragment;
        }
        bookSuccessFragment.show(((BaseActivity) topActivity).getSupportFragmentManager(),
                BookSuccessFragment.class.getSimpleName());
        return bookSuccessFragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        bookId = bundle.getString("id");
    }

    /**
     * The request is not awaited: the dialog closes right away whether or not it was sent.
     */
    private void onConfirm(View view) {
        if (!noRemindCheck.isChecked()) {
            ApiClient.setRemindState(bookId, 0, new BookSuccessCallback(this));
        }

        dismiss();
    }

    @Override
    protected void initViews() {
        confirmButton.setOnClickListener(view -> onConfirm(view));
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.fragment_book_success, null);
        confirmButton = rootView.findViewById(R.id.confirm_button);
        noRemindCheck = rootView.findViewById(R.id.no_remind_check);
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "zjbb";
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both window dimensions come from resources; they are applied in onStart because the dialog
     * window exists by then.
     */
    @Override
    public void onStart() {
        super.onStart();
        int width = getResources().getDimensionPixelSize(R.dimen.book_success_dialog_width);
        int height = getResources().getDimensionPixelSize(R.dimen.book_success_dialog_height);
        getDialog().getWindow().setLayout(width, height);
    }
}
