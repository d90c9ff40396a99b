/*
 * Flow layout that places visible children left to right and starts a new line when the next child
 * plus its margins would pass the width inside the padding. onMeasure measures each child and sums
 * line heights to size the container, can stop growing at a maximum line count, and reports the
 * wrap count to a listener. onLayout repeats the same wrapping on the measured sizes, stores each
 * line's children and height in lineViews and lineHeights, then positions children line by line. A
 * child's LayoutParams.gravity, or the container's gravity when that is -1, sets its vertical
 * place in the line.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import com.lorretra.market.R;

import java.util.ArrayList;
import java.util.List;

public class FluidLayout extends ViewGroup {

    /**
     * onLayout and onMeasure cast every child's params to this type, which is why the generate
     * methods below always build it.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * -1 means the child has no gravity of its own, and onLayout then uses the container's
         * gravity.
         */
        @ViewDebug.ExportedProperty(category = "layout", mapping = {
                @ViewDebug.IntToString(from = Gravity.TOP, to = "TOP"),
                @ViewDebug.IntToString(from = Gravity.BOTTOM, to = "BOTTOM"),
                @ViewDebug.IntToString(from = Gravity.CENTER, to = "CENTER")
        })
        public int gravity = -1;

        public LayoutParams(Context c, AttributeSet attributeSet) {
            super(c, attributeSet);

            TypedArray a = c.obtainStyledAttributes(attributeSet, R.styleable.FluidLayout_Layout);
            gravity = a.getInt(R.styleable.FluidLayout_Layout_android_layout_gravity, -1);
            a.recycle();

        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

    }

    /**
     * Receives the wrap count from every onMeasure pass, which is one less than the number of
     * lines, so a single line reports 0.
     */
    public static interface OnLineCountListener {
        void onLineCount(int cmount);
    }
    @ViewDebug.ExportedProperty(category = "measurement", flagMapping = {
            @ViewDebug.FlagToString(mask = Gravity.TOP, equals = Gravity.TOP, name = "TOP"),
            @ViewDebug.FlagToString(mask = Gravity.BOTTOM, equals = Gravity.BOTTOM, name = "BOTTOM"),
            @ViewDebug.FlagToString(mask = Gravity.CENTER, equals = Gravity.CENTER, name = "CENTER")
    }, formatToHexString = true)
    private int gravity = Gravity.TOP;
    /**
     * Values below 1, including -1, never cap the lines, because the wrap counter is at least 1
     * whenever it is compared.
     */
    private int maxLineCount = -1;
    private OnLineCountListener lineCountListener;
    /**
     * Both lists are rebuilt on every onLayout and kept index-aligned: the children of each line
     * and that line's height including margins.
     */
    private List<List<View>> lineViews = new ArrayList();
    private List<Integer> lineHeights = new ArrayList();

    public FluidLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.lineViews.clear();
        this.lineHeights.clear();
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList();
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A line closes when this child would pass the inner width. If the first visible child
            // is already wider than that, an empty line of height 0 is recorded before it, which
            // shifts nothing.
            if ((lineWidth + childWidth) + lp.leftMargin + lp.rightMargin > (width - getPaddingLeft()) - getPaddingRight()) {
                this.lineHeights.add(Integer.valueOf(lineHeight));
                this.lineViews.add(lineViews);
                lineHeight = (childHeight + lp.topMargin) + lp.bottomMargin;
                lineViews = new ArrayList();
                lineWidth = 0;
            }
            lineWidth += (childWidth + lp.leftMargin) + lp.rightMargin;
            lineHeight = Math.max(lineHeight, (lp.topMargin + childHeight) + lp.bottomMargin);
            lineViews.add(child);
        }
        // The loop never closes the last open line, so it is added here; with no visible children
        // this adds one empty line.
        this.lineHeights.add(Integer.valueOf(lineHeight));
        this.lineViews.add(lineViews);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = this.lineViews.size();
        for (int i = 0; i < lineNum; i++) {
            lineViews = this.lineViews.get(i);
            lineHeight = this.lineHeights.get(i).intValue();
            int lineChildernNum = lineViews.size();
            for (int j = 0; j < lineChildernNum; j++) {
                View child = lineViews.get(j);
                // Gone children are not positioned and take no horizontal space.
                if (child.getVisibility() != GONE) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    int cl = 0;
                    // Centre puts the child midway in the line's free height, bottom puts it at
                    // the end, and any other value puts it at the top. Example: with lineHeight
                    // 60, margins 0, child height 40 and top 10, centre gives 20, bottom 30 and
                    // top 10.
                    int gravity = lp.gravity < 0 ? this.gravity : lp.gravity;
                    if (gravity == Gravity.CENTER) {
                        cl = ((((lineHeight - lp.topMargin) - lp.bottomMargin) - child.getMeasuredHeight()) / 2) + top;
                    } else if (gravity != Gravity.BOTTOM) {
                        cl = top;
                    } else {
                        cl = (((lineHeight - lp.topMargin) - lp.bottomMargin) - child.getMeasuredHeight()) + top;
                    }
                    int lc = left + lp.leftMargin;
                    int ct = cl + lp.topMargin;
                    child.layout(lc, ct, lc + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                    left += (child.getMeasuredWidth() + lp.leftMargin) + lp.rightMargin;
                }
            }
            // Each line restarts at the left padding, and the next line begins below this line's
            // full height.
            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int lineSpaceW = 0;
        int lineSpaceH = 0;
        int lineNum = 0;
        boolean hasSet = false;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childWidth = (child.getMeasuredWidth() + lp.leftMargin) + lp.rightMargin;
                int childHeight = (child.getMeasuredHeight() + lp.topMargin) + lp.bottomMargin;
                if ((lineSpaceW + childWidth) > (widthSize - getPaddingLeft()) - getPaddingRight()) {
                    lineNum++;
                    width = Math.max(width, lineSpaceW);
                    height += lineSpaceH;
                    lineSpaceW = 0;
                    lineSpaceH = 0;
                    if (lineNum == this.maxLineCount) {
                        // Stop growing once the maximum number of lines is reached
                        setMeasuredDimension(
                                widthMode == MeasureSpec.EXACTLY ? widthSize : (getPaddingLeft() + width) + getPaddingRight(),
                                heightMode == MeasureSpec.EXACTLY ? heightSize : (getPaddingTop() + height) + getPaddingBottom());
                        hasSet = true;
                    }
                }
                lineSpaceW += childWidth;
                lineSpaceH = Math.max(lineSpaceH, childHeight);
            }
        }
        // The open line is closed into the width and height after the last child.
        width = Math.max(lineSpaceW, width);
        height += lineSpaceH;
        // In EXACTLY mode the given size wins; otherwise the content size plus padding is used.
        if (!hasSet) {
            width = widthMode == MeasureSpec.EXACTLY ? widthSize : ((width + getPaddingLeft()) + getPaddingRight());
            height = heightMode == MeasureSpec.EXACTLY ? heightSize : ((height + getPaddingTop()) + getPaddingBottom());
            setMeasuredDimension(width, height);
        }
        if (this.lineCountListener != null) {
            this.lineCountListener.onLineCount(lineNum);
        }
    }

    /**
     * Sets the container-wide fallback gravity; only a changed value requests a new layout.
     */
    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            requestLayout();
        }
    }

    public void setListener(OnLineCountListener listener) {
        this.lineCountListener = listener;
    }

    /**
     * A changed cap requests a new measure and layout; -1 removes the cap.
     */
    public void setShowMaxLine(int cnt) {
        if (this.maxLineCount != cnt) {
            this.maxLineCount = cnt;
            requestLayout();
        }
    }

    public FluidLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children added without params get wrap-content FluidLayout params, so the casts in onMeasure
     * and onLayout hold.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The one- and two-argument constructors both land here. The layout_gravity attribute is
     * applied only when it is present, because the default -1 is skipped and the field then keeps
     * Gravity.TOP.
     */
    public FluidLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FluidLayout);
        int alignment = a.getInt(R.styleable.FluidLayout_layout_gravity, -1);
        if (alignment >= 0) {
            setGravity(alignment);
        }
        a.recycle();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
