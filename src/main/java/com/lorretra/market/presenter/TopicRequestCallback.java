/*
 * Single request that triggers loading of the topic list.
 */
package com.lorretra.market.presenter;

public interface TopicRequestCallback {
    void requestTopic();
}
