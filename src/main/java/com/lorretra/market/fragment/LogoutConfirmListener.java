/*
 * Handles the logout confirmation dialog: on confirm it logs the account out through XYSDK on the
 * holder activity and dismisses all dialogs; on cancel it does nothing.
 */
package com.lorretra.market.fragment;

import com.lorretra.xysdk.XYSDK;

import com.lorretra.market.utils.DialogUtils;

import com.lorretra.xysdk.api.ActivityHolder;

class LogoutConfirmListener implements CommonEnsureDialogFragment.EnsureListener
{

    LogoutConfirmListener(UserSecurityFragment fragment)
    {}

    @Override
    public void onConfirm()
    {
        XYSDK.logoutAccount(ActivityHolder.activity,"SDK_LOGOUT_ACCOUNT");
        DialogUtils.dismissAll();
    }

    @Override
    public void onCancel()
    {}

}
