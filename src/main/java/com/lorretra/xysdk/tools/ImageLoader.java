/*
 * Process-wide wrapper around Universal Image Loader: the first getInstance(context) configures
 * and initializes the library's singleton, and display() passes ImageView requests to it. This
 * class shares its simple name with the library's ImageLoader, so the library type is always
 * written fully qualified.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoader {
    private static ImageLoader instance;
    private static com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    private ImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPoolSize(4);
        config.threadPriority(3);
        // Only one decoded size per image URI is kept in memory, and the weak-reference cache lets
        // the collector reclaim bitmaps that nothing else references.
        config.denyCacheImageMultipleSizesInMemory();
        config.memoryCache(new WeakMemoryCache());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with each file named by the MD5 of
        // its image URI.
        config.diskCacheSize(50 * 1024 * 1024);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // LIFO serves the newest request first, so recently requested images load before older
        // queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(buildDisplayOptions());
        // Connect timeout of 5,000 ms and read timeout of 30,000 ms.
        config.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000));

        config.writeDebugLogs();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /**
     * Double-checked creation: only the first call's context configures the library, and contexts
     * passed to later calls are ignored.
     */
    public static ImageLoader getInstance(Context context){
        if (instance == null){
            synchronized (ImageLoader.class) {
                if (instance == null)
                    instance = new ImageLoader(context);
            }
        }
        return instance;
    }

    /**
     * Defaults for every display() call: memory and disk caching, EXIF orientation respected,
     * integer subsampling, RGB_565 at 2 bytes per pixel instead of 4, and the view cleared before
     * each load.
     */
    private DisplayImageOptions buildDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // 设置下载的图片是否缓存在内存中
        builder.cacheInMemory(true);
        // 设置下载的图片是否缓存在SD卡中
        builder.cacheOnDisk(true);
        // 是否考虑JPEG图像EXIF参
        builder.considerExifParams(true);
        // 设置图片以如何的编码方式显示
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        // 设置图片的解码类型//
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        // 设置图片的解码配置
        builder.decodingOptions(new BitmapFactory.Options());
        // 设置图片在下载前是否重置，复位
        builder.resetViewBeforeLoading(true);
        return builder.build();
    }

    public void display(ImageView imageView,String imgPath,ImageLoadingListener listener) {
        if(imageLoader!=null){
            imageLoader.displayImage(imgPath,imageView,listener);
        }
    }

    public void display(ImageView imageView,String imgPath){
        display(imageView,imgPath,null);
    }
}
