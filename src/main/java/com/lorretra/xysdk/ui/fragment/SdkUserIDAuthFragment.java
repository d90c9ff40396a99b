/*
 * Real-name verification form that either shows an already-verified name and ID number masked and
 * locked, or lets the user submit new ones. setupViews first checks for values cached by
 * showMaskedInfo, then calls getIdInfo; the submit button is wired to submitAuth only when the
 * server has no complete record. submitAuth validates the input locally and sends it with an
 * AuthCallback, whose success task calls showMaskedInfo here and notifies authListener.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.utils.ResourceStrings;
import com.lorretra.xysdk.utils.ToastUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.IdInfoBean;
import com.lorretra.xysdk.tools.IdCardValidator;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.view.SDKEditView;

import com.lorretra.xysdk.api.ActivityHolder;
import com.lorretra.xysdk.api.ApiClient;

import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.callback.AuthCompleteListener;

import com.lorretra.xysdk.ui.view.TipsDialog;

public class SdkUserIDAuthFragment extends PageFragment {

    private SDKEditView nameEdit;
    private SDKEditView idEdit;
    private TextView submitButton;
    private String realName;
    private String idNumber;
    /**
     * Notified by AuthSuccessTask after a successful submission; the user-flag update there
     * happens only when this is set.
     */
    AuthCompleteListener authListener;

    @Override
    protected void findViews(View view) {
        RelativeLayout nameContainer = view.findViewById(ResourceUtils.getViewId(getContext(), "container_name"));
        nameEdit = view.findViewById(ResourceUtils.getViewId(getContext(), "et_name"));
        RelativeLayout idContainer = view.findViewById(ResourceUtils.getViewId(getContext(), "container_id"));
        idEdit = view.findViewById(ResourceUtils.getViewId(getContext(), "et_id"));
        TextView contentView = view.findViewById(ResourceUtils.getViewId(getContext(), "tv_content"));
        submitButton = view.findViewById(ResourceUtils.getViewId(getContext(), "btn_submit"));
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_sdk_id_auth");
    }

    @Override
    protected void setupViews() {
        // Both fields are set only by showMaskedInfo, so a form already shown as verified is
        // locked again without another network request.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNumber)) {
            nameEdit.setEnabled(false);
            idEdit.setEnabled(false);
            submitButton.setVisibility(View.GONE);
            return;
        }

        // Until this request succeeds with no existing record, the submit button has no click
        // listener and tapping it does nothing.
        ApiClient.getIdInfo(new ApiCallback<IdInfoBean>() {
            @Override
            public void onSuccess(final IdInfoBean result) {
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        String name = result.getIdcard().getName();
                        String idNumber = result.getIdcard().getIdnumber();

                        // A record counts as verified only when both name and number are
                        // non-empty; a partial record leaves the form editable.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idNumber)) {
                            showMaskedInfo(name, idNumber);
                            return;
                        }

                        // 提交实名认证
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitAuth();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure only a network-error toast appears, and the button stays without a
                // listener.
                ActivityHolder.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.showNetError(getContext());
                    }
                });
            }
        });
    }

    /**
     * Checks run in order, and the first one that fails shows its tip for 2000 ms and stops: an
     * empty field gives error_1, a name shorter than 2 characters such as "A" gives error_3, and a
     * number rejected by IdCardValidator gives error_2. Only input that passes all three checks is
     * sent.
     */
    private void submitAuth() {
        String name = nameEdit.getText().toString();
        String idNumber = idEdit.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            String message = ResourceStrings.getString(getContext(), "xy_tips_id_error_1");
            new TipsDialog(getContext(), "XYTipsDialog")
                    .setDimAmount2(0.25F)
                    .setDuration(2000)
                    .setPlaceholderVisible(true)
                    .showTips(message);
            return;
        }
        if (name.length() < 2) {
            String message = ResourceStrings.getString(getContext(), "xy_tips_id_error_3");
            new TipsDialog(getContext(), "XYTipsDialog")
                    .setDimAmount2(0.25F)
                    .setDuration(2000)
                    .setPlaceholderVisible(true)
                    .showTips(message);
            return;
        }
        if (!IdCardValidator.isValid(idNumber)) {
            String message = ResourceStrings.getString(getContext(), "xy_tips_id_error_2");
            new TipsDialog(getContext(), "XYTipsDialog")
                    .setDimAmount2(0.25F)
                    .setDuration(2000)
                    .setPlaceholderVisible(true)
                    .showTips(message);
            return;
        }

        // 提交实名认证
        ApiClient.submitIdAuth(name, idNumber, new AuthCallback(this, name, idNumber));
    }


    @Override
    protected void readArguments(Bundle bundle) {
    }


    @Override
    protected void loadData() {

    }

    /**
     * Replaces every character of the name except the last with "*", so "ABC" becomes "**C". Keeps
     * the first and last characters of the number, so "12345" becomes "1***5". Then it disables
     * both fields and hides the submit button.
     */
    final void showMaskedInfo(String name, String id) {
        if (!TextUtils.isEmpty(name)) {
            StringBuilder nameBuilder = new StringBuilder();
            for (int i = 0; i < name.length() - 1; i++) {
                nameBuilder.append("*");
            }
            nameBuilder.append(name.substring(name.length() - 1));
            nameEdit.setText(nameBuilder);
            // realName keeps the plain name, while idNumber below keeps the masked text; once both
            // are non-empty, setupViews skips the request.
            realName = name;
        }

        if (!TextUtils.isEmpty(id)) {
            StringBuilder idBuilder = new StringBuilder();
            idBuilder.append(id.substring(0, 1));
            for (int i = 1; i < id.length() - 1; i++) {
                idBuilder.append("*");
            }
            idBuilder.append(id.substring(id.length() - 1));
            idEdit.setText(idBuilder);
            idNumber = idBuilder.toString();
        }
        // Locking runs even when both arguments are empty, so the form ends up disabled either
        // way.
        nameEdit.setEnabled(false);
        nameEdit.setClearIconVisible(false);
        idEdit.setEnabled(false);
        // 已认证直接隐藏提交按钮
        submitButton.setVisibility(View.GONE);
    }


    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onInvisible() {

    }


}
