package app.image.util;

import android.opengl.GLES10;

import app.image.loader.core.target.ImageTarget;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Static helpers that turn image and target sizes into decode sample sizes and display scales, all
 * bounded by one square maximum bitmap size.
 */
public final class ImageSizeCalculator {

    private static ImageSize maxBitmapSize;  //默认最大图像尺寸

    static {
        int[] maxTextureSize = new int[1];
        // Queries a GL limit into maxTextureSize[0]. If it reads 0 or anything under 2048, the cap
        // becomes 2048, so it is never below 2048x2048.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);// 获得最大纹理
        int maxBitmapDimension = Math.max(maxTextureSize[0], 2048);  //最大位图尺寸
        maxBitmapSize = new ImageSize(maxBitmapDimension, maxBitmapDimension);
    }

    //按目标视图的宽高确定目标尺寸,宽高不大于0时取最大图像尺寸的对应值
    public static ImageSize defineTargetSize(ImageTarget imageTarget, ImageSize maxImageSize) {
        int width = imageTarget.getWidth();  //目标视图宽度
        // A non-positive view dimension falls back to the matching dimension of maxImageSize. Each
        // side is checked on its own.
        if (width <= 0) {
            width = maxImageSize.getWidth();
        }
        int height = imageTarget.getHeight();  //目标视图高度
        if (height <= 0) {
            height = maxImageSize.getHeight();
        }
        return new ImageSize(width, height);
    }

    /**
     * Computes optimal sample size for loading an image into memory.
     * 位图采样大小 = 原始图像尺寸/图像显示尺寸,按原始尺寸与最大尺寸比例,按结果大小修正
     * @param targetSize target size of ImageView
     * @return sized for loading
     */
    //根据原始图像尺寸和目标显示尺寸计算采样大小
    public static int computeSampleSize(ImageSize imageSize, ImageSize targetSize, ViewScaleType viewScaleType,
                                        boolean powerOf2Scale) {

        int imgWidth = imageSize.getWidth();  //原始图像宽度
        int imgHeight = imageSize.getHeight();  //原始图像高度
        int targetWidth = targetSize.getWidth();  //目标位图宽度
        int targetHeight = targetSize.getHeight();  //目标位图高度

        int scale = 1;  //原始图像大小与目标信息大小之间的比例
        switch (viewScaleType) {  //所选取的位图适应显示位图的缩放方式
            case FIT_INSIDE:  //fit_inside类型
                if (powerOf2Scale) {  //位图的采样尺寸按2的幂处理
                    final int halfWidth = imgWidth / 2;  //原始图像宽度的一半
                    final int halfHeight = imgHeight / 2;  //原始图像高度的一半
                    // This doubles until both halved sides fit. For example, 4000x1000 into
                    // 500x500 gives halves of 2000x500, and scale goes 1, 2, 4 before stopping at
                    // 4, which decodes at 1000x250.
                    while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) {  //按2的幂处理位图的采样尺寸
                        scale *= 2;
                    }
                } else {  //将比例定为根据原始图像宽度与目标位图宽度、原始图像高度与目标位图高度中的最大值
                    // Integer division truncates: 4000/500 = 8 and 3000/500 = 6 give 8. An image
                    // smaller than the target yields 0, which is clamped below.
                    scale = Math.max(imgWidth / targetWidth, imgHeight / targetHeight); // max
                }
                break;
            case CROP: //crop类型
                if (powerOf2Scale) {  //位图的采样尺寸按2的幂处理
                    final int halfWidth = imgWidth / 2;  //原始图像宽度的一半
                    final int halfHeight = imgHeight / 2;  //原始图像高度的一半
                    // With && the loop stops as soon as either halved side fits. For 4000x1000
                    // into 500x500 the halved height is 500, so the loop never runs and scale
                    // stays 1.
                    while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) {  //按2的幂处理位图的采样尺寸
                        scale *= 2;
                    }
                } else {  //将比例定为根据原始图像宽度与目标位图宽度、原始图像高度与目标位图高度中的最小值
                    scale = Math.min(imgWidth / targetWidth, imgHeight / targetHeight); // min
                }
                break;
        }

        // Both branches can yield 0 when the image is smaller than the target, but a sample size
        // must be at least 1.
        if (scale < 1) {  //如果算得的比例小于1
            scale = 1;  //将比例定为1
        }
        // This runs last so the maximum-bitmap cap overrides the target-based choice.
        scale = fitSampleSize(imgWidth, imgHeight, scale, powerOf2Scale);  //调整采样尺寸大小
        return scale;
    }

    //按原始尺寸与最大尺寸比例,按结果大小修正
    private static int fitSampleSize(int imgWidth, int imgHeight, int scale, boolean powerOf2Scale) {
        int maxWidth = maxBitmapSize.getWidth();  //默认最大位图宽度
        int maxHeight = maxBitmapSize.getHeight();  //默认最大位图高度
        // Raises scale until both decoded sides fit in maxBitmapSize; doubling keeps a power of 2
        // a power of 2. With a width of 10000 and a max of 4096, scale goes 1, 2, 4, giving 2500.
        // Without powerOf2Scale it goes 1, 2, 3, giving 3333.
        while (imgWidth / scale > maxWidth || imgHeight / scale > maxHeight) {  //当原始图像宽度与比例的比值或原始图像高度与比例的比值大于默认最大图像尺寸时
            if (powerOf2Scale) {  //位图的采样尺寸按2的幂处理
                scale *= 2;
            } else {
                scale++;
            }
        }
        return scale;
    }

    /**
     * Computes minimal sample size for downscaling image so that neither dimension exceeds the max bitmap size.
     */
    //计算原始图像按最大位图尺寸缩放后的采样大小
    public static int computeMinSampleSize(ImageSize srcSize) {
        int width = srcSize.getWidth();  //原始图像宽度
        int height = srcSize.getHeight();  //原始图像高度
        int maxWidth = maxBitmapSize.getWidth();  //默认最大位图宽度
        int maxHeight = maxBitmapSize.getHeight();  //默认最大位图高度

        // The ceiling gives the smallest integer factor that brings both sides within the max:
        // 5000/2048 = 2.44 becomes 3.
        int scale = Math.max((int) Math.ceil((float) width / (float) maxWidth), //向上取整
                (int) Math.ceil((float) height / (float) maxHeight));

        return scale;
    }

    /**
     * Computes scale of image to fit ImageView boundaries
     *
     * @param imageSize  image size
     * @param targetSize target size, for example, according to ImageView's layout_width and layout_height
     * @param viewScaleType scale type of target view
     * @param stretch whether we need stretch image if imageSize less than targetSize
     * @return Computed scale
     */
    //计算原始图像相对于目标显示尺寸的缩放比例
    public static float computeScale(ImageSize imageSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean stretch) {

        int imgWidth = imageSize.getWidth();  //原始图像宽度
        int imgHeight = imageSize.getHeight();  //原始图像高度
        int targetWidth = targetSize.getWidth();  //目标位图宽度
        int targetHeight = targetSize.getHeight();  //目标位图高度

        float scaleX = (float) imgWidth / targetWidth;  //按宽度计算的缩放比例
        float scaleY = (float) imgHeight / targetHeight;  //按高度计算的缩放比例

        int width; //最终缩放后的图像宽度
        int height; //最终缩放后的图像高度
        // FIT_INSIDE matches the side with the larger ratio so the other side fits inside. CROP
        // matches the smaller ratio so the other side overflows.
        if (viewScaleType == ViewScaleType.FIT_INSIDE && scaleX >= scaleY   //fit_inside类型时宽度缩放比不小于高度缩放比
                || viewScaleType == ViewScaleType.CROP && scaleX < scaleY) { //crop类型时宽度缩放比小于高度缩放比
            width = targetWidth;  //取目标位图宽度作为最终缩放后的图像宽度
            // For 1000x500 into 200x200 with FIT_INSIDE, scaleX is 5 and scaleY is 2.5, so the
            // result is 200x100.
            height = (int) (imgHeight / scaleX);  //取宽度缩放比ScaleX得最终缩放后的图像高度
        } else {
            width = (int) (imgWidth / scaleY);  //取高度缩放比ScaleY得最终缩放后的图像宽度
            height = targetHeight;  //取目标位图高度作为最终缩放后的图像高度
        }
        //不拉伸时缩放后宽高都比原图小,或拉伸时缩放后宽高都与原图不同
        if (!stretch && width < imgWidth && height < imgHeight

                || stretch && width != imgWidth && height != imgHeight) {
            return (float) width / imgWidth;
        }
        return 1;
    }
}
