package com.lorretra.market.callback;

/**
 * Told once the account has been cancelled and the success tip has closed.
 */
public interface AccountCancelListener {

    void onAccountCancelled();
}
