package com.lorretra.xysdk;

/**
 * Told when XYSDK.initSDK has finished: code 200 = ready, 201 = failed (msg says why).
 */
public interface InitCallbackListener {
    void onSDKInitFinished(int code, String msg);
}
