/*
 * One-method callback that passes a selected code string.
 */
package com.lorretra.market.callback;

public interface SelectListener {

    void onSelected(String code);
}
