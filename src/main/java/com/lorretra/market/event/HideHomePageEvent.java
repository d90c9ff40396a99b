/*
 * Carries a hide or show request as an int, TYPE_HIDE or TYPE_SHOW, read back through getType.
 */
package com.lorretra.market.event;

public class HideHomePageEvent {

    public static final int TYPE_HIDE = 1;
    public static final int TYPE_SHOW = 2;

    int type;

    public HideHomePageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
