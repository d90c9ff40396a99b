package com.lorretra.market.network;

/**
 * Loads topics for the given topic key into a RankView.
 */
public interface TopicModel {
    void loadTopics(String topic, ViewContracts.RankView view);
}
