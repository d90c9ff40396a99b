/*
 * Builds the text view's background as a GradientDrawable with four separately set corner radii,
 * filled either with a left-to-right gradient or a single colour. parseAttributes reads the
 * colours and radii from XML and then calls updateBackground. Each public setter also calls
 * updateBackground after changing one value, so every change replaces the whole drawable. Because
 * the drawable is set after the TextView constructor runs, it replaces any background given in
 * XML.
 */
package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * XyRadiusTextView 是一个自定义的 TextView，支持根据 XML 属性动态配置圆角和渐变色背景。
 * <p>
 * 该类继承自 TextView，扩展了其功能，允许通过 XML 或代码动态设置视图的圆角大小、四个角的独立圆角效果，以及渐变背景色。
 * 此视图特别适用于需要定制化样式的 UI 元素，能够通过简单的配置实现各种形状和颜色设计。
 */
public class XyRadiusTextView extends TextView {

    // 四个角的圆角半径
    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    // 背景颜色和渐变颜色
    private int bgColor, startColor, endColor;

    // 构造函数，支持没有属性配置
    public XyRadiusTextView(Context context) {
        super(context);
        // With no attributes, every field keeps Java's default of 0, so the background is a fully
        // transparent colour with square corners.
        parseAttributes(context, null); // 初始化属性
    }

    // 构造函数，支持属性配置
    public XyRadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs); // 解析 XML 属性
    }

    // 构造函数，支持属性配置和样式
    public XyRadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs); // 解析 XML 属性
    }

    /**
     * 该方法用于从 XML 中读取自定义属性，并设置相应的背景和圆角。
     * @param context 上下文
     * @param attrs   布局的属性
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        // Fields are reset to 0 only when attributes exist. A missing attribute therefore means
        // colour 0, which is transparent, or radius 0.
        if (attrs != null) {
            // 初始化圆角半径
            topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = 0;
            // 初始化颜色
            bgColor = startColor = endColor = 0;

            // 遍历所有自定义属性
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String attrName = attrs.getAttributeName(i);
                String attrValue = attrs.getAttributeValue(i);
                try {
                    // 根据不同的属性名，设置相应的值
                    switch (attrName) {
                        case "backgroundColor":
                            // 设置背景颜色
                            bgColor = ResourceUtils.parseColor(context, attrValue);
                            break;
                        case "startColor":
                            // 设置渐变开始颜色
                            startColor = ResourceUtils.parseColor(context, attrValue);
                            break;
                        case "endColor":
                            // 设置渐变结束颜色
                            endColor = ResourceUtils.parseColor(context, attrValue);
                            break;
                        case "cornerRadiusTopLeft":
                            // 设置左上角圆角半径
                            topLeftRadius = ResourceUtils.parseDimension(context, attrValue);
                            break;
                        case "cornerRadiusTopRight":
                            // 设置右上角圆角半径
                            topRightRadius = ResourceUtils.parseDimension(context, attrValue);
                            break;
                        case "cornerRadiusBottomLeft":
                            // 设置左下角圆角半径
                            bottomLeftRadius = ResourceUtils.parseDimension(context, attrValue);
                            break;
                        case "cornerRadiusBottomRight":
                            // 设置右下角圆角半径
                            bottomRightRadius = ResourceUtils.parseDimension(context, attrValue);
                            break;
                    }
                } catch (Exception e) {
                    // 捕获异常并打印堆栈信息
                    e.printStackTrace();
                }
            }
        }
        updateBackground(); // 更新视图背景
    }

    /**
     * 该方法用于根据当前属性更新视图的背景。如果设置了渐变色，则使用渐变；否则使用纯色。
     */
    private void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        // The value 0 doubles as "not set", so the gradient is used only when both colours are
        // non-zero. A fully transparent endpoint therefore falls back to bgColor, and while the
        // gradient is in use, bgColor is ignored.
        if (startColor != 0 && endColor != 0) {
            // 如果设置了渐变色，使用渐变背景
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        } else {
            // 否则使用纯色背景
            drawable.setColor(bgColor);
        }

        // 设置圆角效果
        float[] radii = new float[8];
        // setCornerRadii takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left. Both values in each pair are equal here, so every corner is a
        // circular arc.
        radii[0] = radii[1] = topLeftRadius; // 设置左上角圆角
        radii[2] = radii[3] = topRightRadius; // 设置右上角圆角
        radii[4] = radii[5] = bottomRightRadius; // 设置右下角圆角
        radii[6] = radii[7] = bottomLeftRadius; // 设置左下角圆角

        drawable.setCornerRadii(radii); // 应用圆角效果
        setBackground(drawable); // 设置背景
    }

    /**
     * 设置背景颜色，并刷新视图。
     * @param color 要设置的背景颜色
     */
    @Override
    public void setBackgroundColor(int color) {
        // A plain colour set here keeps the custom radii. If both gradient colours are set, the
        // new colour is stored but the gradient still shows.
        this.bgColor = color;
        updateBackground();
    }

    /**
     * 设置左下角圆角半径，并刷新视图。
     * @param radius 左下角圆角的半径
     */
    public void setCornerRadiusBottomLeft(float radius) {
        this.bottomLeftRadius = radius;
        updateBackground();
    }

    /**
     * 设置右下角圆角半径，并刷新视图。
     * @param radius 右下角圆角的半径
     */
    public void setCornerRadiusBottomRight(float radius) {
        this.bottomRightRadius = radius;
        updateBackground();
    }

    /**
     * 设置左上角圆角半径，并刷新视图。
     * @param radius 左上角圆角的半径
     */
    public void setCornerRadiusTopLeft(float radius) {
        this.topLeftRadius = radius;
        updateBackground();
    }

    /**
     * 设置右上角圆角半径，并刷新视图。
     * @param radius 右上角圆角的半径
     */
    public void setCornerRadiusTopRight(float radius) {
        this.topRightRadius = radius;
        updateBackground();
    }
}
