package com.lorretra.market.callback;

/**
 * The actions the change-password dialog hands back to the page that opened it: its
 * forgot-password and cancel-account links.
 */
public interface FragmentActionListener {

    void onForgetPwd();

    void onCancelAccount();
}
