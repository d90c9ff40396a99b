/*
 * Keeps one shared RxJava Subscription in a static field, so any caller can cancel it later.
 */
package com.lorretra.market.utils;

import rx.Subscription;

/**
 * 用于储存及取消Subscription订阅事件
 */

public class SubscriptionHolder {

    public static Subscription subscription;

    public static void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
