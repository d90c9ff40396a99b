/*
 * Screen operations: start activities or services, optionally as a new task, send broadcasts, bind
 * services, close the page, and show loading or empty states.
 */
package com.lorretra.market.presenter;

import android.content.Intent;

public interface IntentNavigator {
    void startActivity(Intent mIntent);


    void startActivityWithFlag(Intent mIntent,boolean isNewTask);

    void finishPage();

    void startService(Intent mIntent);

    void startServiceWithFlag(Intent mIntent,boolean isNewTask);

    void sendBroadcast(Intent mIntent, boolean isOrdered);

    void bindService(Intent mIntent, boolean autoCreate);

    void showLoading();

    void hideLoading();

    void showEmpty();

}
