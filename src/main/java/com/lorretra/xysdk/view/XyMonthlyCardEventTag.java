package com.lorretra.xysdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * XyMonthlyCardEventTag 是一个自定义的 TextView，能够绘制渐变背景和圆角形状。
 * <p>
 * 该类将 TextView 的背景效果设置为渐变色，并通过圆角矩形框架进行绘制。
 * 此视图提供了一个灵活的方式来设置视图的圆角和渐变色效果，适用于需要自定义视图背景和形状的场景。
 */
public class XyMonthlyCardEventTag extends TextView {
    // 用于存储四个圆角的矩形区域
    RectF topLeftRect; // 左上角的圆角矩形
    RectF topRightRect; // 右上角的圆角矩形
    RectF bottomLeftRect; // 左下角的圆角矩形
    RectF bottomRightRect; // 右下角的圆角矩形
    Paint paint = new Paint(); // 绘制背景的 Paint 对象

    /**
     * All sizes are in pixels. Example with width 60, height 20, cornerRadius 2 and inset 6:
     * top-left (6,0,10,4), top-right (56,0,60,4), bottom-right (50,16,54,20), bottom-left
     * (0,16,4,20). Both side edges lean by 6 px.
     */
    int cornerRadius = 2; // 圆角半径
    float inset = 6; // 插入值，决定角的偏移
    float extraPadding = 8; // 额外尺寸，未被使用

    // 构造函数，支持没有属性配置
    public XyMonthlyCardEventTag(Context context) {
        super(context);
    }

    // 构造函数，支持属性配置
    public XyMonthlyCardEventTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 构造函数，支持属性配置和样式
    public XyMonthlyCardEventTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 该方法用于绘制视图的内容。根据是否启用来绘制渐变背景或纯色背景，
     * 并根据四个角的矩形区域绘制圆角形状。
     *
     * @param canvas 绘制的画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Path p = new Path(); // 创建路径对象用于绘制路径
        int width = getWidth(); // 获取视图的宽度
        int height = getHeight(); // 获取视图的高度
        paint.setAntiAlias(true); // 开启抗锯齿
        if (isEnabled()) {
            // 如果视图启用，设置渐变色
            LinearGradient linearGradient = new LinearGradient(0, getHeight() / 2, getWidth(), getHeight() / 2, Color.parseColor("#FF6674"), Color.parseColor("#B84DFF"), Shader.TileMode.CLAMP);
            paint.setShader(linearGradient); // 设置渐变色
        } else {
            // 如果视图禁用，设置默认的灰色
            paint.setShader(null); // 取消渐变色
            paint.setColor(Color.parseColor("#DBDBDB")); // 设置灰色
        }

        // 绘制圆角矩形
        p.arcTo(topLeftRect, 180, 90, false); // 左上角的圆角
        p.moveTo(topLeftRect.centerX() , topLeftRect.centerY()-cornerRadius); // 移动到左上角矩形中心的上方
        p.arcTo(topRightRect, 270, 90, false); // 右上角的圆角
        p.arcTo(bottomRightRect, 0 + 360, 90, false); // 右下角的圆角
        p.arcTo(bottomLeftRect, 90, 90, false); // 左下角的圆角
        p.lineTo(topLeftRect.centerX() -cornerRadius, topLeftRect.centerY() -1); // 绘制线到左上角的某个位置

        canvas.drawPath(p, paint); // 绘制路径
        // Runs after the background path, so the text is painted on top of it.
        super.onDraw(canvas); // 调用父类的 onDraw 方法，确保 TextView 的其他绘制功能不被丢失
    }

    /**
     * 该方法用于确定视图的大小和位置，特别是在视图调整大小时调整四个角的圆角矩形位置。
     *
     * @param changed 视图是否发生了位置或大小的变化
     * @param l 左侧坐标
     * @param t 顶部坐标
     * @param r 右侧坐标
     * @param b 底部坐标
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b); // 调用父类的 onLayout 方法

        // 设置每个角的圆形区域
        topRightRect = new RectF(getWidth() - cornerRadius * 2, 0, getWidth(), 0 + cornerRadius * 2); // 右上角
        bottomRightRect = new RectF(getWidth() - cornerRadius * 2 - inset, getHeight() - cornerRadius * 2, getWidth() - inset, getHeight()); // 右下角
        topLeftRect = new RectF(0 + inset, 0, inset + cornerRadius * 2, 0 + cornerRadius * 2); // 左上角
        bottomLeftRect = new RectF(0, getHeight() - cornerRadius * 2, cornerRadius * 2, getHeight()); // 左下角
    }
}
