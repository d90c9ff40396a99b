/*
 * Single request that loads the welfare activity list.
 */
package com.lorretra.market.presenter;

public interface WelfareRequest {
    void requestWelfare();
}
