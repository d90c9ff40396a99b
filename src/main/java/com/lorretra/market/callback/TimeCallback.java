/*
 * One-method callback that passes a time value as a long.
 */
package com.lorretra.market.callback;

public interface TimeCallback {

    void onTime(long time);
}
