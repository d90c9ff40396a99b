package com.lorretra.market.event;

/**
 * Carries no data. GameFragment unregisters after handling the first one.
 */
public class FetchSecondDataEvent {
    // Tells GameFragment to set up its game tabs.
}
