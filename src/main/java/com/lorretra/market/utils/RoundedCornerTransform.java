/*
 * A Glide bitmap transformation that center-crops the source to the output's aspect ratio and
 * paints it with rounded corners, any of which can be squared off. Callers set the corner flags
 * before handing it to a request. getId folds the radius and flags in, so Glide keeps results with
 * different settings apart in its cache. The output bitmap is taken from Glide's bitmap pool and
 * returned through it.
 */
package com.lorretra.market.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class RoundedCornerTransform implements Transformation<Bitmap> {
    private final BitmapPool bitmapPool;

    /**
     * Corner radius in pixels at output size; transform rescales it to the cropped bitmap.
     */
    private float radius;
    private boolean squareTopLeft;
    private boolean squareTopRight;
    private boolean squareBottomLeft;
    private boolean squareBottomRight;

    /**
     * @param context Any context, will not be retained
     */
    public RoundedCornerTransform(Context context, float radius) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    public void setSquareCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight){
        this.squareTopLeft = topLeft;
        this.squareTopRight = topRight;
        this.squareBottomLeft = bottomLeft;
        this.squareBottomRight = bottomRight;
    }

    @Override
    public String getId() {
        return RoundedCornerTransform.class.getName() + "-" + radius + "-" + squareTopLeft + "-"
                + squareTopRight + "-" + squareBottomLeft + "-" + squareBottomRight;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int width = 0;
        int height = 0;

        // The crop keeps the output aspect ratio at the largest size the source allows. A 1000x800
        // source for 300x200 output gives 1000x666, while a 1000x300 source would overflow that
        // height and falls back to 450x300.
        if (outWidth > outHeight) {
            float heightFactor = outHeight / (float) outWidth;
            width = source.getWidth();
            height = (int) (source.getWidth() * heightFactor);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) (source.getHeight() * ((float) outWidth / outHeight));
            }
        } else if (outWidth < outHeight) {
            float widthFactor = outWidth / (float) outHeight;
            height = source.getHeight();
            width = (int) (source.getHeight() * widthFactor);

            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int) (source.getWidth() * ((float) outHeight / outWidth));
            }
        } else {
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }

        // The radius is scaled by crop height over output height. With radius 20 and a 666-pixel
        // crop for a 200-pixel output it becomes 66.6, which looks like 20 once the crop is shown
        // at output size.
        float radius = this.radius * ((float) height / outHeight);

        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        // bitmapPool.get may return null when no matching bitmap is pooled, so a fresh one is
        // created.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Half the leftover width and height centres the crop; cropping the 1000x300 source to
        // 450x300 shifts the shader by 275 pixels.
        int dx = (source.getWidth() - width) / 2;
        int dy = (source.getHeight() - height) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, - dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Each square corner is painted back over its rounded cutout with a radius-sized square
        // drawn from the same shader.
        if(squareTopLeft){
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if(squareTopRight){
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if(squareBottomLeft){
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if(squareBottomRight){
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius,
                    canvas.getWidth(), canvas.getHeight(), paint);
        }


        // Wrapping the result with the pool lets Glide return the bitmap to the pool when the
        // resource is released.
        return BitmapResource.obtain(result, bitmapPool);
    }
}
