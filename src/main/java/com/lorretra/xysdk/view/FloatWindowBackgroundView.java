/*
 * Inflates the float window background layout, looked up by name through ResourceUtils, directly
 * into this LinearLayout, so its views become this view's children.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * 展示悬浮框的View.
 */
public class FloatWindowBackgroundView extends LinearLayout {

	public FloatWindowBackgroundView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(getContext(), "layout", "xysdk_float_window_background"), this);
	}

}
