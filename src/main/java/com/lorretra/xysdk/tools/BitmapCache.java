/*
 * Two-level bitmap cache keyed by URL: a size-bounded LruCache of strong references backed by an
 * access-ordered map of at most 10 soft references. Bitmaps that the LruCache evicts for space
 * drop into the soft map. get() looks in the strong cache first, and on a soft hit it moves the
 * bitmap back into the strong cache. Both containers are static and every constructor call
 * rebuilds them, so all instances share the latest pair and earlier contents are lost.
 */
package com.lorretra.xysdk.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache {
    /**
     * 内存缓存图片的容器
     */
    private static LruCache<String, Bitmap> memoryCache;

    /**
     * 软引用缓存容器
     */
    private static LinkedHashMap<String, SoftReference<Bitmap>> softCache;

    public BitmapCache(Context context) {
        // 初始化内存缓存
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass() is in megabytes, so a value of 96 gives a budget of 96*1024*1024/6 =
        // 16,777,216 bytes.
        int maxMemory = 1024 * 1024 * activityManager.getMemoryClass() / 6;	//应用可用内存的六分之一，单位为字节
        memoryCache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                if (value != null) {
                    // Sizes are in bytes to match the budget: a 100x100 ARGB_8888 bitmap has 400
                    // row bytes, so it counts as 40,000.
                    return value.getRowBytes()*value.getHeight(); //拿到该图片的行字节 和 图片的高的乘积 即 该图片所占的内存大小
                }
                return 0;
            }

            // LruCache calls this on remove() and on replacement as well as on eviction. Only
            // evicted entries are kept as soft copies.
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (evicted && oldValue != null) {
                    // 内存中移除出来的对象存到软引用的的容器中统一管理
                    softCache.put(key, new SoftReference<Bitmap>(oldValue));
                }
            }
        };

        // 初始化软引用缓存的样式为LruCache
        softCache = new LinkedHashMap<String, SoftReference<Bitmap>>(10, 0.75f, true) {
            private static final long serialVersionUID = 6040103833179403725L;
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                // The map keeps access order (the true flag), so once a put makes the size 11, the
                // entry least recently read or written is dropped.
                int softCacheCapacity = 10;
                if (size() > softCacheCapacity) {
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * 从缓存中获取bitmap
     */
    public Bitmap get(String url) {
        synchronized (memoryCache) {
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                // 按照LRU规则,将刚访问的内容置前
                memoryCache.remove(url);
                // The remove() just before reports evicted=false to entryRemoved, so re-inserting
                // here leaves no soft copy behind.
                memoryCache.put(url, bitmap);
                return bitmap;
            }
        synchronized (softCache) {
            SoftReference<Bitmap> reference = softCache.get(url);
            //无论强引用还是软引用中只要有图片，就重新放到强引用容器中
            if (reference != null) {
                bitmap = reference.get();
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                    softCache.remove(url);
                    return bitmap;
                } else {
                    // A cleared reference is dropped so later lookups skip it, and the method then
                    // falls through to return null.
                    softCache.remove(url);
                }

            }
        }
        }
        return null;
    }

    /**
     * 存进去
     */
    public void put(String url, Bitmap bitmap) {
        // Null bitmaps are ignored, while LruCache.put throws NullPointerException for a null key.
        if (bitmap != null) {
            synchronized (memoryCache) {
                memoryCache.put(url, bitmap);
            }
        }
    }

}
