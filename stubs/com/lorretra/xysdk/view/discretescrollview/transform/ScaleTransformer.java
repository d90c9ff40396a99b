package com.lorretra.xysdk.view.discretescrollview.transform;

import android.view.View;

/**
 * Stand-in (with DiscreteScrollView) for the snapping scroller library repackaged under the SDK's
 * name, whose source is missing: scales and fades items as they leave the center. The centered
 * item gets maxScale and full alpha; an item one width away gets minScale and minAlpha.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private float maxScale;
    private float minScale;
    private float minAlpha;
    private Pivot.Y pivotY;

    /** Built only through {@link Builder}. */
    private ScaleTransformer() {
    }

    @Override
    public void transformItem(View item, float position) {
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setPivotX(item.getWidth() / 2f);
        pivotY.setOn(item);
        item.setScaleX(scale);
        item.setScaleY(scale);
        item.setAlpha(minAlpha + (1f - minAlpha) * closeness);
    }

    public static class Builder {
        private float maxScale = 1f;
        private float minScale = 0.8f;
        private float minAlpha = 1f;
        private Pivot.Y pivotY = Pivot.Y.CENTER;

        public Builder setMaxScale(float scale) {
            maxScale = scale;
            return this;
        }

        public Builder setMinScale(float scale) {
            minScale = scale;
            return this;
        }

        public Builder setMinAlpha(float alpha) {
            minAlpha = alpha;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivot) {
            pivotY = pivot;
            return this;
        }

        public ScaleTransformer build() {
            ScaleTransformer transformer = new ScaleTransformer();
            transformer.maxScale = maxScale;
            transformer.minScale = minScale;
            transformer.minAlpha = minAlpha;
            transformer.pivotY = pivotY;
            return transformer;
        }
    }
}
