/*
 * Custom View that draws a switch from one value, thumbPosition, which runs from 0 to 1. onDraw
 * derives both the track color and the thumb center from that value, and either the animator or
 * setCheckedImmediately moves it. checked changes first and the listener is told at once, so the
 * thumb may still be sliding when the listener runs. The click listener set in the constructor
 * sends each tap through setChecked, so taps animate and notify.
 */
package com.lorretra.xysdk.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch (the settings page's float-window switch, toggle_switch): a rounded track with
 * a round thumb that slides right when on. A tap toggles it. setChecked slides the thumb,
 * setCheckedImmediately jumps; listeners hear every change unless setBroadcastChange(false).
 */
public class XyToggleSwitchView extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XyToggleSwitchView view, boolean isChecked);
    }

    /**
     * Colors at the two ends of the slide; blend mixes them by thumbPosition, so the track fades
     * as the thumb moves.
     */
    private static final int COLOR_ON = Color.parseColor("#FB941E");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private boolean broadcastChange = true;
    /** 0 = thumb at the left (off), 1 = at the right (on). */
    private float thumbPosition;
    /**
     * Kept in a field so that a later change can cancel a slide that is still running.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public XyToggleSwitchView(Context context) {
        this(context, null);
    }

    public XyToggleSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Returns early on an unchanged state, so no animation restarts and the listener hears
        // nothing.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Cancels any running slide so the new one starts from wherever the thumb is now; for
        // example, a tap halfway through a slide to on animates from 0.5 back to 0.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(thumbPosition, checked ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // Notifies right after start, before the thumb reaches its end.
        notifyChange();
    }

    public void setCheckedImmediately(boolean checked) {
        if (animator != null) {
            animator.cancel();
        }
        // Unlike setChecked, this always cancels and snaps the thumb even when the state is
        // unchanged, but it notifies only on a real change.
        boolean changed = this.checked != checked;
        this.checked = checked;
        thumbPosition = checked ? 1f : 0f;
        invalidate();
        if (changed) {
            notifyChange();
        }
    }

    /** false keeps the listener quiet, e.g. while a state is put back. */
    public void setBroadcastChange(boolean broadcastChange) {
        this.broadcastChange = broadcastChange;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void notifyChange() {
        if (broadcastChange && listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 44 by 24 dp, for example 132 by 72 px at density 3; resolveSize lets an
        // exact or tighter limit from the parent win.
        int width = resolveSize((int) (44 * density), widthMeasureSpec);
        int height = resolveSize((int) (24 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws inside the padded content box, where the box height sets both the corner radius
        // and the thumb size.
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2;
        track.set(left, top, left + w, top + h);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, thumbPosition));
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb is inset by a tenth of the height; for example, h 72 gives radius 36 and thumb
        // radius 28.8.
        float inset = h * 0.1f;
        float thumbRadius = radius - inset;
        // The center runs from left+radius to left+w-radius, so the thumb stays within the rounded
        // ends; with w 132 and h 72 it travels 60 px.
        float cx = left + radius + (w - 2 * radius) * thumbPosition;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    private static int blend(int from, int to, float t) {
        // Mixes each channel linearly, where t 0 gives from and t 1 gives to; for example, t 0.5
        // between red channels 0xCC (204) and 0xFB (251) gives 227.5, truncated to 227. Color.rgb
        // makes the result opaque.
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.rgb(r, g, b);
    }
}
