/*
 * Dialog for changing the account password, built from three password fields, two links and a
 * submit button. createView inflates the layout and binds every view by resource name, and
 * initViews then wires listeners onto those fields, so it depends on createView having run first.
 * Submitting runs local checks, reports an event and calls ApiClient.changePassword. The result
 * comes back through ActivityHolder.activity on the UI thread. On success the encoded new password
 * is stored for ActivityHolder.account and the dialog closes after the toast. The cancel-account
 * and forgot-password links only dismiss the dialog and forward to an optional
 * FragmentActionListener.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.utils.ToastUtil;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.BaseActivity;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.ChannelUtil;
import com.lorretra.xysdk.tools.EventReporter;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.regex.Pattern;

import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.callback.ActionCallback;
import com.lorretra.market.callback.FragmentActionListener;

/**
 *  功能:
 *      + 修改密码
 */

public class ChangePwdDialogFragment extends BaseDialogFragment {

    private RelativeLayout oldPwdContainer;
    private EditText oldPwdInput;
    private RelativeLayout newPwdContainer;
    private EditText newPwdInput;
    private RelativeLayout twicePwdContainer;
    private EditText twicePwdInput;

    private ImageView closeButton;
    private TextView cancelAccountButton;
    private TextView forgetButton;
    private TextView finishButton;

    private FragmentActionListener actionListener;

    /**
     * Builds the fragment with an empty argument bundle and shows it on the fragment manager of
     * DimenUtils.getCurrentActivity(), cast to BaseActivity, under the tag "change_password". When
     * no current activity is found, the fragment is returned without being shown.
     */
    public static ChangePwdDialogFragment showDialog(FragmentActivity activity) {
        Bundle args = new Bundle();
        ChangePwdDialogFragment fragment = new ChangePwdDialogFragment();
        fragment.setArguments(args);

        AppCompatActivity ctx = DimenUtils.getCurrentActivity();
        if (ctx == null) {
            return fragment;
        }
        fragment.show(((BaseActivity) ctx).getSupportFragmentManager(), "change_password");
        return fragment;
    }

    /**
     * Reads all three fields and runs the checks in a fixed order: all filled, then new equals
     * repeat, then format. The first check that fails shows its tip and returns, so no event is
     * reported and no request is sent.
     */
    private void submitNewPassword() {
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String twicePwd = twicePwdInput.getText().toString();

        if (TextUtils.isEmpty(oldPwd)
                || TextUtils.isEmpty(newPwd)
                || TextUtils.isEmpty(twicePwd) ) {
            ToastUtil.showTip(getContext(), "xy_tips_pls_fill_all_info");
            return;
        }

        // Compared before the format check, so a typed "abc" next to "abd" gets the no-match tip
        // rather than the format tip.
        if (!newPwd.equals(twicePwd)) {
            ToastUtil.showTip(getContext(), "xy_tips_new_password_no_match");
            return;
        }

        // 6 to 18 characters: letters, digits, '_', '/' or '.'
        if (!Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$").matcher(newPwd).matches()) {
            // For example, "abc12" has only five characters, and "my pass" contains a space, so
            // each ends here even when both new fields agree.
            ToastUtil.showTip(getContext(), "xy_tips_password_format_error");
            return;
        }

        EventReporter.report(getContext(), "changepassword", "20", "");

        // Both callbacks post their UI work through ActivityHolder.activity.runOnUiThread, so
        // toasts and dismiss run on that activity's UI thread.
        ApiClient.changePassword(oldPwd, newPwd, new ApiCallback<BaseResultBean>() {
            @Override
            public void onError(int i, String s) {
                ActivityHolder.activity.runOnUiThread(() -> {
                    ToastUtil.showRequestError(getContext());
                });
            }

            @Override
            public void onSuccess(BaseResultBean result) {
                ActivityHolder.activity.runOnUiThread(() -> {
                    // The server code decides the branch. 0 saves the password and closes, -4
                    // shows the old-password tip, and any other value shows the generic failure
                    // toast while leaving the dialog open for another attempt.
                    switch (result.getRc()) {
                        case 0:
                            // The stored value is ChannelUtil.encode(newPwd), not the typed text.
                            // The dismiss is deferred to the toast's callback, so the dialog stays
                            // up until the success tip reports its action.
                            AccountStore.savePassword(ActivityHolder.account, ChannelUtil.encode(newPwd));
                            ToastUtil.showResWithCallback(getContext(), "xy_tips_change_password_success", new ActionCallback() {
                                @Override
                                public void onAction() {
                                    dismiss();
                                }
                            });
                            break;
                        case -4:
                            ToastUtil.showTip(getContext(), "xy_tips_old_password_error");
                            break;
                        default:
                            ToastUtil.showFailed(getContext());
                            break;
                    }
                });
            }
        });
    }

    @Override
    protected void initArguments(Bundle arguments) {

    }

    @Override
    protected void initViews() {
        // Each container's hovered state follows its field's focus, so whatever the layout draws
        // for hovered marks the active input.
        oldPwdInput.setOnFocusChangeListener((view, b) -> {
            oldPwdContainer.setHovered(b);
        });

        newPwdInput.setOnFocusChangeListener((view, b) -> {
            newPwdContainer.setHovered(b);
        });

        twicePwdInput.setOnFocusChangeListener((view, b) -> {
            twicePwdContainer.setHovered(b);
        });

        closeButton.setOnClickListener(view -> {
            dismiss();
        });

        // Dismisses first and then notifies. If no listener was set, the link only closes the
        // dialog.
        cancelAccountButton.setOnClickListener(view -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onCancelAccount();
            }
        });

        forgetButton.setOnClickListener(view -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onForgetPwd();
            }
        });

        // The submit button does not dismiss by itself. Only the rc 0 path closes the dialog.
        finishButton.setOnClickListener(view -> {
            submitNewPassword();
        });
    }

    @Override
    protected String getPageName() {
        return "app_user_center";
    }

    @Override
    protected View createView() {
        // rootView is the inherited field this method both fills and returns.
        rootView = View.inflate(getContext(), R.layout.dialog_change_pwd, null);

        // IDs are looked up by name through ResourceUtils at run time rather than through R.id
        // constants, so the layout's view names must match these strings.
        oldPwdContainer = rootView.findViewById(ResourceUtils.getViewId(getContext(), "container_old"));
        oldPwdInput = rootView.findViewById(ResourceUtils.getViewId(getContext(), "et_old"));
        newPwdContainer = rootView.findViewById(ResourceUtils.getViewId(getContext(), "container_new"));
        newPwdInput = rootView.findViewById(ResourceUtils.getViewId(getContext(), "et_new"));
        twicePwdContainer = rootView.findViewById(ResourceUtils.getViewId(getContext(), "container_twice"));
        twicePwdInput = rootView.findViewById(ResourceUtils.getViewId(getContext(), "et_twice"));

        closeButton = rootView.findViewById(ResourceUtils.getViewId(getContext(), "btn_close"));
        cancelAccountButton = rootView.findViewById(ResourceUtils.getViewId(getContext(), "btn_cancel_account"));
        forgetButton =  rootView.findViewById(ResourceUtils.getViewId(getContext(), "btn_forget"));
        finishButton =  rootView.findViewById(ResourceUtils.getViewId(getContext(), "btn_finish"));

        // ORing in UNDERLINE_TEXT_FLAG adds an underline and keeps the paint's existing flags.
        cancelAccountButton.getPaint().setFlags(cancelAccountButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgetButton.getPaint().setFlags(forgetButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        return rootView;
    }

    /**
     * Must be set before either link is tapped, or the tap only dismisses.
     */
    public void setActionListener(FragmentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        int widthPixels = getResources().getDimensionPixelSize(R.dimen.common_dialog_width_small);
        // The width comes from the common_dialog_width_small dimension, and -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT for the height. It is set after super.onStart(),
        // which is where DialogFragment shows its dialog and window.
        getDialog().getWindow().setLayout(widthPixels, -2);
    }
}
