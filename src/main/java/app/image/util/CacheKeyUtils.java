/*
 * Builds cache keys of the form uri_WIDTHxHEIGHT and compares keys by their URI part only, so keys
 * for one image at different sizes compare as equal.
 */
package app.image.util;

import java.util.Comparator;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 缓存Key的工具类，主要有2个功能：
 * 1. cacheKey           - 计算Key
 * 2. cacheKeyComparator - key比较器
 */
public final class CacheKeyUtils {

    //key:图像地址+"_"+图像宽度+"x"+图像高度
    public static String cacheKey(String uri, ImageSize size) {
        return new StringBuilder(uri).append("_")
                .append(size.getWidth()).append("x").append(size.getHeight()).toString();
    }

    //按图像的url从小到大排序
    public static Comparator<String> cacheKeyComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // lastIndexOf keeps underscores inside the URI, e.g. "a_b.jpg_100x80" trims to
                // "a_b.jpg"; a key with no '_' gives -1 and substring throws.
                o1 = o1.substring(0, o1.lastIndexOf("_"));
                o2 = o2.substring(0, o2.lastIndexOf("_"));
                return o1.compareTo(o2);
            }
        };
    }
}
