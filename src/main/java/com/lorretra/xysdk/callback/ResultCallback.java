package com.lorretra.xysdk.callback;

/**
 * Answer of an ApiClient request made by the gift and recommendation screens. The failure methods
 * do nothing here; a caller overrides the one it needs (code 1 = network).
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T result);

    public void onFailure(int code, String msg) {
    }

    public void onError(int code, String msg) {
    }
}
