package com.lorretra.market.network;

/**
 * Loads feedback for an id into a TopicView.
 */
public interface FeedbackModel {
    void loadFeedback(String id, ViewContracts.TopicView view);
}
