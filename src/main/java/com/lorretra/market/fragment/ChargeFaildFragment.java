/*
 * Non-cancelable dialog that shows a result message passed in by the caller. showDialog stores the
 * message in the arguments, and initArguments copies it into resultMessage. initViews then puts it
 * in the message view and makes OK and close both dismiss the dialog.
 */
package com.lorretra.market.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.BaseActivity;

import com.lorretra.market.utils.DimenUtils;

public class ChargeFaildFragment extends BaseDialogFragment implements View.OnClickListener {

    ImageView closeButton;
    private TextView okButton;
    private TextView messageView;

    String resultMessage;

    private void onOkClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Presents the dialog on the current BaseActivity from DimenUtils.getCurrentActivity(), tagged
     * with the class's simple name. If no activity is current, the fragment is returned unshown.
     */
    public static ChargeFaildFragment showDialog(AppCompatActivity activity, String result) {

        Bundle args = new Bundle();
        ChargeFaildFragment fragment = new ChargeFaildFragment();
        // Stored under "id" and read back by initArguments. setCancelable(false) stops back and
        // outside touches from closing it.
        args.putString("id", result);
        fragment.setArguments(args);
        fragment.setCancelable(false);

        AppCompatActivity ctx = DimenUtils.getCurrentActivity();
        if (ctx == null) {
            return fragment;
        }
        fragment.show(((BaseActivity) ctx).getSupportFragmentManager(), ChargeFaildFragment.class.getSimpleName());
        return fragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        // A missing key leaves resultMessage null, and the message view then shows empty text.
        resultMessage = arguments.getString("id");
    }

    @Override
    protected void initViews() {
        // OK and close behave the same: both only dismiss. Because setCancelable(false) was set,
        // these two buttons are the only way out.
        okButton.setOnClickListener(view -> onOkClick(view));
        closeButton.setOnClickListener(view -> onCloseClick(view));
        messageView.setText(resultMessage);
    }

    @Override
    protected String getPageName() {
        return "zjbb";
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.fragment_dialog_charge_failed, null);
        okButton = rootView.findViewById(R.id.btn_ok);
        closeButton = rootView.findViewById(R.id.btn_close);
        messageView = rootView.findViewById(R.id.tv_result_message);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
    }
}
