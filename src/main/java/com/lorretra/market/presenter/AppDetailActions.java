package com.lorretra.market.presenter;

/**
 * Actions that the app detail screen can trigger.
 */
public interface AppDetailActions {


    void checkAndDownload(String id,String versionCode,String tagName);

    /**
     * Arguments are passed by position, and AppDetailPresenter names the first one appName.
     */
    void queryBookGame(String packageName,String appName);
}
