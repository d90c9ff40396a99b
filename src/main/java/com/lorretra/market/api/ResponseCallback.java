package com.lorretra.market.api;

/**
 * An ApiSubscriber with one end-of-request hook: onComplete runs once the request is over, after
 * the data or after a failure of either kind.
 */
public abstract class ResponseCallback<T> extends ApiSubscriber<T> {

    public abstract void onComplete();

    @Override
    public void onCompleted() {
        super.onCompleted();
        onComplete();
    }

    @Override
    public void onServerError() {
        onComplete();
    }

    @Override
    public void onNetworkError() {
        onComplete();
    }
}
