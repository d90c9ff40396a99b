/*
 * Base subscriber for market API calls: it sends tracking events on start, on each item and on
 * completion, and sorts failures into two abstract callbacks. An HttpException with status 500 to
 * 599 goes to onServerError, and any other status (a 404, say) or any other throwable goes to
 * onNetworkError.
 */
package com.lorretra.market.api;

import com.lorretra.market.utils.EventTracker;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {


        EventTracker.trackEvent("MySubscriber", "onCompleted被调用了");
    }

    @Override
    public void onError(Throwable e) {
        try {
            if (e instanceof HttpException) {
                int code = ((HttpException) e).code();
                if (code >= 500 && code < 600) {//服务器错误
                    onServerError();
                } else {
                    onNetworkError();
                }

            } else {
                onNetworkError();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onNext(T t) {
        EventTracker.trackEvent("MySubscriber", "onNext被调用了");
    }

    public abstract void onServerError();

    public abstract void onNetworkError();

    @Override
    public void onStart() {
        super.onStart();
        EventTracker.trackEvent("MySubscriber", "onStart被调用了");
    }
}
