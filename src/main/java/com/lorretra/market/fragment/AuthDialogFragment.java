/*
 * Shows a dialog for identity verification by name and id number. initViews first checks whether a
 * name and masked id are already held. If they are not, it fetches the stored id info: when the
 * server has both values they are shown masked and locked, and otherwise input and submission are
 * enabled. submit validates the fields and sends them with an AuthResultCallback, whose success
 * path calls fillMaskedInfo and the listener given to setCallback. Server callbacks switch to the
 * UI thread of ActivityHolder.currentActivity before touching views, and createView must run
 * before initViews because the listeners attach to its views.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.R;

import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.xysdk.utils.ToastUtil;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.market.activity.BaseActivity;
import com.lorretra.xysdk.bean.IdInfoBean;
import com.lorretra.xysdk.tools.IdCardValidator;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.SDKEditView;

import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.callback.AuthCompleteListener;

import com.lorretra.xysdk.ui.view.TipsDialog;

/**
 * 实名认证
 */
public class AuthDialogFragment extends BaseDialogFragment {

    /**
     * realName keeps the full name, but maskedIdNumber keeps only the masked id. Once both are
     * set, initViews locks the form and skips the server fetch.
     */
    private String realName;
    private String maskedIdNumber;
    private RelativeLayout nameContainer;
    private SDKEditView nameInput;
    private RelativeLayout idContainer;
    private SDKEditView idInput;
    private ImageView closeButton;
    private TextView submitButton;
    /**
     * Read by AuthSuccessRunnable after a successful submission; when it is null, no listener is
     * notified and the user flag is left unchanged.
     */
    AuthCompleteListener callback;

    /**
     * Shows the dialog on the top activity's fragment manager under the tag user_auth, casting
     * that activity to BaseActivity. When there is no top activity, the fragment is returned
     * without being shown.
     */
    public static AuthDialogFragment newInstance(FragmentActivity fragmentActivity) {

        Bundle bundle = new Bundle();

        AuthDialogFragment fragment = new AuthDialogFragment();
        fragment.setArguments(bundle);

        AppCompatActivity activity = DimenUtils.getTopActivity();
        if (activity == null) {
            return fragment;
        }
        fragment.show(((BaseActivity) activity).getSupportFragmentManager(), "user_auth");
        return fragment;
    }

    /**
     * The checks run in order and stop at the first failure, each showing a 2-second tip: first an
     * empty field, then a name shorter than 2 characters, then an id rejected by IdCardValidator.
     * Only input that passes all three is sent.
     */
    private void submit() {

        String name = nameInput.getText().toString();
        String idNumber = idInput.getText().toString();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {

            String error = ResourceStrings.getString(getContext(), "xy_tips_id_error_1");
            new TipsDialog(getContext(), "XYTipsDialog")
                    .setDimAmount2(0.25f)
                    .setDuration(2000)
                    .setPlaceholderVisible(true)
                    .showTips(error);
            return;
        }

        if (name.length() < 2) {
            String error = ResourceStrings.getString(getContext(), "xy_tips_id_error_3");
            new TipsDialog(getContext(), "XYTipsDialog")
                    .setDimAmount2(0.25f)
                    .setDuration(2000)
                    .setPlaceholderVisible(true)
                    .showTips(error);
            return;
        }

        if (!IdCardValidator.isValid(idNumber)) {
            String error = ResourceStrings.getString(getContext(), "xy_tips_id_error_2");
            new TipsDialog(getContext(), "XYTipsDialog")
                    .setDimAmount2(0.25f)
                    .setDuration(2000)
                    .setPlaceholderVisible(true)
                    .showTips(error);
            return;
        }

        // The raw name and id travel with the callback so the success path can mask and lock them.
        ApiClient.submitIdAuth(name, idNumber, new AuthResultCallback(this, name, idNumber));
    }

    /**
     * Masks every character of the name except the last, and every character of the id except the
     * first and last; for example the name "abc" shows as "**c" and the id "ABCDEFG" as "A*****G".
     * An empty part is skipped, but the form is locked and the submit button hidden in every case.
     * Must run on the UI thread.
     */
    final void fillMaskedInfo(String name, String idNumber) {
        if (!TextUtils.isEmpty(name)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < name.length() - 1; i++) {
                stringBuilder.append("*");
            }

            stringBuilder.append(name.substring(name.length() - 1));
            nameInput.setText(stringBuilder);
            realName = name;
        }

        if (!TextUtils.isEmpty(idNumber)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(idNumber.substring(0, 1));

            for (int i = 1; i < idNumber.length() - 1; i++) {
                stringBuilder.append("*");
            }

            stringBuilder.append(idNumber.substring(idNumber.length() - 1));
            idInput.setText(stringBuilder);
            maskedIdNumber = stringBuilder.toString();
        }

        nameInput.setEnabled(false);
        nameInput.setClearIconVisible(false);
        idInput.setEnabled(false);
        submitButton.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // These fields are set only by an earlier fillMaskedInfo on this same instance, so a fresh
        // dialog always takes the fetch branch.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(maskedIdNumber)) {
            nameInput.setEnabled(false);
            idInput.setEnabled(false);
            submitButton.setVisibility(View.GONE);


        } else {

            // The submit button has no click listener until this request answers, so taps made
            // before then do nothing.
            ApiClient.getIdInfo(new ApiCallback<IdInfoBean>() {

                @Override
                public void onError(int responseCode, String message) {
                    // After a failed fetch the user can still submit, but the focus highlight
                    // listeners are not attached.
                    ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showNetError(getContext());
                            submitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submit();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onSuccess(IdInfoBean bean) {

                    ActivityHolder.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String name = bean.getIdcard().getName();
                            String idNumber = bean.getIdcard().getIdnumber();

                            // When the server already holds both values, the submit listener is
                            // never attached and the form stays read-only.
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idNumber)) {
                                fillMaskedInfo(name, idNumber);
                                return;
                            }

                            nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    nameContainer.setHovered(hasFocus);
                                }
                            });

                            idInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    idContainer.setHovered(hasFocus);
                                }
                            });

                            submitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submit();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.dialog_auth, null);

        // Views are looked up by resource name through ResourceUtils, not by generated ids.
        nameContainer = rootView.findViewById(ResourceUtils.getResId(getContext(), "container_name"));
        nameInput = rootView.findViewById(ResourceUtils.getResId(getContext(), "et_name"));
        idContainer = rootView.findViewById(ResourceUtils.getResId(getContext(), "container_id"));
        idInput = rootView.findViewById(ResourceUtils.getResId(getContext(), "et_id"));
        TextView textView = rootView.findViewById(ResourceUtils.getResId(getContext(), "tv_content"));

        closeButton = rootView.findViewById(ResourceUtils.getResId(getContext(), "btn_close"));
        submitButton = rootView.findViewById(ResourceUtils.getResId(getContext(), "btn_submit"));
        return rootView;
    }

    @Override
    protected void initArguments(Bundle bundle) {
    }

    @Override
    protected String getPageName() {
        return "app_user_center";
    }

    public void setCallback(AuthCompleteListener callback) {
        this.callback = callback;
    }

    /**
     * Width comes from a dimension and height wraps the content; this is set in onStart because
     * the dialog window exists by then.
     */
    @Override
    public void onStart() {
        super.onStart();
        int width = getResources().getDimensionPixelSize(R.dimen.account_dialog_width);
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
