/*
 * Wraps Glide loads for ImageViews: plain, placeholder with fixed size, cache-skipping,
 * cross-fading, rounded-corner and blurred variants, plus a list loader that sizes each view from
 * its bitmap's aspect ratio. Every method that takes an ImageView throws IllegalArgumentException
 * when it is null, either directly or through the method it delegates to. Most rounded variants
 * use RoundedCornerTransform on a bitmap request, while the list loader rounds with roundBitmap
 * after the load. drawableToBitmap and loadBitmapSync return bitmaps to the caller instead of
 * filling a view.
 */
package com.lorretra.market.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorretra.market.R;
import com.lorretra.xysdk.tools.BlurUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ImageLoader {
    public static void loadImage(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(context).load(url).asBitmap().into(imageView);
    }
    /**
     * Rounds all four corners by the small radius dimension; because it goes through
     * loadRoundedImageWithCorners, it also uses the big default placeholder.
     */
    public static void loadRoundedThumbnail(Context context, String url, ImageView imageView){
        loadImageWithRadiusRes(context, url, imageView, R.dimen.cyccar_radius_small);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        BitmapTypeRequest<String> request = Glide.with(context).load(url).asBitmap();
        // Both dimensions come from the same resource, so the request asks for a fixed square size
        // whatever the view's size. SOURCE caches the original download on disk, not the resized
        // result.
        request.override(ResourceUtils.getDimensionPixelSize(R.dimen.image_override_size),
                ResourceUtils.getDimensionPixelSize(R.dimen.image_override_size));
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.placeholder(R.drawable.image_default_icon);
        request.into(imageView);
    }

    public static void loadImageSkipMemory(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        BitmapTypeRequest<String> request = Glide.with(context).load(url).asBitmap();
        // Skipping the memory cache forces a decode on every call, while SOURCE disk caching still
        // avoids a second download.
        request.skipMemoryCache(true);
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.into(imageView);
    }

    public static void loadImageFade(Context context, String url, ImageView imageView) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Stays a drawable request; ALL caches both the source and the transformed result on disk,
        // and the cross-fade lasts 500 ms.
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.crossFade(500);
        request.into(imageView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView){
        // Uses the big radius dimension with all four corners rounded.
        loadRoundedImageWithRadius(context, url, imageView, R.dimen.cyccar_radius_big);
    }
    public static void loadImageWithRadiusRes(Context context, String url, ImageView imageView,
                                              int radiusRes){
        // Setting all four square flags to false means every corner is rounded.
        loadRoundedImageWithCorners(context, url, imageView, radiusRes, false, false, false, false);
    }

    public static void loadRoundedImageWithRadius(Context context, String url, ImageView imageView,
                                                  int radiusRes) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // The null check runs before contains, so a null url takes the static branch instead of
        // throwing. When GIFs are enabled, GIF URLs load as drawables so they can animate, with no
        // rounding and no disk caching.
        if(ChannelUtils.isGifDisabled() || url == null || !url.contains(".gif")){
            RoundedCornerTransform transform =
                    new RoundedCornerTransform(context, context.getResources().getDimensionPixelSize(radiusRes));
            transform.setSquareCorners(false, false, false, false);
            BitmapTypeRequest<String> request = Glide.with(context).load(url).asBitmap();
            request.skipMemoryCache(true);
            request.transform(transform);
            request.placeholder(R.drawable.image_default_icon);
            request.into(imageView);
        } else {
            DrawableTypeRequest<String> request = Glide.with(context).load(url);
            request.skipMemoryCache(true);
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
            request.placeholder(R.drawable.image_default_icon);
            request.into(imageView);
        }

    }

    /**
     * Draws an antialiased rounded rectangle on a transparent canvas, then paints the source with
     * SRC_IN so only pixels inside that rectangle keep the image. The result is a new ARGB_8888
     * bitmap of the same size, and the source is only read.
     */
    private static Bitmap roundBitmap(Bitmap bitmap, float radius){
        int width = bitmap.getWidth();
        int h = bitmap.getHeight();
        final Bitmap output = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        final RectF rectF = new RectF(rect);
        final float roundPx = radius;
        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        return output;
    }

    /**
     * Each true flag keeps that corner square, and the radius is read from a dimension resource in
     * pixels. Unlike loadRoundedImageWithRadius, the placeholder is the big default icon and GIFs
     * get no special handling.
     */
    public static void loadRoundedImageWithCorners(Context context, String url, ImageView imageView, int radiusRes,
                                                   boolean squareTopLeft, boolean squareTopRight,
                                                   boolean squareBottomLeft, boolean squareBottomRight){
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        RoundedCornerTransform transform =
                new RoundedCornerTransform(context, context.getResources().getDimensionPixelSize(radiusRes));
        transform.setSquareCorners(squareTopLeft, squareTopRight, squareBottomLeft, squareBottomRight);
        BitmapTypeRequest<String> request = Glide.with(context).load(url).asBitmap();
        request.skipMemoryCache(true);
        request.transform(transform);
        request.placeholder(R.drawable.image_default_icon_big);
        request.into(imageView);
    }

    public static void loadScaledImageIntoList(final Context context, String url, final
    ImageView imageView, final int targetHeight, final int index, final List<Bitmap> bitmapList){
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Read once, outside the callback; it becomes the left margin of every image except the
        // first.
        final int widthMargin = context.getResources().getDimensionPixelSize(R.dimen.widthMargin);
        Glide.with(context).load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super
                            Bitmap> animation) {
                        int width = 0,bitmapHeight = 0;
                        // 获取bitmap图片的宽高
                        width = bitmap.getWidth();
                        bitmapHeight = bitmap.getHeight();
                        // The aspect ratio is width over height: a 400x200 bitmap gives 2.0, so
                        // with targetHeight 150 the view becomes 300 wide and 150 tall.
                        float bitmapScale = (float) (width)/bitmapHeight;

                        bitmap = ImageLoader.roundBitmap(bitmap,
                                context.getResources().getDimension(R.dimen.corner_radius_small));
                        int realTagetWidth = (int)(targetHeight * bitmapScale);
                        // LinearLayout.LayoutParams assume the view's parent is a LinearLayout.
                        LinearLayout.LayoutParams rl = new
                                LinearLayout.LayoutParams(realTagetWidth, targetHeight);
                        if(index != 0) {//当前非第一个位置
                            rl.setMargins(widthMargin,0,0,0);
                        }
                        imageView.setLayoutParams(rl);
                        imageView.setImageBitmap(bitmap);
                        // The rounded copy is appended when its own load finishes, so the list
                        // order follows completion order, not index.
                        bitmapList.add(bitmap);
                    } });
    }
    /**
     * An image the user may not use yet (such as a VIP-only QR code) is shown blurred, as the SDK's
     * VIP page shows it. Note the URL comes before the view.
     */
    public static void loadLocked(final Context context, String url, final ImageView imageView) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // The blur runs on the loaded bitmap inside the callback, so the view keeps its previous
        // content until the load completes.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                imageView.setImageBitmap(BlurUtils.blur(bitmap, 25, context));
            }
        });
    }
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A BitmapDrawable hands back its own bitmap, not a copy.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Nine-patches are drawn at their intrinsic size into a new bitmap, RGB_565 when opaque
        // and ARGB_8888 otherwise. Any other drawable type, or a BitmapDrawable without a bitmap,
        // yields null.
        if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return bitmap;
        }
    }
    public static Bitmap loadBitmapSync(String url){
        Bitmap retValue;
        try {
            // Integer.MIN_VALUE is Glide's original-size marker, and get() blocks the calling
            // thread until the decode finishes or fails. An interruption or a load failure returns
            // null.
            retValue = Glide.with(ResourceUtils.getCurrentActivity()).load(url).asBitmap()
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            retValue = null;
        }
        return retValue;
    }
}
