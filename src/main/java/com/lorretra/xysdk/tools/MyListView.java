package com.lorretra.xysdk.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.lorretra.xysdk.ui.view.ExpandListView;

/**
 * The fully expanded list (ExpandListView) under the name the level and bill screens use.
 */
public class MyListView extends ExpandListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
