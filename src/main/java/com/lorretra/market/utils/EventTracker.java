/*
 * Offers a static event-tracking hook whose body is empty, so calls to it have no effect.
 */
package com.lorretra.market.utils;

public class EventTracker {

    public static void trackEvent(String eventId, String label) {
    }

}
