/*
 * Declares one loader that reports welfare data for a type list to a WelfareView.
 */
package com.lorretra.market.network;

public interface WelfareModel {
    void loadWelfare(String typelist, ViewContracts.WelfareView view);
}
