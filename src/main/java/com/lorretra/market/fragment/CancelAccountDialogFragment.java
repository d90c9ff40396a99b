/*
 * Shows a dialog that deletes the logged-in account once the user enters the password, enters an
 * SMS code sent to the bound phone and ticks the agreement box. createView inflates the layout and
 * finds the views, and initViews relies on those views to clear the inputs and wire the buttons.
 * The finish button validates locally and opens a confirmation dialog. Only that dialog's confirm
 * path calls submitCancelAccount, whose response is mapped to toasts on the UI thread. The SMS
 * button starts a countdown that onDestroyView cancels, and a successful cancellation dismisses
 * the dialog and notifies the optional AccountCancelListener.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.helper.Navigator;
import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.xysdk.utils.ToastUtil;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.BaseActivity;
import com.lorretra.xysdk.bean.BaseResultBean;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.tools.EventReporter;
import com.lorretra.xysdk.tools.CountDownButtonTimer;
import com.lorretra.xysdk.tools.ResourceUtils;

import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.market.callback.AccountCancelListener;
import com.lorretra.xysdk.callback.ActionCallback;
import com.lorretra.xysdk.callback.ApiCallback;

public class CancelAccountDialogFragment extends BaseDialogFragment {

    private ImageView closeButton;
    private TextView accountText;
    private RelativeLayout passwordContainer;
    private EditText passwordInput;
    private RelativeLayout authContainer;
    private EditText authInput;
    private TextView authButton;
    private CheckBox agreeCheckBox;
    private TextView protocolText;
    private TextView finishButton;
    private View checkLayout;

    /**
     * Created on the first SMS request and reused after that; onDestroyView cancels and clears it,
     * so a later view builds a fresh one.
     */
    private CountDownButtonTimer smsTimer;
    private AccountCancelListener listener;
    /**
     * Reassigned with a new confirmation dialog on every showConfirmDialog call.
     */
    private CommonEnsureDialogFragment confirmDialog;

    /**
     * Builds the dialog with an empty Bundle and shows it under the tag cancel_account on the top
     * activity's fragment manager, cast to BaseActivity. When DimenUtils finds no top activity,
     * the instance is returned without being shown.
     */
    public static CancelAccountDialogFragment showCancelAccountDialog(FragmentActivity activity) {
        Bundle args = new Bundle();
        CancelAccountDialogFragment dialogFragment = new CancelAccountDialogFragment();
        dialogFragment.setArguments(args);
        AppCompatActivity topActivity = DimenUtils.getTopActivity();
        if (topActivity == null) {
            return dialogFragment;
        }

        dialogFragment.show(((BaseActivity) topActivity).getSupportFragmentManager(), "cancel_account");
        return dialogFragment;
    }

    /**
     * No arguments are read; the factory passes an empty Bundle.
     */
    @Override
    protected void initArguments(Bundle bundle) {
    }

    /**
     * Optional; with a null listener, a successful cancellation only dismisses the dialog.
     */
    public void setListener(AccountCancelListener listener) {
        this.listener = listener;
    }

    /**
     * Only the confirm button proceeds to the cancel request; cancelling the confirmation leaves
     * this dialog open with its inputs unchanged.
     */
    private void showConfirmDialog() {
        confirmDialog = CommonEnsureDialogFragment.newInstance("注销", "取消", "账户信息将被清除且无法找回，请谨慎操作！",
                "是否确认注销账号？");
        confirmDialog.setListener(new CommonEnsureDialogFragment.EnsureListener() {
            @Override
            public void onConfirm() {
                submitCancelAccount();
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.showDialog(getActivity());
    }

    /**
     * Refuses to send a code when no phone is bound, because the code goes to
     * ActivityHolder.boundPhone. Otherwise it disables the button and starts the countdown (60000
     * ms total, 1000 ms interval) before the request goes out, so the countdown runs even if
     * sending fails.
     */
    private void requestSmsCode() {
        if (TextUtils.isEmpty(ActivityHolder.boundPhone)) {
            ToastUtil.showTip(getContext(), "xy_tips_bing_phone_and_cancel_account");
            return;
        }

        authButton.setClickable(false);
        if (smsTimer == null) {
            smsTimer = new CountDownButtonTimer(60000, 1000, authButton, getContext());
        }
        smsTimer.start();
        sendSmsCode(ActivityHolder.boundPhone, "6");
    }

    /**
     * Reports the event, then sends the account from ActivityHolder with the untrimmed password
     * and code text. The finish button has already checked that both are non-empty before the
     * confirmation appeared.
     */
    private void submitCancelAccount() {
        EventReporter.report(getContext(), "cancelaccount", "23", "");
        ApiClient.cancelAccount(ActivityHolder.account, passwordInput.getText().toString(),
                authInput.getText().toString(), new ApiCallback<BaseResultBean>() {
            @Override
            public void onFailure(final int code, String msg) {
                // The callback's outcome is posted through ActivityHolder's activity so toasts run
                // on the UI thread. Failure code 1 gets the network-error toast, and any other
                // code gets the request-error toast.
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (1 == code) {
                            ToastUtil.showNetError(getContext());
                        } else {
                            ToastUtil.showRequestError(getContext());
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final BaseResultBean result) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Result codes are tested in order: -19, -8 and -4 each get a specific
                        // tip, any other nonzero code gets the generic failure toast, and only 0
                        // reaches success. For example, rc -4 shows xy_tips_password_error and
                        // leaves the dialog open for another try.
                        int rc = result.getRc();
                        if (rc == -19) {
                            ToastUtil.showTip(getContext(), "xy_tips_xyb_exist_not_allow_cancel_account");
                            return;
                        }

                        if (rc == -8) {
                            ToastUtil.showAuthCodeError(getContext());
                            return;
                        }

                        if (rc == -4) {
                            ToastUtil.showTip(getContext(), "xy_tips_password_error");
                            return;
                        }

                        if (rc != 0) {
                            ToastUtil.showFailed(getContext());
                            return;
                        }
                        // Dismissal and the listener call are deferred to the toast's action
                        // callback rather than run here.
                        ToastUtil.showResWithCallback(getContext(), "xy_tips_cancel_account_success",
                                new ActionCallback() {
                            @Override
                            public void onAction() {
                                dismiss();
                                if (listener != null) {
                                    listener.onAccountCancelled();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Posts the SMS outcome to the UI thread. Any failure, whatever its code, shows the
     * network-error toast, and a response shows a toast chosen by its success flag.
     */
    private void sendSmsCode(String phone, String type) {
        ApiClient.sendSmsCode(phone, type, new ApiCallback<SmsInfoBean>() {
            @Override
            public void onFailure(int code, String msg) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showNetError(getContext());
                    }
                });
            }

            @Override
            public void onSuccess(final SmsInfoBean result) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showSmsResult(getContext(), result.getSuccess());
                    }
                });
            }
        });
    }

    @Override
    protected String getPageName() {
        return "app_user_center";
    }

    /**
     * Fixes the window width to the xy_dialog_width_370 dimension in pixels, with the height
     * wrapping content. This is done after super.onStart() so it applies to the dialog that call
     * shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        int ewidth = getResources().getDimensionPixelSize(R.dimen.xy_dialog_width_370);
        getDialog().getWindow().setLayout(ewidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Stops a running countdown before the views go away, since the timer was built with
     * authButton. Nulling it makes the next request create a new timer.
     */
    @Override
    public void onDestroyView() {
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Clears both inputs and sets every listener. The account line is the xy_account string
     * followed by ActivityHolder.account.
     */
    @Override
    protected void initViews() {
        checkLayout.setVisibility(View.VISIBLE);
        accountText.setText(ResourceStrings.getString(accountText.getContext(), "xy_account") + ActivityHolder.account);
        passwordInput.setText("");
        authInput.setText("");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Mirrors each input's focus as the hovered state of its surrounding container.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hover) {
                passwordContainer.setHovered(hover);
            }
        });
        authInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hover) {
                authContainer.setHovered(hover);
            }
        });

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openUserAgreement(getActivity(), "cancelaccount");
            }
        });

        // The checks run in order: agreement box, then password, then SMS code. The first failure
        // shows its message and stops, and the confirmation dialog opens only when all pass. The
        // agreement message joins a fixed prefix with the protocol text as displayed.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeCheckBox.isChecked()) {
                    ToastUtil.showText(getContext(), "请阅读并同意" + protocolText.getText().toString());
                    return;
                }

                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    ToastUtil.showTip(getContext(), "xy_tips_password_empty");
                    return;
                }
                if (TextUtils.isEmpty(authInput.getText().toString())) {
                    ToastUtil.showTip(getContext(), "xy_tips_pls_fill_phone_auth");
                    return;
                }

                showConfirmDialog();
            }
        });
    }

    /**
     * Inflates the layout, keeps it in rootView and looks up each view by name through
     * ResourceUtils. agreeCheckBox and protocolText use getIdentifier with type id; the rest use
     * getId.
     */
    @Override
    protected View createView() {
        rootView = View.inflate(getContext(), R.layout.xy_cancel_account_layout, null);
        closeButton = rootView.findViewById(ResourceUtils.getId(getContext(), "btn_close"));
        accountText = rootView.findViewById(ResourceUtils.getId(getContext(), "tv_account"));
        passwordContainer = rootView.findViewById(ResourceUtils.getId(getContext(), "container_password"));
        passwordInput = rootView.findViewById(ResourceUtils.getId(getContext(), "et_password"));
        authContainer = rootView.findViewById(ResourceUtils.getId(getContext(), "container_auth"));
        authInput = rootView.findViewById(ResourceUtils.getId(getContext(), "et_auth"));
        authButton = rootView.findViewById(ResourceUtils.getId(getContext(), "btn_auth"));
        agreeCheckBox = rootView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "chk_agree"));
        protocolText = rootView.findViewById(ResourceUtils.getIdentifier(getContext(), "id", "tv_protocol"));
        finishButton = rootView.findViewById(ResourceUtils.getId(getContext(), "btn_finish"));
        checkLayout = rootView.findViewById(ResourceUtils.getId(getContext(), "ll_check"));
        return rootView;
    }
}
