/*
 * Changes the account password. It first checks that all three fields are filled, that the new
 * password equals its confirmation and that it fits a 6-to-18 character pattern, and only then
 * calls ApiClient.changePassword. On result code 0 it stores the username with an MD5 of the new
 * password in AccountStore, then dismisses the dialog after the success tip. The two link buttons
 * close the dialog and hand off to a ViewListener: the cancel-account button calls onHide and the
 * forget button calls onShow.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.api.ApiClient;
import com.lorretra.xysdk.api.SdkConfig;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.callback.OperationStatus;
import com.lorretra.xysdk.callback.Task;
import com.lorretra.xysdk.callback.ViewListener;
import com.lorretra.xysdk.helper.TipHelper;
import com.lorretra.xysdk.tools.AccountStore;
import com.lorretra.xysdk.tools.AppUtils;
import com.lorretra.xysdk.tools.ReportHelper;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.regex.Pattern;

public class ChangePasswordDialog extends BaseDialog {
    private RelativeLayout oldPasswordContainer;
    private EditText oldPasswordInput;
    private RelativeLayout newPasswordContainer;
    private EditText newPasswordInput;
    private RelativeLayout confirmContainer;
    private EditText confirmInput;
    private TextView closeButton;
    private TextView cancelAccountButton;
    private TextView forgetButton;
    private TextView finishButton;

    /**
     * Optional; when it is null, the two link buttons only close this dialog.
     */
    private ViewListener listener;

    public ChangePasswordDialog(Context context) {
        super(context);
    }

    private void submitChange() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmInput.getText().toString();

        // Emptiness is checked first, so two blank new-password fields are reported as missing
        // rather than as a match.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            TipHelper.showResourceTip(getContext(), "xy_tips_pls_fill_all_info");
            return;
        }

        // The comparison is exact and untrimmed, so a trailing space in only one of the fields
        // fails here.
        if (!newPassword.equals(confirmPassword)) {
            TipHelper.showResourceTip(getContext(), "xy_tips_new_password_no_match");
            return;
        }

        // Letters, digits, underscore, slash and dot are allowed, 6 to 18 characters long. For
        // example, "abc12" fails on length, "pass word1" fails on the space, and "my_pass.01"
        // passes. Only the new password is checked.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
        if (!pattern.matcher(newPassword).matches()) {
            TipHelper.showResourceTip(getContext(), "xy_tips_password_format_error");
            return;
        }

        ReportHelper.reportClick(getContext(), "changepassword", "20", "");
        ApiClient.changePassword(oldPassword, newPassword, new OperationStatus<BaseResultBean>() {
            @Override
            public void onSuccess(final BaseResultBean data) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (data.getRc()) {
                            case 0:
                                // The hash is stored before the tip is shown, so it is saved even
                                // if the tip's task never runs.
                                AccountStore.saveAccount(SdkConfig.username, AppUtils.md5(newPassword));
                                TipHelper.showResourceTipWithCallback(getContext(), "xy_tips_change_password_success",
                                        new Task() {
                                            @Override
                                            public void execute() {
                                                ChangePasswordDialog.this.dismiss();
                                            }
                                        });
                                break;

                            // Code -4 maps to the old-password tip, and any other code except 0
                            // gets the unknown-error tip.
                            case -4:
                                TipHelper.showResourceTip(getContext(), "xy_tips_old_password_error");
                                break;

                            default:
                                TipHelper.showUnknownError(getContext());
                                break;
                        }
                    }
                });
            }

            @Override
            public void setState(int status, String msg) {
                SdkConfig.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every failure status is shown as a network error here, whatever its
                        // value.
                        TipHelper.showNetworkError(getContext());
                    }
                });
            }
        });
    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void initData() {
        oldPasswordInput.setText("");
        newPasswordInput.setText("");
        confirmInput.setText("");
    }

    @Override
    protected void initEvents() {
        oldPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                oldPasswordContainer.setHovered(hasFocus);
            }
        });

        newPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                newPasswordContainer.setHovered(hasFocus);
            }
        });

        confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                confirmContainer.setHovered(hasFocus);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordDialog.this.dismiss();
            }
        });

        cancelAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener is called, and the same order is used
                // for the forget button.
                ChangePasswordDialog.this.dismiss();
                if (listener != null) {
                    listener.onHide();
                }
            }
        });

        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordDialog.this.dismiss();
                if (listener != null) {
                    listener.onShow();
                }
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChange();
            }
        });
    }

    @Override
    public void bindViews(Window window) {
        oldPasswordContainer = window.findViewById(ResourceUtils.getViewId(getContext(), "container_old"));
        oldPasswordInput = window.findViewById(ResourceUtils.getViewId(getContext(), "et_old"));
        newPasswordContainer = window.findViewById(ResourceUtils.getViewId(getContext(), "container_new"));
        newPasswordInput = window.findViewById(ResourceUtils.getViewId(getContext(), "et_new"));
        confirmContainer = window.findViewById(ResourceUtils.getViewId(getContext(), "container_twice"));
        confirmInput = window.findViewById(ResourceUtils.getViewId(getContext(), "et_twice"));
        closeButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_close"));
        cancelAccountButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_cancel_account"));
        forgetButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_forget"));
        finishButton = window.findViewById(ResourceUtils.getViewId(getContext(), "btn_finish"));

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint's existing flags and adds an underline to
        // both link-style buttons.
        cancelAccountButton.getPaint().setFlags(cancelAccountButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgetButton.getPaint().setFlags(forgetButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public String getLayoutName() {
        // Name of this dialog's layout resource; it must contain the view names looked up in
        // bindViews.
        return "xy_dialog_change_password";
    }
}
