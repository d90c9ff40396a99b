package com.lorretra.market.event;

/**
 * Tells the main screen that the home page is ready, so the splash can go.
 */
public class EnterMessageEvent {
    private boolean ready;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
