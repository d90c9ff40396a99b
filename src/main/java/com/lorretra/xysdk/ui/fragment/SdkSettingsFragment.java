/*
 * Runs an account settings page: it shows a masked phone number, opens password, ID and phone
 * sub-pages, confirms logout, and drives the floating-window switch. loadData wires every listener
 * and writes into views, so findViews must have run first. Turning the switch on shows the
 * floating window at once, but turning it off waits for a confirm dialog, and the switch goes back
 * on if the dialog closes without confirmation. Sub-pages are created on first tap and reused
 * afterwards.
 */
package com.lorretra.xysdk.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.view.FloatStateStore;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.model.XyToggleSwitchView;
import com.lorretra.xysdk.tools.ResourceUtils;

import com.lorretra.xysdk.api.ActivityHolder;

import com.lorretra.xysdk.ui.view.ConfirmDialog;

public class SdkSettingsFragment extends PageFragment {
    TextView phoneText;
    View changePwdRow, idAuthRow, changePhoneRow, logoutRow;
    private SdkUserChangePhoneFragment changePhoneFragment;
    private SdkUserChangePWDFragment changePwdFragment;
    private SdkUserIDAuthFragment idAuthFragment;
    private ConfirmDialog confirmDialog;
    XyToggleSwitchView toggleSwitch;
    /**
     * Reset each time the close dialog opens and set only by its confirm button; the dismiss
     * listener reads it to decide whether to undo the switch change.
     */
    private boolean floatCloseConfirmed = false;

    @Override
    protected void setupViews() {
    }

    @Override
    protected void loadData() {
        // 显示手机号（中间四位隐藏）
        if (ActivityHolder.phoneNumber != null && !ActivityHolder.phoneNumber.isEmpty()) {
            // Keeps the first three characters and everything from index 7: "12345678901" becomes
            // "123****8901". A number shorter than 7 characters throws
            // StringIndexOutOfBoundsException.
            phoneText.setText(ActivityHolder.phoneNumber.substring(0, 3) + "****" + ActivityHolder.phoneNumber.substring(7));
        }

        changePwdRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created once and given the current host; later taps push the same instance
                // again.
                if (changePwdFragment == null) {
                    changePwdFragment = new SdkUserChangePWDFragment();
                    changePwdFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(changePwdFragment);
            }
        });

        idAuthRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idAuthFragment == null) {
                    idAuthFragment = new SdkUserIDAuthFragment();
                    idAuthFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(idAuthFragment);
            }
        });

        changePhoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changePhoneFragment == null) {
                    changePhoneFragment = new SdkUserChangePhoneFragment();
                    changePhoneFragment.setFragmentHost(fragmentHost);
                }
                fragmentHost.pushFragment(changePhoneFragment);
            }
        });

        logoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. Confirming logs out and then finishes the
                // hosting activity.
                confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.show();
                confirmDialog.getMessageView().setText("是否退出登录");
                confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XYSDK.logoutAccount(getContext(),"SDK_LOGOUT_ACCOUNT");
                        getActivity().finish();
                    }
                });

            }
        });

        // 悬浮窗开关
        toggleSwitch.setChecked(FloatStateStore.enabled);
        toggleSwitch.setOnCheckedChangeListener(new XyToggleSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XyToggleSwitchView view, boolean isChecked) {
                // Turning the switch on updates the shared state and shows the window right away,
                // with no confirmation.
                if (isChecked) {
                    // 打开悬浮窗
                    FloatStateStore.enabled = isChecked;
                    FloatStateStore.showFloatView(ActivityHolder.currentActivity);
                } else {
                    // 关闭悬浮窗前先弹窗确认
                    confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.show();
                    floatCloseConfirmed = false; // 初始化标志位
                    confirmDialog.getMessageView().setText("是否关闭悬浮窗？下次启动游戏时，悬浮窗图标会重新启动");
                    confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            floatCloseConfirmed = true; // 用户点击了确认按钮
                            // 关闭悬浮窗
                            FloatStateStore.enabled = false;
                            FloatStateStore.hideFloatView(ActivityHolder.currentActivity);
                            // The flag is set before dismissal, so the dismiss listener sees the
                            // confirmation and leaves the switch off.
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // 检查用户是否点击了确认按钮
                            if (!floatCloseConfirmed) {
                                // Broadcasting is paused while the switch is set back on, so the
                                // listener does not run again and call showFloatView a second
                                // time.
                                toggleSwitch.setBroadcastChange(false); // 暂停回调通知
                                toggleSwitch.setCheckedImmediately(true); // 立即恢复到原状态
                                toggleSwitch.setBroadcastChange(true); // 重新启用回调通知
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void findViews(View view) {
        changePhoneRow = view.findViewById(ResourceUtils.getId(context, "ll_change_phone"));
        changePwdRow = view.findViewById(ResourceUtils.getId(context, "ll_change_pwd"));
        idAuthRow = view.findViewById(ResourceUtils.getId(context, "ll_auth"));
        logoutRow = view.findViewById(ResourceUtils.getId(context, "ll_logout"));
        phoneText = view.findViewById(ResourceUtils.getId(context, "tv_phone"));
        toggleSwitch = view.findViewById(ResourceUtils.getId(context, "toggle_switch"));
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtils.getLayoutId(context, "xy_fragment_settings");
    }

    @Override
    protected void onVisible() {
        // The refresh runs once, on the first visibility after the view exists; viewCreated and
        // isFirstLoad come from the base page.
        if (viewCreated && isFirstLoad) {
            refreshSettings();
            isFirstLoad = false;
        }
    }

    @Override
    public void onInvisible() {

    }

    @Override
    protected String getLogTag() {
        return SdkSettingsFragment.class.getName();
    }

    /**
     * Currently empty, so the first-visibility check in onVisible has no visible effect.
     */
    private void refreshSettings() {
    }
}
