/*
 * Two no-argument callbacks, onShow and onHide, that implementers must both supply.
 */
package com.lorretra.xysdk.callback;

public interface ViewListener {

    public void onShow();

    public void onHide();

}
