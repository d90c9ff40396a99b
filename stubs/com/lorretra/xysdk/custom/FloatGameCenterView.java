/*
 * Stand-in for the game-center panel of the UI library that the SDK carries under its own package
 * name; its source is missing and no registry serves it: a plain view, called members only.
 */
package com.lorretra.xysdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The game-center panel that the float window can add to the window manager; FloatWindowManager
 * holds it and removes it again with removeGameCenterView.
 */
public class FloatGameCenterView extends FrameLayout {

    public FloatGameCenterView(Context context) {
        super(context);
    }

    public FloatGameCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
