package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for UnionPay's safety keyboard, which no registry serves: only what its handler piece
 * UPSaftyKeyboard$1 reads. The keyboard posts 0 when shown, 1 when hidden and 2 with the editor
 * state in arg1; the piece hands those on to the listeners.
 */
public class UPSaftyKeyboard {
    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangedListener {
        void onEditorChanged(int state);
    }

    OnShowListener onShowListener;
    OnHideListener onHideListener;
    OnEditorChangedListener onEditorChangedListener;
    int editorState;
    boolean showing;
    final Handler handler = new Handler(Looper.getMainLooper(), new UPSaftyKeyboard$1(this));

    /** Marks the keyboard hidden once its hide message is handled. */
    static void markHidden(UPSaftyKeyboard keyboard) {
        keyboard.showing = false;
    }
}
