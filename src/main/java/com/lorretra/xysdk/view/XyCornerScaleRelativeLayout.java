/*
 * Fills a background shape behind the layout's children: an outline whose corners are arcs of a
 * set radius, with one side slanted by a horizontal offset. The constructors and parseAttributes
 * set the colour, radius, offset, corner exclusions and flags. onLayout turns these into four
 * corner boxes sized from the current width and height. onDraw joins arcs on those boxes into one
 * path and fills it, either directly or mirrored left to right through an offscreen bitmap. The
 * boxes are assigned only in onLayout, so drawing relies on a layout pass having run first.
 */
package com.lorretra.xysdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * XyCornerScaleRelativeLayout 是一个自定义的 RelativeLayout，支持通过 XML 属性配置圆角和背景颜色。
 * <p>
 * 该布局允许配置圆角大小、背景颜色等属性，并能够根据这些属性绘制带有不同角度排除（例如左上角、右下角等）的圆角背景。
 * 您可以通过 XML 属性或代码动态设置圆角和背景颜色，以便改变布局的外观。
 * <p>
 * 该类还提供了支持视图反转显示的功能。
 */
public class XyCornerScaleRelativeLayout extends RelativeLayout {

    // 用于存储四个角的矩形区域
    RectF topLeftRect; // 左上角的圆角矩形
    RectF topRightRect; // 右上角的圆角矩形
    RectF bottomLeftRect; // 左下角的圆角矩形
    RectF bottomRightRect; // 右下角的圆角矩形

    // 背景颜色
    int bgColor;

    // 标记各角的圆角是否被排除（如果为 true，则该角不绘制圆角）
    private boolean topLeftExcluded = false; // 左上角被排除
    private boolean topRightExcluded = false; // 右上角被排除
    private boolean bottomLeftExcluded = false; // 左下角被排除

    /**
     * The exclusion flags are set only from XML attributes and read only in onLayout.
     */
    private boolean bottomRightExcluded = false; // 右下角被排除

    // Paint 对象用于绘制背景
    Paint paint = new Paint();

    // 圆角的半径
    float radius = 2.5f;
    // 倾斜的水平偏移量
    float arc=7f;
    /**
     * When true, onDraw mirrors the filled shape horizontally, so the slanted side moves to the
     * opposite edge.
     */
    boolean reverseView=false;

    // 标记角度方向，是否是左侧绘制，还是右侧绘制圆角
    boolean angleOnLeft = false;

    // 构造函数，支持没有属性配置
    public XyCornerScaleRelativeLayout(Context context) {
        // This constructor skips parseAttributes, so every value except the colour keeps its field
        // initializer: radius 2.5, offset 7, no exclusions, no mirroring, and the slant on the
        // right.
        super(context);
        bgColor = ResourceUtils.getColorByName(context, "xy_common_orange");
        // 允许执行 onDraw 绘制
        setWillNotDraw(false);
    }

    // 构造函数，支持属性配置
    public XyCornerScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs); // 解析 XML 中配置的属性
        setWillNotDraw(false);
    }

    // 构造函数，支持属性配置和样式
    public XyCornerScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs); // 解析 XML 中配置的属性
        setWillNotDraw(false);
    }

    /**
     * 该方法用于解析 XML 中配置的属性，并初始化圆角半径、背景颜色等。
     *
     * @param context 上下文
     * @param attrs   布局的属性
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        // 初始化默认背景颜色（这里是橙色）
        bgColor = ResourceUtils.getColorByName(context, "xy_common_orange");
        // These defaults apply whenever attrs is null or an attribute is missing or fails to
        // parse.
        arc=7f;
        radius = 2.5f;
        angleOnLeft = false;
        topLeftExcluded = false;
        topRightExcluded = false;
        bottomLeftExcluded = false;
        bottomRightExcluded=false;
        reverseView=false;
        // 如果没有属性，直接返回
        if (attrs == null) {
            return;
        }

        // 遍历所有自定义属性
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            // Every attribute on the tag is visited and matched by name alone, and any name not
            // listed in the switch is ignored.
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            // Each attribute is parsed in its own try block. A bad value, such as "abc" for
            // radius, makes Float.parseFloat throw; it is logged, that field keeps its default,
            // and the later attributes are still read.
            try {
                // Rewriting "dip" to "dp" lets a single suffix check cover both forms. For
                // example, "7dip" becomes "7dp".
                if (attrValue != null && attrValue.endsWith("dip")) attrValue = attrValue.substring(0, attrValue.length() - 3) + "dp";
                // 根据不同的属性名，设置相应的值
                switch (attrName) {
                    // A value with no dp or px suffix is used as a raw pixel count. So "7" gives
                    // an offset of 7 px, while "7dp" goes through ResourceUtils.parseDimension.
                    case "arc":
                        // 设置偏移量
                        if (attrValue.endsWith("dp") || attrValue.endsWith("px")) {
                            // 如果属性值是尺寸单位（如 dp 或 px），进行转换
                            arc = ResourceUtils.parseDimension(context, attrValue);
                        } else {
                            // 否则直接解析为浮动类型
                            arc = Float.parseFloat(attrValue);
                        }
                        break;
                    case "radius":
                        // 设置圆角半径
                        if (attrValue.endsWith("dp") || attrValue.endsWith("px")) {
                            // 如果属性值是尺寸单位（如 dp 或 px），进行转换
                            radius = ResourceUtils.parseDimension(context, attrValue);
                        } else {
                            // 否则直接解析为浮动类型
                            radius = Float.parseFloat(attrValue);
                        }
                        break;
                    case "angle_on_left":
                        // 设置角度是否位于左侧
                        angleOnLeft = Boolean.parseBoolean(attrValue);
                        break;
                    // Only values starting with "#" or "@" change the colour; any other text keeps
                    // the xy_common_orange colour.
                    case "bg_color":
                        // 设置背景颜色
                        if (attrValue.startsWith("#")) {
                            // 如果是十六进制颜色值
                            bgColor = Color.parseColor(attrValue);
                        } else if (attrValue.startsWith("@")) {
                            // 如果是资源引用
                            bgColor = ResourceUtils.parseColor(context, attrValue);
                        }
                        break;
                    case "excludeTopLeftRadius":
                        // 是否排除左上角的圆角
                        topLeftExcluded = Boolean.parseBoolean(attrValue);
                        break;
                    case "excludeTopRightRadius":
                        // 是否排除右上角的圆角
                        topRightExcluded = Boolean.parseBoolean(attrValue);
                        break;
                    case "excludeBottomLeftRadius":
                        // 是否排除左下角的圆角
                        bottomLeftExcluded = Boolean.parseBoolean(attrValue);
                        break;
                    case "excludeBottomRightRadius":
                        // 是否排除右下角的圆角
                        bottomRightExcluded = Boolean.parseBoolean(attrValue);
                        break;
                    case "reverseView":
                        // 是否反转视图
                        reverseView = Boolean.parseBoolean(attrValue);
                        break;
                }
            } catch (Exception e) {
                // 捕获所有异常并打印堆栈信息
                e.printStackTrace();
            }
        }
    }

    /**
     * 该方法用于绘制视图的内容。根据圆角和背景颜色来绘制布局。
     * @param canvas 绘制的画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // arcTo with forceMoveTo false joins each arc to the previous end point with a straight
        // line. Tracing the four boxes clockwise from the top-left therefore yields the whole
        // outline, and the fill closes it back to the start.
        Path p = new Path();
        paint.setAntiAlias(true); // 开启抗锯齿
        paint.setColor(bgColor); // 设置背景颜色

        // 绘制圆角路径
        p.arcTo(topLeftRect, 180, 90, false); // 左上角的圆角
        p.arcTo(topRightRect, 270, 90, false); // 右上角的圆角
        // A start angle of 360 points the same way as 0, so this arc runs from the right side of
        // its box down to the bottom.
        p.arcTo(bottomRightRect, 0 + 360, 90, false); // 右下角的圆角
        p.arcTo(bottomLeftRect, 90, 90, false); // 左下角的圆角

        // 如果需要翻转视图，则使用镜像绘制（宽或高为0时没有可建的Bitmap）
        if (reverseView && getWidth() > 0 && getHeight() > 0) {
            // 创建用于绘制的 Bitmap
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.drawPath(p, paint); // 绘制路径

            // 镜像翻转操作
            c.scale(-1F, 1F, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            Matrix matrix = new Matrix();
            matrix.postScale(-1F, 1F); // 水平镜像
            // With a negative x scale, createBitmap returns a bitmap of the same size with its
            // content flipped horizontally, and that bitmap is drawn at the view origin.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            canvas.drawBitmap(bitmap, 0, 0, paint); // 绘制镜像后的Bitmap
        } else {
            canvas.drawPath(p, paint); // 绘制路径
        }
    }

    /**
     * 该方法用于确定布局的大小和位置，特别是处理圆角和排除角的位置。
     * @param changed 视图是否发生了位置或大小的变化
     * @param l 左侧坐标
     * @param t 顶部坐标
     * @param r 右侧坐标
     * @param b 底部坐标
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The boxes are rebuilt on every pass from getWidth and getHeight. With angleOnLeft, only
        // the top-left box is pushed right by arc, which slants the left edge from (arc, 0) down
        // to (0, height). Otherwise, only the bottom-right box is pulled left by arc, which slants
        // the right edge.
        super.onLayout(changed, l, t, r, b);

        // 根据角度方向调整圆角的排除位置
        if (angleOnLeft) {
            // 如果是左侧圆角，调整每个角的矩形位置
            topLeftRect = new RectF(0f + arc, 0f, 0 + arc + (topLeftExcluded ? 0 : radius * 2), topLeftExcluded ? 0 : radius * 2);
            // An excluded corner gets a zero-size box at the corner point, for example (0, height,
            // 0, height), so the outline meets there at a sharp angle. An included corner with
            // radius 2.5 gets a 5 px square box.
            bottomLeftRect = new RectF(0f, getHeight() - (bottomLeftExcluded ? 0 : radius * 2), bottomLeftExcluded ? 0 : radius * 2, getHeight());
            topRightRect = new RectF(getWidth() - (topRightExcluded ? 0 : radius * 2), 0, getWidth(), topRightExcluded ? 0 : radius * 2);
            bottomRightRect = new RectF(getWidth() - (bottomRightExcluded ? 0 : radius * 2), getHeight() - (bottomRightExcluded ? 0 : radius * 2), getWidth(), getHeight());
        } else {
            // 如果是右侧圆角
            topLeftRect = new RectF(0, 0, topLeftExcluded ? 0 : radius * 2, topLeftExcluded ? 0 : radius * 2);
            bottomLeftRect = new RectF(0, getHeight() - (bottomLeftExcluded ? 0 : radius * 2), bottomLeftExcluded ? 0 : radius * 2, getHeight());
            topRightRect = new RectF(getWidth() - (topRightExcluded ? 0 : radius * 2), 0, getWidth(), topRightExcluded ? 0 : radius * 2);
            // Example: width 200 and radius 2.5 give the box (188, height - 5, 193, height).
            bottomRightRect = new RectF(getWidth() - (bottomRightExcluded ? 0 : radius * 2) - arc, getHeight() - (bottomRightExcluded ? 0 : radius * 2), getWidth()-arc, getHeight());
        }
    }

    /**
     * 设置背景颜色。
     * @param color 要设置的颜色
     */
    public void setBg(int color) {
        // onDraw reads bgColor into the paint, so a redraw is enough and no new layout is needed.
        bgColor = color;
        invalidate(); // 刷新视图
    }

    /**
     * 设置是否反转视图
     * @param reverseView 是否反转视图
     */
    public void setReverseView(boolean reverseView) {
        this.reverseView = reverseView;
        invalidate(); // 刷新视图
    }
}
