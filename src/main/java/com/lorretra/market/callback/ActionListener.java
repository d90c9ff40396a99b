/*
 * Listener for three outcomes of an action: one carrying a name string, one plain and one for
 * cancel.
 */
package com.lorretra.market.callback;

public interface ActionListener {

    void onActionWithText(String name);

    void onAction();

    void onCancel();
}
