/*
 * EditText with a clear icon at its right edge, shown only while the field has focus and holds
 * text. An ACTION_UP touch inside the right drawable area empties the field. The view listens to
 * its own focus and text changes, and the focused field tells onTextChanged whether to show the
 * icon. A view holds one focus listener, so a listener set from outside, as AuthDialog does,
 * replaces this one.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorretra.xysdk.tools.ResourceUtils;

public class SDKEditView extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearIcon;
    private boolean focused;

    private void initClearIcon() {
        //获取EditText的DrawableRight
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(ResourceUtils.getResourceId(getContext(), "drawable", "xy_clear_input"));
        }
        // Bounds are 62.5% of the intrinsic size, so a 32 by 32 icon is drawn at 20 by 20.
        // setCompoundDrawables relies on these bounds.
        clearIcon.setBounds(0, 0, (int) (clearIcon.getIntrinsicWidth() * 0.625), (int) (clearIcon.getIntrinsicHeight() * 0.625));
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a focused field shows the icon, so text set while the field is unfocused leaves it
        // hidden.
        if (focused)
            setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawableRight = getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawableRight != null) {
                // The hit area runs from the left edge of the right drawable area to the inner
                // edge of the right padding. For example, with width 300, total right padding 50
                // and right padding 10, an x between 250 and 290 clears the text.
                boolean touchedEdge = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchedEdge) {
                    this.setText("");
                }
            }
        }
        // Normal touch handling still runs after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    public void setClearIconVisible(boolean visible) {
        // Keeps the left, top and bottom drawables and swaps only the right one.
        Drawable rightIcon = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightIcon, getCompoundDrawables()[3]);
    }

    public SDKEditView(Context context) {
        this(context, null);
    }

    //使用默认的输入框样式
    public SDKEditView(Context context, AttributeSet attrs) {
        // Uses the platform's default editTextStyle attribute.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SDKEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }
}
