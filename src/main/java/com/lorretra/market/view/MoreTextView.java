/*
 * An expandable text block: the content is clipped to a set number of lines, and a toggle switches
 * it between clipped and full height with a short animation. Attributes are read before the child
 * views are built, because initViews styles the views from those values. setText decides after
 * layout whether the toggle is needed. Each toggle tap animates the height from its current value
 * to the target.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;

/**
 * @description 带更多按钮的展开折叠文本
 */
public class MoreTextView extends LinearLayout {

    private TextView contentView;
    private DrawableTextView toggleView;

    /**
     * collapsedLines is the number of lines shown while clipped; both sizes are in pixels.
     */
    private int textColor, textSize, collapsedLines, toggleTextColor, toggleTextSize;

    private Drawable expandDrawable, collapseDrawable;

    private String expandText, collapseText;

    /**
     * Only the XML constructor exists, so the view is always built from a layout with attributes.
     */
    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews();
    }

    public void setText(CharSequence text) {
        contentView.setText(text);
        // Posted so that the line count reflects the laid-out text. Example: with a 20 px line
        // height and 3 collapsed lines, a 5-line text is clipped to 60 px and the toggle is shown,
        // while a 3-line text hides the toggle.
        post(new Runnable() {
            @Override
            public void run() {
                if (contentView.getLineCount() > collapsedLines) {
                    contentView.setHeight(contentView.getLineHeight() * collapsedLines);
                    toggleView.setVisibility(VISIBLE);
                    // Binds a fresh listener each time, so every setText that overflows starts
                    // again in the collapsed state.
                    bindToggleClick();
                } else {
                    toggleView.setVisibility(GONE);
                    setOnClickListener(null);
                }
            }
        });
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.more_text_view, this, true);
        contentView = (TextView) view.findViewById(R.id.text_content);
        toggleView = (DrawableTextView) view.findViewById(R.id.text_show_all);

        contentView.setTextColor(textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Adds 6 px to each line and scales the line spacing by 1.2.
        contentView.setLineSpacing(6, 1.2f);

        toggleView.setTextColor(toggleTextColor);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toggleTextSize);

        toggleView.setDrawable(expandDrawable);
        // A missing or empty attribute string falls back to the string resource.
        if (expandText == null || "".equals(expandText)) {
            expandText = getContext().getString(R.string.expand);
        }

        if (collapseText == null || "".equals(collapseText)) {
            collapseText = getContext().getString(R.string.collapse);
        }

        toggleView.setText(expandText);

        // setLetterSpacing exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            contentView.setLetterSpacing(0.05f);
        }
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        // Defaults are black, 12 px text and 3 collapsed lines.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MoreTextView);
        textColor = array.getColor(R.styleable.MoreTextView_more_text_color, Color.BLACK);
        textSize = array.getDimensionPixelSize(R.styleable.MoreTextView_more_text_size, 12);
        collapsedLines = array.getInt(R.styleable.MoreTextView_more_collapsed_lines, 3);
        toggleTextColor = array.getColor(R.styleable.MoreTextView_more_toggle_text_color, Color.BLACK);
        toggleTextSize = array.getDimensionPixelSize(R.styleable.MoreTextView_more_toggle_text_size, 12);

        expandDrawable = array.getDrawable(R.styleable.MoreTextView_more_expand_drawable);
        collapseDrawable = array.getDrawable(R.styleable.MoreTextView_more_collapse_drawable);

        expandText = array.getString(R.styleable.MoreTextView_more_expand_text);
        collapseText = array.getString(R.styleable.MoreTextView_more_collapse_text);

        array.recycle();
    }

    private void bindToggleClick() {

        toggleView.setOnClickListener(new OnClickListener() {

            // Belongs to each listener and starts false, matching the clipped height that setText
            // applied.
            boolean expanded;

            @Override
            public void onClick(View view) {
                expanded ^= true; //进行切换
                int height = 0;

                // Clearing a running animation lets a quick second tap start from whatever height
                // was reached.
                contentView.clearAnimation();

                final int startHeight = contentView.getHeight();
                if (expanded) {
                    // Grows to the full height. With a 20 px line height, 8 lines and a 60 px
                    // start, the offset is 160 - 60 = 100.
                    height = (contentView.getLineHeight() * contentView.getLineCount()) - startHeight;
                    toggleView.setDrawable(collapseDrawable);
                    toggleView.setText(collapseText);
                } else {
                    // Shrinks back. From 160 px with 3 collapsed lines, the offset is 60 - 160 =
                    // -100.
                    height = contentView.getLineHeight() * collapsedLines - startHeight;
                    toggleView.setDrawable(expandDrawable);
                    toggleView.setText(expandText);
                }

                final int offset = height;
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Sets the height on each frame from startHeight toward startHeight +
                        // offset, following the interpolated time over the 350 ms duration.
                        contentView.setHeight((int) (startHeight + (offset * interpolatedTime)));
                    }
                };
                animation.setDuration(350);
                contentView.startAnimation(animation);
            }
        });

    }
}
