package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Wrapper around one shared loader. The loader is configured only once, from the Context passed to
 * the first getInstance call; contexts passed later are ignored.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private static c.b.a.b.d imageLoader;

    private ImageLoader(Context context) {
        c.b.a.b.e.b_2 config = new c.b.a.b.e.b_2(context);
        config.b(4);
        config.c(3);
        config.b();
        config.a(new c.b.a.a.b.c.c_2());
        // The value passed here is 50 * 1024 * 1024 = 52,428,800.
        config.a(50 * 1024 * 1024);
        config.a(new c.b.a.a.a.c.c_2());
        config.a(QueueProcessingType.LIFO);
        config.a(buildDisplayOptions());
        // The timeouts are in milliseconds: 5,000 to connect and 30,000 to read.
        config.a(new BaseImageDownloader(context, 5 * 1000, 30 * 1000));

        config.c();
        c.b.a.b.e _config = config.a();
        c.b.a.b.d.b().a(_config);
        imageLoader = c.b.a.b.d.b();
    }

    /**
     * Lazily created once; every later call returns that same object whatever Context it passes.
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

    private c.b.a.b.c_2 buildDisplayOptions() {
        c.b.a.b.c_2.b_2 builder = new c.b.a.b.c_2.b_2();
        // 设置下载的图片是否缓存在内存中
        builder.a(true);
        // 设置下载的图片是否缓存在SD卡中
        builder.b(true);
        // 是否考虑JPEG图像EXIF参
        builder.c(true);
        // 设置图片以如何的编码方式显示
        builder.a(ImageScaleType.IN_SAMPLE_INT);
        // 设置图片的解码类型//
        builder.a(Bitmap.Config.RGB_565);
        // 设置图片的解码配置
        builder.a(new BitmapFactory.Options());
        // 设置图片在下载前是否重置，复位
        builder.d(true);
        return builder.a();
    }

    /**
     * Does nothing until the shared loader has been set. The listener may be null, as the
     * two-argument overload passes.
     */
    public void display(ImageView imageView,String imgPath,c.b.a.b.m.a_2 listener) {
        if(imageLoader!=null){
            imageLoader.a(imgPath,imageView,listener);
        }
    }

    public void display(ImageView imageView,String imgPath){
        display(imageView,imgPath,null);
    }
}
