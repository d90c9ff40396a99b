package com.lorretra.xysdk.callback;

/**
 * Answer of an ApiClient request. Every method does nothing here, so a caller overrides only the
 * pair it needs: onSuccess or onResult for the parsed reply, onFailure or onError for a failure
 * (code 1 = network).
 */
public class ApiCallback<T> {

    public void onSuccess(T result) {
    }

    public void onResult(T result) {
    }

    public void onFailure(int code, String msg) {
    }

    public void onError(int code, String msg) {
    }
}
