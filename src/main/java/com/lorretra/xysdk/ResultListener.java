package com.lorretra.xysdk;

/**
 * Answer of an SDK request made for the host (booking list, installed-app history). onSuccess
 * gets the reply; onFailure code 1 = network, 2 = the server refused.
 */
public interface ResultListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
