package com.lorretra.market.presenter;

/**
 * Actions that the app detail screen can trigger.
 */
public interface AppDetailActions {


    void loadAppDetail(String appId,String appFrom,String bookFlag);

    /**
     * Queries the booking state of the app given by appId and appFrom.
     */
    void queryBookGame(String appId,String appFrom);
}
