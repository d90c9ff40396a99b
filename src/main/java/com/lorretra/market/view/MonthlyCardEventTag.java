/*
 * A text view that paints a slanted, four-sided background with small rounded corners behind its
 * text. The top edge is shifted right by horizontalInset, and the bottom-right corner is shifted
 * left by the same amount. onLayout builds the four corner rectangles from the current size, and
 * onDraw traces arcs through them, so layout must run before the first draw. The fill is a
 * horizontal gradient while enabled and a flat grey while disabled.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MonthlyCardEventTag extends AppCompatTextView {
   Paint paint = new Paint();
   /**
    * Corner radius and inset are in raw pixels and are not scaled for screen density.
    */
   int cornerRadius = 2;
   float horizontalInset = 6;
   float tagPadding = 8;
   RectF topLeftRect;
   RectF bottomLeftRect;
   RectF topRightRect;
   RectF bottomRightRect;

    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int  width = getWidth();
        int height = getHeight();
        paint.setAntiAlias(true);
        if(isEnabled()){
            // The gradient runs across the full width from the first color at the left edge to the
            // second at the right, and CLAMP holds the end colors beyond it.
            LinearGradient lg = new LinearGradient(0, getHeight() / 2, getWidth(), getHeight() / 2, Color.parseColor("#FF6674"), Color.parseColor("#B84DFF"), Shader.TileMode.CLAMP);
            paint.setShader(lg);
        }else{
            // The shader is cleared first because a set shader would override the plain color.
            paint.setShader(null);
            paint.setColor(Color.parseColor("#DBDBDB"));
        }
        // Arcs are traced clockwise: top-left from 180 to 270 degrees, then top-right,
        // bottom-right and bottom-left, each a quarter turn.
        path.arcTo(topLeftRect,180,90,false);
        path.moveTo(topLeftRect.centerX(),topLeftRect.centerY()-cornerRadius);
        path.arcTo(topRightRect,270,90,false);
        path.arcTo(bottomRightRect,360,90,false);
        path.arcTo(bottomLeftRect,90,90,false);
         path.lineTo(topLeftRect.centerX()-cornerRadius,topLeftRect.centerY()-1);
        // The paint uses the default fill style, so the open contour is closed implicitly when
        // filled.
        canvas.drawPath(path, paint);
        // The text is drawn after the background so it appears on top.
        super.onDraw(canvas);
    }

    public MonthlyCardEventTag(Context ctx) {
        super(ctx);
    }

    public MonthlyCardEventTag(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public MonthlyCardEventTag(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
    }


    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example for a 60x20 view: top-right (56,0,60,4), bottom-right (50,16,54,20), top-left
        // (6,0,10,4), bottom-left (0,16,4,20).
        topRightRect = new RectF(getWidth() - cornerRadius*2,0,getWidth(),cornerRadius*2);
        bottomRightRect = new RectF(getWidth() - cornerRadius*2-horizontalInset,getHeight()-cornerRadius*2,getWidth()-horizontalInset,getHeight());
        topLeftRect = new RectF(horizontalInset,0,cornerRadius*2+horizontalInset,cornerRadius*2);
        bottomLeftRect = new RectF(0,getHeight() - cornerRadius*2,cornerRadius*2,getHeight());
    }




}
