/*
 * Single request to load the ranking list.
 */
package com.lorretra.market.presenter;

public interface RankRequest {
    void requestRank();

}
