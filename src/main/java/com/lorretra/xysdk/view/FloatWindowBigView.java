/*
 * Declares a LinearLayout subclass whose only constructor passes a null context to LinearLayout.
 */
package com.lorretra.xysdk.view;

import android.widget.LinearLayout;

/**
 * 大悬浮窗的布局
 */
public class FloatWindowBigView extends LinearLayout {

    protected FloatWindowBigView() {
        super(null);
    }

}
