/*
 * Carries one flag through its accessors: whether all items are checked.
 */
package com.lorretra.market.event;

public class QuickInstallEvent {
    private boolean isAllChecked;

    public boolean isAllChecked() {
        return this.isAllChecked;
    }

    public void setAllChecked(boolean isAllChecked) {
        this.isAllChecked = isAllChecked;
    }
}
