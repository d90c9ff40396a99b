/*
 * Routes handler messages to the keyboard's listeners by what code: 0 reports show, 1 reports hide
 * and then calls markHidden, and 2 stores arg1 as the editor state and reports it. Any other code
 * returns false, so the message counts as unhandled.
 */
package com.unionpay.tsmservice.widget;

import android.os.Message;

final class UPSaftyKeyboard$1
    implements android.os.Handler.Callback
{

    final UPSaftyKeyboard keyboard;

    UPSaftyKeyboard$1(UPSaftyKeyboard upsaftykeyboard)
    {
        super();
        keyboard = upsaftykeyboard;
    }

    public final boolean handleMessage(Message message)
    {
        boolean flag = true;
        switch (message.what)
        {
        default:
            flag = false;
            break;

        case 0:
            if (keyboard.onShowListener != null)
                keyboard.onShowListener.onShow();
            break;

        case 2:
            if (keyboard.onEditorChangedListener != null)
            {
                // The editor state changes only when a listener is registered; with none, arg1 is
                // dropped.
                keyboard.editorState = message.arg1;
                keyboard.onEditorChangedListener.onEditorChanged(keyboard.editorState);
            }
            break;

        case 1:
            if (keyboard.onHideListener != null)
                keyboard.onHideListener.onHide();
            // This runs even when no hide listener is set.
            UPSaftyKeyboard.markHidden(keyboard);
            break;
        }
        return flag;
    }
}
