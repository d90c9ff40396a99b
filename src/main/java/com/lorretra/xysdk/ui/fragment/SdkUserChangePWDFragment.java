/*
 * Change-password page that also links to the account-cancellation and forgot-password pages. The
 * finish button runs submitChangePassword, which checks that all three fields are filled, that the
 * new password matches its confirmation and that it meets the format rule. It then calls
 * ApiClient.changePassword, and the reply is handled on the UI thread. Each link button creates a
 * new page, gives it this page's fragmentHost and pushes it onto that host.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.utils.ToastUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.ChannelUtil;
import com.lorretra.xysdk.tools.EventReporter;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.regex.Pattern;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.callback.ActionCallback;

public class SdkUserChangePWDFragment extends PageFragment {

    /**
     * Old, new and repeat inputs; submitChangePassword reads all three at tap time.
     */
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    private TextView cancelAccountButton;
    private TextView forgetButton;
    private TextView finishButton;

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_change_password");
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void findViews(View view) {
        RelativeLayout oldPwdContainer = view.findViewById(ResourceUtils.getId(getContext(), "container_old"));
        oldPasswordEdit = view.findViewById(ResourceUtils.getId(getContext(), "et_old"));
        RelativeLayout newPwdContainer = view.findViewById(ResourceUtils.getId(getContext(), "container_new"));
        newPasswordEdit = view.findViewById(ResourceUtils.getId(getContext(), "et_new"));
        RelativeLayout confirmPwdContainer = view.findViewById(ResourceUtils.getId(getContext(), "container_twice"));
        confirmPasswordEdit = view.findViewById(ResourceUtils.getId(getContext(), "et_twice"));
        ImageView closeImageView = view.findViewById(ResourceUtils.getId(getContext(), "btn_close"));
        cancelAccountButton = view.findViewById(ResourceUtils.getId(getContext(), "btn_cancel_account"));
        forgetButton = view.findViewById(ResourceUtils.getId(getContext(), "btn_forget"));
        finishButton = view.findViewById(ResourceUtils.getId(getContext(), "btn_finish"));
    }

    @Override
    public void updateViews() {

    }

    @Override
    protected void setupViews() {
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChangePassword();
            }
        });
        cancelAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 注销账号
                // Each tap builds a fresh page rather than reusing an earlier one.
                PageFragment fragment = new SdkUserCancelAccountFragment();
                // The host is set before pushFragment, so the new page has it from its first use.
                fragment.setFragmentHost(fragmentHost);
                fragmentHost.pushFragment(fragment);
            }
        });
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 忘记密码
                PageFragment fragment = new SdkUserChangeForgetPwdFragment();
                // Same order as above: the host is attached before the push.
                fragment.setFragmentHost(fragmentHost);
                fragmentHost.pushFragment(fragment);
            }
        });
    }

    /**
     * 改密码
     */
    private void submitChangePassword() {
        // Values are not trimmed, so a space counts as a character: " " passes the empty check,
        // and "abc 123" then fails the format rule.
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String enterPassword = confirmPasswordEdit.getText().toString();
        // Checks run in order: any empty field, then a mismatch, then the format. For example,
        // "abc123" against "abc124" stops at the mismatch tip without reaching the format check.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(enterPassword)) {
            ToastUtil.showRes(getContext(), "xy_tips_pls_fill_all_info");
        } else if (!newPassword.equals(enterPassword)) {
            ToastUtil.showRes(getContext(), "xy_tips_new_password_no_match");
        } else {
            // Same rule as the forgot-password page: 6 to 18 letters, digits, underscores, slashes
            // or dots. The confirmation needs no separate check because it already equals the new
            // password here.
            Pattern patternPwd = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
            boolean validPwd = patternPwd.matcher(newPassword).matches();
            if (!validPwd) {
                ToastUtil.showRes(getContext(), "xy_tips_password_format_error");
                return;
            }

            // Reported only once every check passes, just before the request.
            EventReporter.report(getContext(), "changepassword", "20", "");
            // Only the old and new passwords are sent; the account used when the result is stored
            // comes from ActivityHolder.
            ApiClient.changePassword(oldPassword, newPassword, new ApiCallback<BaseResultBean>() {
                @Override
                public void onError(int rc, String message) {
                    // Any transport error shows the same request-error toast, whatever its code.
                    ActivityHolder.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showRequestError(getContext());
                        }
                    });
                }

                @Override
                public void onResult(BaseResultBean result) {
                    // newPassword is captured from the enclosing method, so the value saved is
                    // exactly the one that was sent.
                    ActivityHolder.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (result.getRc()) {
                                case 0:
                                    // On code 0 the encoded new password is saved for the current
                                    // account before the success toast, whose action is empty.
                                    AccountStore.savePassword(ActivityHolder.account, ChannelUtil.encode(newPassword));
                                    ToastUtil.showResWithCallback(getContext(), "xy_tips_change_password_success", new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                        }
                                    });
                                    break;
                                // Code -4 shows the wrong-old-password tip; every other code falls
                                // through to the unknown-error toast.
                                case -4:
                                    ToastUtil.showRes(getContext(), "xy_tips_old_password_error");
                                    break;
                                default:
                                    ToastUtil.showUnknownError(getContext());
                            }
                        }
                    });
                }
            });
        }
    }
}
