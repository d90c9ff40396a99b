/*
 * Shows the account security page: user name, real-name status and bound phone, plus rows that
 * open the change-password, change-phone, real-name and logout dialogs. The values are read from
 * ActivityHolder when initViews runs and again whenever a dialog reports back, because the
 * fragment registers itself as the listener of each dialog it opens. Logout goes through
 * LogoutConfirmListener, whether it starts from the logout row or follows an account cancellation.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.utils.ResourceStrings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.FragmentContainerActivity;
import com.lorretra.market.activity.MainActivity;

import com.lorretra.market.utils.DimenUtils;

import com.lorretra.xysdk.api.ActivityHolder;

import com.lorretra.xysdk.callback.AuthCompleteListener;
import com.lorretra.market.callback.FragmentActionListener;
import com.lorretra.market.callback.AccountCancelListener;

public class UserSecurityFragment extends BaseFragmentNoOnTouch
        implements FragmentActionListener, AuthCompleteListener, AccountCancelListener
{
    private TextView       nameText;
    private TextView       statusText;
    private TextView       phoneText;
    private LinearLayout   changePwdRow;
    private LinearLayout   changePhoneRow;

    private LinearLayout   logoutRow;

    private LinearLayout   authRow;
    private String         moduleName     = " ";
    /**
     * These hold the last dialogs opened from the rows; each click replaces the reference with a
     * newly created dialog.
     */
    ChangePwdDialogFragment pwdDialog;
    ChangePhoneDialogFragment phoneDialog;
    AuthDialogFragment authDialog;
    private void showChangePwdDialog(View v)
    {
        // The fragment registers itself as the action listener, so the password dialog reports
        // back through this fragment's listener methods.
        pwdDialog = ChangePwdDialogFragment.showDialog(getActivity());
        pwdDialog.setActionListener(this);
    }

    private void showChangePhoneDialog(View v)
    {
        phoneDialog = ChangePhoneDialogFragment.showChangePhoneDialog(getActivity());
        phoneDialog.setListener(this);
    }

    private void showLogoutConfirm(View v)
    {
        CommonEnsureDialogFragment logoutDialog = CommonEnsureDialogFragment
                .newInstance("", "", "确定退出当前账号吗？", "退出登录");
        // Confirming runs LogoutConfirmListener, which logs out through XYSDK and closes all
        // dialogs; cancelling does nothing.
        logoutDialog.setListener(new LogoutConfirmListener(this));
        logoutDialog.showDialog(getActivity());
    }

    private void showAuthDialog(View v)
    {
        authDialog = AuthDialogFragment.newInstance(getActivity());
        authDialog.setCallback(this);

    }

    /**
     * Follows the same pattern as the other user-center pages: null for a null or empty module,
     * otherwise the fragment is shown in the current MainActivity or FragmentContainerActivity and
     * then returned.
     */
    public static Fragment newInstance(String moduleName)
    {
        if (TextUtils.isEmpty(moduleName))
        {
            return null;
        }

        Bundle arguments = new Bundle();
        arguments.putString("module", moduleName);
        Fragment fragment = new UserSecurityFragment();
        fragment.setArguments(arguments);
        AppCompatActivity activity = DimenUtils.getCurrentActivity();
        if (activity instanceof MainActivity)
        {
            MainActivity.getInstance().showFragment(fragment);
        }
        else if (activity instanceof FragmentContainerActivity)
        {
            ((FragmentContainerActivity) activity).showFragment(fragment);
        }

        return fragment;
    }

    private void showAuthStatus()
    {
        // ActivityHolder.userInfo must be set before this runs; the label depends only on the
        // real-name flag.
        if (ActivityHolder.userInfo.isRealNameAuth())
        {
            statusText.setText(ResourceStrings.getString(getContext(),"xy_authorized"));
        }
        else
        {
            statusText.setText(ResourceStrings.getString(getContext(),
                        "xy_unauthorized"));
        }
    }

    private void showPhoneText()
    {
        // A null or empty phone shows the not-bound text; any other value is formatted by
        // formatPhone for display.
        if (!TextUtils.isEmpty(ActivityHolder.phone))
        {
            phoneText.setText(ResourceStrings.formatPhone(ActivityHolder.phone));
        }else{
            phoneText.setText(ResourceStrings.getString(getContext(), "xy_no_bind"));
        }
    }

    @Override
    protected void initArguments(Bundle data)
    {
        moduleName = data.getString("module");
    }

    @Override
    protected void initViews()
    {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("安全中心");

        // Draws the current state from ActivityHolder; the same helpers redraw it later from the
        // dialog callbacks.
        showAuthStatus();
        showPhoneText();
        nameText.setText(ActivityHolder.userName);

        changePwdRow
                .setOnClickListener((view) -> UserSecurityFragment.this.showChangePwdDialog(view));
        changePhoneRow
                .setOnClickListener((view) -> UserSecurityFragment.this.showChangePhoneDialog(view));
        logoutRow
                .setOnClickListener((view) -> UserSecurityFragment.this.showLogoutConfirm(view));
        authRow
                .setOnClickListener((view) -> UserSecurityFragment.this.showAuthDialog(view));
    }

    @Override
    protected String getPageName()
    {
        return moduleName + "-app_user_center";
    }

    @Override
    protected View createView()
    {
        // Inflates and binds once; later calls reuse rootView and the same widget references.
        if (rootView == null)
        {
            // set touch event
            setTouchEnabled(true);
            rootView = View
                    .inflate(getContext(),
                            R.layout.fragment_use_center_security, null);
            nameText = ((TextView) rootView.findViewById(R.id.name_value));
            statusText = ((TextView) rootView.findViewById(R.id.authentication_status_value));
            phoneText = ((TextView) rootView.findViewById(R.id.phone_text));

            changePwdRow = ((LinearLayout) rootView.findViewById(R.id.change_pwd_row));
            changePhoneRow = ((LinearLayout) rootView
                    .findViewById(R.id.change_phone_row));

            authRow = ((LinearLayout) rootView
                    .findViewById(R.id.authentication_row));

            logoutRow = ((LinearLayout) rootView.findViewById(R.id.logout_row));
        }
        return rootView;
    }

    /**
     * The phone and real-name dialogs both report through onAuthComplete, so it rereads
     * ActivityHolder and redraws both rows.
     */
    @Override
    public void onAuthComplete()
    {
        // 更新当前手机绑定信息的UI
        showPhoneText();
        showAuthStatus();
    }

    /**
     * Redraws only the real-name status and leaves the phone row as it is.
     */
    public void onAuthChanged()
    {
        showAuthStatus();
    }

    @Override
    public void onForgetPwd()
    {
        ForgetPwdDialogFragment.show(getActivity());
    }

    @Override
    public void onCancelAccount()
    {
        // Registers this fragment on the cancel-account dialog, so that dialog's completion
        // reaches onAccountCancelled.
        CancelAccountDialogFragment.showCancelAccountDialog(getActivity()).setListener(this);
    }

    /**
     * A cancelled account is logged out as the logout row's confirm does it.
     */
    @Override
    public void onAccountCancelled()
    {
        new LogoutConfirmListener(this).onConfirm();
    }
}
