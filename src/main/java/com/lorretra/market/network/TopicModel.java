package com.lorretra.market.network;

/**
 * Loads the rank list for the given request action into a RankView.
 */
public interface TopicModel {
    void loadRanks(String action, ViewContracts.RankView view);
}
