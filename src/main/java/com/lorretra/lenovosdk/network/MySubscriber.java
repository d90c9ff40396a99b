/*
 * Base RxJava subscriber that logs lifecycle calls and sorts errors: subclasses implement
 * shouldRetry and showErrorPage and override onNext for results.
 */
package com.lorretra.lenovosdk.network;

import android.util.Log;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class MySubscriber<T> extends Subscriber<T> {
    private final String TAG = "LeSubscriber";


    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart被调用了");

    }

    @Override
    public void onCompleted() {
        Log.i(TAG, "onCompleted被调用了");
    }

    @Override
    public void onError(Throwable e) {
        // Any exception thrown by a subclass handler is caught and printed so it does not escape
        // onError.
        try {
            // Non-HTTP failures, such as a timeout or conversion error, go straight to the error
            // page.
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                int code = httpException.code();
                // server errors (5xx) are retried, anything else shows the error page
                if(code >= 500 && code <600  ){
                    shouldRetry();
                }else {
                    showErrorPage();
                }
            } else {
                showErrorPage();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    public abstract void shouldRetry();

    public abstract void showErrorPage();

    @Override
    public void onNext(T data) {
        Log.i(TAG, "onNext被调用了");
    }


}
