/*
 * Checks ImageSizeCalculator against hand-worked sizes: how a target size is chosen from a view's
 * size and a maximum, how large a sample step is for fitting or cropping, and what scale factor
 * results. Each test builds plain ImageSize values and compares them with numbers worked out by
 * hand. A stub ImageTarget supplies the view size.
 */
package app.image.util;

import static org.junit.Assert.assertEquals;

import app.image.loader.core.target.ImageTarget;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageSizeCalculatorTest {
    /**
     * A target that reports only a fixed width and height, so defineTargetSize sees exactly the
     * sides under test.
     */
    private static ImageTarget target(final int width, final int height) {
        return new ImageTarget() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }
        };
    }

    @Test
    public void targetSizeFallsBackSideBySideToTheMaximum() {
        ImageSize max = new ImageSize(800, 600);
        assertEquals("300x200", ImageSizeCalculator.defineTargetSize(target(300, 200), max).toString());
        // A width of 0 counts as unknown and is replaced by the maximum's 800, while the known
        // height of 200 is kept.
        assertEquals("800x200", ImageSizeCalculator.defineTargetSize(target(0, 200), max).toString());
        // A negative height is also replaced, by the maximum's 600; each side falls back on its
        // own.
        assertEquals("300x600", ImageSizeCalculator.defineTargetSize(target(300, -1), max).toString());
    }

    @Test
    public void sampleSizeFitsInsideOrCrops() {
        // The ratios are 2000/500 = 4 across and 1000/500 = 2 down. Fitting inside and cropping
        // expect different results, and so does the boolean argument.
        ImageSize image = new ImageSize(2000, 1000);
        ImageSize target = new ImageSize(500, 500);
        assertEquals(2, ImageSizeCalculator.computeSampleSize(image, target, ViewScaleType.FIT_INSIDE, true));
        assertEquals(4, ImageSizeCalculator.computeSampleSize(image, target, ViewScaleType.FIT_INSIDE, false));
        assertEquals(1, ImageSizeCalculator.computeSampleSize(image, target, ViewScaleType.CROP, true));
        assertEquals(2, ImageSizeCalculator.computeSampleSize(image, target, ViewScaleType.CROP, false));
        // smaller than the target: at least 1
        assertEquals(1, ImageSizeCalculator.computeSampleSize(new ImageSize(100, 100), target, ViewScaleType.FIT_INSIDE, false));
    }

    @Test
    public void theMaximumBitmapSizeCapsTheSample() {
        // with no GL limit the maximum is 2048x2048
        ImageSize image = new ImageSize(10000, 100);
        ImageSize target = new ImageSize(10000, 100);
        // No crop into 10000x100 goes below the 2048 maximum: 10000/2048 ≈ 4.9. With the flag
        // false that rounds up to 5, and with it true the next power of two, 8.
        assertEquals(8, ImageSizeCalculator.computeSampleSize(image, target, ViewScaleType.CROP, true));
        assertEquals(5, ImageSizeCalculator.computeSampleSize(image, target, ViewScaleType.CROP, false));
        // 5000/2048 ≈ 2.44, rounded up to 3, is the least step that brings the width under the
        // maximum.
        assertEquals(3, ImageSizeCalculator.computeMinSampleSize(new ImageSize(5000, 1000)));
    }

    @Test
    public void scaleMatchesOneSideAndStretchesOnlyWhenAsked() {
        ImageSize target = new ImageSize(200, 200);
        // Fitting inside takes the smaller ratio, 200/1000 = 0.2; cropping takes the larger,
        // 200/500 = 0.4.
        assertEquals(0.2f, ImageSizeCalculator.computeScale(new ImageSize(1000, 500), target, ViewScaleType.FIT_INSIDE, false), 0.001f);
        assertEquals(0.4f, ImageSizeCalculator.computeScale(new ImageSize(1000, 500), target, ViewScaleType.CROP, false), 0.001f);
        // A 100x50 image already fits, so without the last argument the scale stays at 1. With it
        // the image is stretched to 200/100 = 2.
        assertEquals(1f, ImageSizeCalculator.computeScale(new ImageSize(100, 50), target, ViewScaleType.FIT_INSIDE, false), 0.001f);
        assertEquals(2f, ImageSizeCalculator.computeScale(new ImageSize(100, 50), target, ViewScaleType.FIT_INSIDE, true), 0.001f);
    }
}
