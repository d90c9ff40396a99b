package com.lorretra.market.api;

/**
 * An ApiSubscriber with one hook for a request that brought nothing: onComplete runs once the
 * request is over without data (its caller closes its screen then). A failure goes to onError,
 * which the caller overrides.
 */
public abstract class ResponseCallback<T> extends ApiSubscriber<T> {

    private boolean delivered;

    public abstract void onComplete();

    @Override
    public void onNext(T t) {
        delivered = true;
        super.onNext(t);
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        if (!delivered) {
            onComplete();
        }
    }

    @Override
    public void onServerError() {
    }

    @Override
    public void onNetworkError() {
    }
}
