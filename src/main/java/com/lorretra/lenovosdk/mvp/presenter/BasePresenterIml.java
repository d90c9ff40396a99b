/*
 * Base presenter holding the view it reports to, given at construction.
 */
package com.lorretra.lenovosdk.mvp.presenter;

public class BasePresenterIml<T> {
    T view;
    public BasePresenterIml(T view){
        this.view = view;
    }
}
