/*
 * Fills the "iv" image of a RemoteViews with the bitmap for a URL. A cache hit is set at once; a
 * miss shows the loading drawable and queues a download on a pool of five threads. Finished
 * downloads go into the BitmapCache, whose containers are static, so creating an IconLoader also
 * empties every other BitmapCache.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IconLoader {
    private BitmapCache cache;
    private ExecutorService executor;
    private Context context;
    private Bitmap cachedBitmap;
    private int loadingIconId;

    public IconLoader(Context context) {
        this.context = context;
        this.cache = new BitmapCache(context);
        this.executor = Executors.newFixedThreadPool(5);
        loadingIconId = ResourceUtils.getResourceId(context, "drawable", "xysdk_loading_icon");
    }

    public void load(String url, RemoteViews view, Context context) {
        // cachedBitmap is an instance field that each call overwrites, so it holds only the result
        // of the last lookup.
        cachedBitmap = cache.get(url);
        if (cachedBitmap == null) {
            view.setImageViewResource(ResourceUtils.getResourceId(context, "id", "iv"), loadingIconId);
            LoadTask task = new LoadTask(url, view, context);
            executor.submit(task);
        } else {
            // 图片缓存中有图片
            view.setImageViewBitmap(ResourceUtils.getResourceId(context, "id", "iv"), cachedBitmap);
        }
    }

    class LoadTask implements Runnable {
        Bitmap bitmap;
        String url;
        RemoteViews views;
        Context context;

        LoadTask(String url, RemoteViews views, Context context) {
            this.url = url;
            this.views = views;
            this.context = context;
        }

        @Override
        public void run() {
            // Runs on a pool thread. A null result is not cached, so the next load() for that URL
            // tries the download again.
            bitmap = BitmapDownloader.download(url);
            if (bitmap != null) {
                cache.put(url, bitmap); //把图片缓存下来
                views.setImageViewBitmap(ResourceUtils.getResourceId(context, "id", "iv"), bitmap);
            } else {
                views.setImageViewResource(ResourceUtils.getResourceId(context, "id", "iv"), loadingIconId);
            }
        }
    }
}
