package com.lorretra.market.network;

/**
 * Loads a topic's detail list for the request action into a TopicView.
 */
public interface FeedbackModel {
    void loadTopic(String action, ViewContracts.TopicView view);
}
