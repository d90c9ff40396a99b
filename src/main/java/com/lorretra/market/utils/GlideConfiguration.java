/*
 * Tunes Glide's caches when Glide builds itself. A quarter of the maximum heap sets the size of
 * the memory cache, the disk cache and the bitmap pool. Decoding prefers ARGB_8888, and the disk
 * cache lives in a folder under external storage.
 */
package com.lorretra.market.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //修改最大内存和硬盘缓存
        int memoryCacheSizeBytes = (int) Runtime.getRuntime().maxMemory() / 4;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/GlideCache";
        // The disk cache reuses the heap-derived byte count, so on a 256 MB heap the memory cache,
        // disk cache and pool each get 64 MB.
        builder.setDiskCache(new DiskLruCacheFactory(path, memoryCacheSizeBytes));
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSizeBytes));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
