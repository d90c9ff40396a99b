/*
 * Holds the view that each subclass presenter reports its results to.
 */
package com.lorretra.market.presenter;

public class BasePresenter<T> {
    T view;

    public BasePresenter(T view) {
        this.view = view;
    }
}
