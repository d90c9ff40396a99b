/*
 * Actions for the download shortcut: load its list, and start or pause all downloads.
 */
package com.lorretra.market.presenter;

public interface ShortcutActions {
    void onShortcutCreate();

    void onShortcutClick();

    void onShortcutPoint();
}
