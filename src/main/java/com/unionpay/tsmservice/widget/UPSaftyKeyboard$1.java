package com.unionpay.tsmservice.widget;

import android.os.Message;

// Referenced classes of package com.unionpay.tsmservice.widget:
//            UPSaftyKeyboard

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
            // Returning false lets the Handler pass unknown codes to its own handleMessage.
            flag = false;
            break;

        case 0: // '\0'
            if (keyboard.onShowListener != null)
                keyboard.onShowListener.onShow();
            break;

        case 2: // '\002'
            if (keyboard.onEditorChangedListener != null)
            {
                // editorState is stored only while an editor listener is set, so without one it
                // keeps its old value.
                keyboard.editorState = message.arg1;
                keyboard.onEditorChangedListener.onEditorChanged(keyboard.editorState);
            }
            break;

        case 1: // '\001'
            if (keyboard.onHideListener != null)
                keyboard.onHideListener.onHide();
            // This runs even when no hide listener is set.
            UPSaftyKeyboard.access$1300(keyboard);
            break;
        }
        return flag;
    }
}
