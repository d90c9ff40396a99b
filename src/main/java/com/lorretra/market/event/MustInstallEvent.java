/*
 * Event carrying a single flag, whether everything is checked, which stays false until set.
 */
package com.lorretra.market.event;

public class MustInstallEvent {

    private boolean isAllChecked = false;

    public boolean isAllChecked() {
        return isAllChecked;
    }

    public void setAllChecked(boolean allChecked) {
        isAllChecked = allChecked;
    }
}
