/*
 * Single-method interface; reset takes no arguments and returns nothing.
 */
package com.lorretra.xysdk.callback;

public interface Resettable {
    void reset();
}
