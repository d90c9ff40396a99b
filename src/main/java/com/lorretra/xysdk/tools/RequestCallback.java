package com.lorretra.xysdk.tools;

/**
 * Answer of an HttpApi request: the parsed reply (may be null), or a failure code and message
 * (1 = network).
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
