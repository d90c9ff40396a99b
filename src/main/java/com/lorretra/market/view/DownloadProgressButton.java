/*
 * Draws a download button whose background, text and animated dots follow an integer state from 1
 * to 7, with -1 meaning no state yet. The constructor reads XML attributes over a color preset,
 * sets up paints and dot animators, and listens for clicks and hover. State arrives from clicks,
 * from refreshState querying DownloadManager, and from EventBus download and package events once
 * register has been called. setState runs updateStateStyle to resolve text and colors, then onDraw
 * paints the background (a progress fill in state 3), the centered text and, in states 2 and 5,
 * three dots. Callers must set the app with setAppInfo before clicks, refreshState or events can
 * act on it.
 */
package com.lorretra.market.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorretra.download.event.DownloadMessageEvent;
import com.lorretra.market.R;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.download.DownloadManager;
import com.lorretra.market.event.PackageChangeEvent;
import com.lorretra.market.event.QrCodeEvent;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.ResourceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click and hover listener, so callers should not replace those listeners without
 * losing the state-driven behavior below.
 */
public class DownloadProgressButton extends AppCompatTextView implements View.OnClickListener, View.OnHoverListener {

    private float borderWidth;
    private float buttonRadius;
    private int maxProgress;
    private int minProgress;
    /**
     * Shared by text and dot drawing; the dots take whatever color the text was last drawn with.
     */
    private volatile Paint textPaint;
    private Paint shapePaint;
    private int backgroundColor;
    private int borderColor;
    /**
     * Written by drawBackground in state 3 and read afterwards by drawCenteredText, so background
     * must be drawn before text in each frame.
     */
    private float progressRatio;
    private CharSequence currentText;
    private boolean showBorder;
    private int textColor;
    /**
     * Right edge and baseline of the last drawn text, recorded in drawCenteredText so drawBalls
     * can place the dots just after the text.
     */
    private float textEndX;
    private float textBaselineY;
    /**
     * Button state: -1 means none and draws nothing, 1 to 7 are the states handled in
     * updateStateStyle and onClick.
     */
    private int state;
    /**
     * Replaced by 0 in initPaints during construction, so -1 is only seen if a view is built in
     * edit mode.
     */
    private float progress = -1;//当前进度

    private int stateOneHoverTextColor;
    private int stateOneTextColor;
    private int stateSixHoverTextColor;
    private int stateSixTextColor;
    private int stateSevenTextColor;
    private int stateSevenHoverTextColor;
    private int stateFourHoverTextColor;
    private int stateFourTextColor;
    private int stateThreeTextColor;
    private int stateThreeProgressColor;
    private int stateThreeStartColor;
    private int stateThreeEndColor;
    private int stateThreeHoverTextColor;
    private int stateThreeHoverProgressColor;
    private int stateFiveTextColor;
    private int stateOneHoverBackground;
    private int stateOneBackground;
    private int stateThreeHoverEndColor;
    private int stateSixHoverBackground;
    private int stateSixBackground;
    private int stateTwoBackground;
    private int stateSevenHoverBackground;
    private int stateSevenBackground;
    private int stateFourHoverBackground;
    private int stateFourBackground;
    private int stateFiveBackground;
    private int stateThreeHoverStartColor;
    private String stateOneText;
    private String stateTwoText;
    private String stateSixText;
    private String stateSevenText;
    private String stateFourText;
    private String stateFiveText;
    private String stateThreeHoverText;
    private String progressTextPrefix;
    private int stateTwoTextColor;
    private boolean hover;
    /**
     * 0 draws no dots, 1 pulses their size, 2 bounces them; any other value behaves like 0 for
     * animators but still draws static dots.
     */
    private int ballStyle = 0;
    /**
     * Defaults are used as raw pixels, since only XML values go through getDimension's unit
     * conversion.
     */
    private float ballSpacing = 2, ballRadius = 2;
    /**
     * Per-dot radius multipliers written by the pulse animators; they stay at 1 for the bounce
     * style.
     */
    private final float[] ballScales = {1.0f, 1.0f, 1.0f};
    /**
     * Per-dot vertical offsets from the baseline written by the bounce animators; they stay at 0
     * for the pulse style.
     */
    private final float[] ballOffsets = new float[3];
    /**
     * Null when ballStyle is 0, which makes startAnimators and cancelAnimators return at once.
     */
    private ArrayList<ValueAnimator> animators;
    private int stateOneBorderColor = 0;
    private int stateOneBorderHoverColor = 0;
    private int stateThreeBorderColor = 0;
    private int stateThreeBorderHoverColor = 0;
    private AppBean.AppInfo appInfo;
    private String keyword = "";
    /**
     * Tracks EventBus registration so register and unregister can each be called repeatedly
     * without a second register or an unregister of an unknown subscriber.
     */
    private boolean registered = false;
    /**
     * Empty or null turns off click reporting; see setModule for how the name is built.
     */
    private String moduleName;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor nothing is loaded and the paints stay null, which is why onDraw
        // also checks edit mode before drawing.
        if (isInEditMode()) return;
        // Attributes must be loaded before initPaints and applyBallStyle, because the dot
        // animators read ballRadius when they are created.
        loadAttributes(context, attrs);
        initPaints();
        applyBallStyle();
        registerListeners();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Every value below falls back to the field's current value, so the preset from
        // loadColorsForStyle must be applied first for those defaults to exist.
        TypedArray stylable = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        try {
            Resources res = context.getResources();

            // Preset 1 is used when the attribute is absent; a value outside 1 to 3 leaves every
            // preset color at 0, which is fully transparent.
            int type = stylable.getInt(R.styleable.DownloadProgressButton_btn_bg_color, 1);
            loadColorsForStyle(type, res);

            //文字样式读取
            this.stateOneBackground = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_bg_color, stateOneBackground);
            this.stateOneHoverBackground = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_bg_color, stateOneHoverBackground);
            this.stateOneTextColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_text_color, stateOneTextColor);
            this.stateOneHoverTextColor = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_text_color, stateOneHoverTextColor);
            // A missing or empty string attribute falls back to the string resource for that
            // state.
            this.stateOneText = stringOrDefault(stylable.getString(R.styleable.DownloadProgressButton_normal_state_text), res.getString(R.string.download_status_1));


            this.stateSixBackground = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_bg_color6, stateSixBackground);
            this.stateSixHoverBackground = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_bg_color6, stateSixHoverBackground);
            this.stateSixTextColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_text_color6, stateSixTextColor);
            this.stateSixHoverTextColor = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_text_color6, stateSixHoverTextColor);
            this.stateSixText = stringOrDefault(stylable.getString(R.styleable.DownloadProgressButton_normal_state_text6), res.getString(R.string.download_status_6));


            this.stateSevenBackground = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_bg_color7, stateSevenBackground);
            this.stateSevenHoverBackground = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_bg_color7, stateSevenHoverBackground);
            this.stateSevenTextColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_text_color7, stateSevenTextColor);
            this.stateSevenHoverTextColor = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_text_color7, stateSevenHoverTextColor);
            this.stateSevenText = stringOrDefault(stylable.getString(R.styleable.DownloadProgressButton_normal_state_text7), res.getString(R.string.download_status_7));


            this.stateFourBackground = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_bg_color4, stateFourBackground);
            this.stateFourHoverBackground = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_bg_color4, stateFourHoverBackground);
            this.stateFourTextColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_text_color4, stateFourTextColor);
            this.stateFourHoverTextColor = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_text_color4, stateFourHoverTextColor);
            this.stateFourText = stringOrDefault(stylable.getString(R.styleable.DownloadProgressButton_normal_state_text4), res.getString(R.string.download_status_4));

            this.stateThreeTextColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_text_color3, stateThreeTextColor);
            this.stateThreeProgressColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_progress_color3, stateThreeProgressColor);
            this.stateThreeStartColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_start_color3, stateThreeStartColor);
            this.stateThreeEndColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_end_color3, stateThreeEndColor);
            // No prefix by default, so progress text reads like "45.0%".
            this.progressTextPrefix = stringOrDefault(stylable.getString(R.styleable.DownloadProgressButton_progress_text_prefix), "");
            this.stateThreeHoverTextColor = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_text_color3, stateThreeHoverTextColor);
            this.stateThreeHoverProgressColor = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_progress_color3, stateThreeHoverProgressColor);
            this.stateThreeHoverStartColor = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_start_color3, stateThreeHoverStartColor);
            this.stateThreeHoverEndColor = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_end_color3, stateThreeHoverEndColor);
            // The hover text for state 3 comes from the normal_state_text3 attribute.
            this.stateThreeHoverText = stringOrDefault(stylable.getString(R.styleable.DownloadProgressButton_normal_state_text3), res.getString(R.string.download_status_3));


            this.stateTwoBackground = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_bg_color2, stateTwoBackground);
            this.stateTwoTextColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_text_color2, stateTwoTextColor);
            this.stateTwoText = stringOrDefault(stylable.getString(R.styleable.DownloadProgressButton_normal_state_text2), res.getString(R.string.download_status_2));

            this.stateFiveBackground = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_bg_color5, stateFiveBackground);
            this.stateFiveTextColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_text_color5, stateFiveTextColor);
            this.stateFiveText = stringOrDefault(stylable.getString(R.styleable.DownloadProgressButton_normal_state_text5), res.getString(R.string.download_status_5));

            //默认按钮圆角为0
            this.buttonRadius = stylable.getDimension(R.styleable.DownloadProgressButton_btn_radius, 0);
            // The 2 dp default is converted to pixels; at density 1.5 it becomes 3 px.
            this.borderWidth = stylable.getDimension(R.styleable.DownloadProgressButton_border_size, dpToPx(2));
            this.stateOneBorderColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_border_color, stateOneBorderColor);
            this.stateOneBorderHoverColor = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_border_color, stateOneBorderHoverColor);
            this.stateThreeBorderColor = stylable.getColor(R.styleable.DownloadProgressButton_normal_state_border_color3, stateThreeBorderColor);
            this.stateThreeBorderHoverColor = stylable.getColor(R.styleable.DownloadProgressButton_hover_state_border_color3, stateThreeBorderHoverColor);

            this.ballStyle = stylable.getInt(R.styleable.DownloadProgressButton_ball_style, ballStyle);
            this.ballSpacing = stylable.getDimension(R.styleable.DownloadProgressButton_ball_margin, ballSpacing);
            this.ballRadius = stylable.getDimension(R.styleable.DownloadProgressButton_ball_radius, ballRadius);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            stylable.recycle();
        }
    }

    /**
     * Fills every state's color fields from one of three presets; XML attributes read afterwards
     * can override any of them individually.
     */
    private void loadColorsForStyle(int type, Resources res) {
        switch (type) {
            case 1:
                this.stateOneBackground = res.getColor(R.color.theme_dark_green_4);
                this.stateOneHoverBackground = res.getColor(R.color.theme_green_4);
                this.stateOneTextColor = res.getColor(R.color.theme_green_4);
                this.stateOneHoverTextColor = res.getColor(R.color.theme_dark_green_4);

                this.stateSixBackground = res.getColor(R.color.theme_dark_green_4);
                this.stateSixHoverBackground = res.getColor(R.color.theme_green_4);
                this.stateSixTextColor = res.getColor(R.color.theme_green_4);
                this.stateSixHoverTextColor = res.getColor(R.color.theme_dark_green_4);

                this.stateSevenBackground = res.getColor(R.color.theme_dark_green_4);
                this.stateSevenHoverBackground = res.getColor(R.color.theme_green_4);
                this.stateSevenTextColor = res.getColor(R.color.theme_green_4);
                this.stateSevenHoverTextColor = res.getColor(R.color.theme_dark_green_4);

                this.stateFourBackground = res.getColor(R.color.theme_green);
                this.stateFourHoverBackground = res.getColor(R.color.theme_light_green);
                this.stateFourTextColor = res.getColor(R.color.white);
                this.stateFourHoverTextColor = res.getColor(R.color.white);

                this.stateThreeTextColor = res.getColor(R.color.theme_dark_green_4);
                this.stateThreeProgressColor = res.getColor(R.color.theme_light_green);
                this.stateThreeStartColor = res.getColor(R.color.white);
                this.stateThreeEndColor = res.getColor(R.color.white);
                this.stateThreeHoverTextColor = res.getColor(R.color.theme_dark_green_4);
                this.stateThreeHoverProgressColor = res.getColor(R.color.theme_light_green);
                this.stateThreeHoverStartColor = res.getColor(R.color.white);
                this.stateThreeHoverEndColor = res.getColor(R.color.white);

                this.stateTwoBackground = res.getColor(R.color.theme_dark_green_2);
                this.stateTwoTextColor = res.getColor(R.color.gray);

                this.stateFiveBackground = res.getColor(R.color.theme_dark_green_2);
                this.stateFiveTextColor = res.getColor(R.color.gray);
                break;
            case 2:
                this.stateOneBackground = res.getColor(R.color.theme_green_3);
                this.stateOneHoverBackground = res.getColor(R.color.theme_light_green_3);
                this.stateOneTextColor = res.getColor(R.color.white);
                this.stateOneHoverTextColor = res.getColor(R.color.white);

                this.stateSixBackground = res.getColor(R.color.theme_green_3);
                this.stateSixHoverBackground = res.getColor(R.color.theme_light_green_3);
                this.stateSixTextColor = res.getColor(R.color.white);
                this.stateSixHoverTextColor = res.getColor(R.color.white);

                this.stateSevenBackground = res.getColor(R.color.theme_green_3);
                this.stateSevenHoverBackground = res.getColor(R.color.theme_light_green_3);
                this.stateSevenTextColor = res.getColor(R.color.white);
                this.stateSevenHoverTextColor = res.getColor(R.color.white);

                this.stateFourBackground = res.getColor(R.color.theme_green_3);
                this.stateFourHoverBackground = res.getColor(R.color.theme_light_green_3);
                this.stateFourTextColor = res.getColor(R.color.white);
                this.stateFourHoverTextColor = res.getColor(R.color.white);

                this.stateThreeTextColor = res.getColor(R.color.theme_dark_green_4);
                this.stateThreeProgressColor = res.getColor(R.color.theme_light_green);
                this.stateThreeStartColor = res.getColor(R.color.white);
                this.stateThreeEndColor = res.getColor(R.color.white);
                this.stateThreeHoverTextColor = res.getColor(R.color.theme_dark_green_4);
                this.stateThreeHoverProgressColor = res.getColor(R.color.theme_light_green);
                this.stateThreeHoverStartColor = res.getColor(R.color.white);
                this.stateThreeHoverEndColor = res.getColor(R.color.white);

                this.stateTwoBackground = res.getColor(R.color.theme_dark_green_2);
                this.stateTwoTextColor = res.getColor(R.color.gray);

                this.stateFiveBackground = res.getColor(R.color.theme_dark_green_2);
                this.stateFiveTextColor = res.getColor(R.color.gray);
                break;
            case 3:
                this.stateOneBackground = res.getColor(R.color.transparent);
                this.stateOneHoverBackground = res.getColor(R.color.transparent);
                this.stateOneTextColor = res.getColor(R.color.theme_green_3);
                this.stateOneHoverTextColor = res.getColor(R.color.theme_light_green);

                this.stateSixBackground = res.getColor(R.color.theme_green);
                this.stateSixHoverBackground = res.getColor(R.color.theme_light_green);
                this.stateSixTextColor = res.getColor(R.color.white);
                this.stateSixHoverTextColor = res.getColor(R.color.white);

                this.stateSevenBackground = res.getColor(R.color.theme_green);
                this.stateSevenHoverBackground = res.getColor(R.color.theme_light_green);
                this.stateSevenTextColor = res.getColor(R.color.white);
                this.stateSevenHoverTextColor = res.getColor(R.color.white);

                this.stateFourBackground = res.getColor(R.color.theme_green);
                this.stateFourHoverBackground = res.getColor(R.color.theme_light_green);
                this.stateFourTextColor = res.getColor(R.color.white);
                this.stateFourHoverTextColor = res.getColor(R.color.white);

                this.stateThreeTextColor = res.getColor(R.color.theme_dark_green_2);
                this.stateThreeProgressColor = res.getColor(R.color.theme_light_green);
                this.stateThreeStartColor = res.getColor(R.color.white);
                this.stateThreeEndColor = res.getColor(R.color.white);
                this.stateThreeHoverTextColor = res.getColor(R.color.theme_dark_green_2);
                this.stateThreeHoverProgressColor = res.getColor(R.color.theme_light_green);
                this.stateThreeHoverStartColor = res.getColor(R.color.white);
                this.stateThreeHoverEndColor = res.getColor(R.color.white);

                this.stateTwoBackground = res.getColor(R.color.theme_dark_green_2);
                this.stateTwoTextColor = res.getColor(R.color.gray);

                this.stateFiveBackground = res.getColor(R.color.theme_dark_green_2);
                this.stateFiveTextColor = res.getColor(R.color.gray);
                break;
        }

    }

    /**
     * 比字符串是否为空
     *
     * @param text         文本
     * @param defaultValue 默认值
     * @return 文本
     */
    private String stringOrDefault(String text, String defaultValue) {
        // Null and "" both count as empty, so either yields the default.
        return TextUtils.isEmpty(text) ? defaultValue : text;
    }

    /**
     * Paints the border and fill for the current state; state -1 and unknown states get no fill,
     * though a border is still drawn if showBorder is set.
     */
    private void drawBackground(Canvas canvas) {
        RectF rectF = new RectF();
        // With a border the rectangle is inset by the full border width on each side; the stroke
        // is centered on that edge, so half of it lies outside the fill.
        rectF.left = showBorder ? borderWidth : 0;
        rectF.top = showBorder ? borderWidth : 0;
        rectF.right = getMeasuredWidth() - (showBorder ? borderWidth : 0);
        rectF.bottom = getMeasuredHeight() - (showBorder ? borderWidth : 0);

        //first draw border
        if (showBorder) {
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setColor(borderColor);
            shapePaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(rectF, buttonRadius, buttonRadius, shapePaint);
        }

        //draw inner background
        shapePaint.setStyle(Paint.Style.FILL);
        switch (state) {
            case 3: {
                // Ratio of progress to maximum; with progress 40 and max 100 this is 0.4.
                progressRatio = progress / (maxProgress + 0.0f);
                // The whole rounded shape is first filled with the state-three text color field as
                // the track color.
                shapePaint.setColor(hover ? stateThreeHoverTextColor : stateThreeTextColor);
                canvas.save();
                //draw progress background
                canvas.drawRoundRect(rectF, buttonRadius, buttonRadius, shapePaint);
                //draw progress
                PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                shapePaint.setColor(hover ? stateThreeHoverProgressColor : stateThreeProgressColor);
                shapePaint.setXfermode(xfermode);
                // Scales the right edge rather than the width: a 200 px view with no border and
                // ratio 0.4 fills from 0 to 80.
                float right = rectF.right * progressRatio;
                canvas.drawRect(rectF.left, rectF.top, right, rectF.bottom, shapePaint);
                canvas.restore();
                // The xfermode lives on the shared paint, so it is cleared here or later fills and
                // borders would also be composited SRC_ATOP.
                shapePaint.setXfermode(null);
                break;
            }
            case 4:
            case 6:
            case 7:
            case 1:
            case 2:
            case 5:
                shapePaint.setColor(backgroundColor);
                canvas.drawRoundRect(rectF, buttonRadius, buttonRadius, shapePaint);
                break;
            default:
                break;

        }
    }

    private void drawCenteredText(Canvas canvas) {
        // Centers the text vertically: height 40, ascent -12 and descent 4 give 20 - (2 - 6) + 1 =
        // 25 as the baseline.
        float baselineY = (canvas.getHeight() >> 1) - (textPaint.descent() / 2 + textPaint.ascent() / 2) + 1;
        if (currentText == null) {
            // The text is null until a state has been applied, so an empty string stands in to
            // keep measuring from failing.
            currentText = "";
        }
        float textWidth = textPaint.measureText(currentText.toString());
        // 获取文本的宽度
        textBaselineY = baselineY;
        // Remembered so drawBalls can start the dots right after the text.
        textEndX = (getMeasuredWidth() + textWidth) / 2;
        switch (state) {
            case 1:
            case 4:
            case 6:
            case 7: {
                // A shader left from state 3 would override the color, so it is cleared before
                // drawing in every other state.
                textPaint.setShader(null);
                textPaint.setColor(textColor);
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textWidth) / 2, baselineY, textPaint);
                break;
            }
            case 2:
            case 5:
                textPaint.setShader(null);
                textPaint.setColor(textColor);
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textWidth) / 2, baselineY, textPaint);
                // States 2 and 5 add the three dots after the text.
                drawBalls(canvas);
                break;
            case 3:
                int startColor = hover ? stateThreeHoverStartColor : stateThreeStartColor;
                int endColor = hover ? stateThreeHoverEndColor : stateThreeEndColor;
                // Pixel position of the progress edge, using the ratio computed by drawBackground
                // earlier in the same frame.
                float fill = getMeasuredWidth() * progressRatio;

                // 获取文本长度长度
                float textLeft = getMeasuredWidth() / 2 - textWidth / 2;
                float textRight = getMeasuredWidth() / 2 + textWidth / 2;
                // Fraction of the text width the progress edge has crossed: width 200, text 60 and
                // ratio 0.5 give fill 100, text from 70 to 130, and (100 - 100 + 30) / 60 = 0.5.
                float shaderPoint = (fill - getMeasuredWidth() / 2 + textWidth / 2) / textWidth;

                // Before the edge reaches the text the whole text uses the start color.
                if (fill <= textLeft) {
                    // 画左边
                    textPaint.setShader(null);
                    textPaint.setColor(startColor);
                } else if ((fill > textLeft) && (fill <= textRight)) {
                    // 画中间
                    Shader shader = new LinearGradient((getMeasuredWidth() - textWidth) / 2, 0, (getMeasuredWidth() + textWidth) / 2, 0, new int[]{endColor, startColor}, new float[]{shaderPoint, (shaderPoint + 0.001f)}, Shader.TileMode.CLAMP);
                    textPaint.setColor(startColor);
                    textPaint.setShader(shader);
                } else {
                    // 画右边
                    textPaint.setShader(null);
                    textPaint.setColor(endColor);
                }
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textWidth) / 2, baselineY, textPaint);
                break;
            default:
                break;
        }
    }

    /**
     * Background runs first because it computes progressRatio used by the text.
     */
    private void drawContent(Canvas canvas) {
        drawBackground(canvas);
        drawCenteredText(canvas);
    }

    private String getProgressText() {
        // Progress is a float, so 45 shows as "45.0%" after the prefix.
        return progressTextPrefix + getProgress() + "%";
    }

    private void initPaints() {

        // Progress runs from 0 to 100 unless changed through the setters.
        maxProgress = 100;
        this.minProgress = 0;
        this.progress = 0;
        this.showBorder = false;

        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        shapePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Takes the size the TextView resolved from its own attributes during the super
        // constructor.
        textPaint.setTextSize(super.getTextSize());
        // Renders the view into an offscreen software layer, so the SRC_ATOP progress fill
        // combines only with pixels already drawn into this view.
        setLayerType(LAYER_TYPE_SOFTWARE, textPaint);

        // Starting at -1 means the first setState with any real state applies its styling; until
        // then the text is empty and no background is drawn.
        resetState();
        invalidate();
    }

    private void applyBallStyle() {
        setBallStyle(this.ballStyle);
    }

    private void registerListeners() {
        setOnClickListener(this);
        setOnHoverListener(this);
    }

    /**
     * Starting an animator that is already running restarts it, so each call begins the dot cycle
     * again.
     */
    private void startAnimators() {
        if (null == animators) {
            return;
        }
        for (int i = 0; i < animators.size(); i++) {
            animators.get(i).start();
        }
    }

    private void cancelAnimators() {
        if (null == animators) {
            return;
        }
        for (ValueAnimator animator : animators) {
            if (null != animator && animator.isStarted()) {
                // end() jumps each animator to its final value, leaving full-size dots for the
                // pulse style and zero offset for the bounce style.
                animator.end();
            }
        }
    }

    /**
     * Resolves text and colors for the current state and hover flag into the fields onDraw reads;
     * it must run after every change of state or hover.
     */
    private void updateStateStyle() {
        String buttonText = "";
        int buttonTextColor = Color.WHITE;
        int buttonColor = 0;
        int borderColor = 0;
        // Each pass starts with no border and stopped dots, so only the cases below that need them
        // turn them back on; a hover event in state 2 or 5 therefore restarts the dot cycle.
        setShowBorder(false);
        cancelAnimators();
        switch (state) {
            case 1://未安装 (立即下载)
                // The border shows only when a non-zero normal border color was configured; the
                // attribute default is 0.
                setShowBorder(0 != stateOneBorderColor);
                buttonText = stateOneText;
                buttonTextColor = hover ? stateOneHoverTextColor : stateOneTextColor;
                buttonColor = hover ? stateOneHoverBackground : stateOneBackground;
                borderColor = hover ? stateOneBorderHoverColor : stateOneBorderColor;
                break;
            case 2://等待
                buttonText = stateTwoText;
                buttonTextColor = stateTwoTextColor;
                buttonColor = stateTwoBackground;
                startAnimators();
                break;
            case 3://下载中暂停
                setShowBorder(0 != stateThreeBorderColor);
                // Text color and fill are not set here because state 3 draws with its own progress
                // and gradient colors.
                buttonText = hover ? stateThreeHoverText : getProgressText();
                borderColor = hover ? stateThreeBorderHoverColor : stateThreeBorderColor;
                break;
            case 4://已暂停
                buttonText = stateFourText;
                buttonTextColor = hover ? stateFourHoverTextColor : stateFourTextColor;
                buttonColor = hover ? stateFourHoverBackground : stateFourBackground;
                break;
            case 5://下载中等待
                buttonText = stateFiveText;
                buttonTextColor = stateFiveTextColor;
                buttonColor = stateFiveBackground;
                startAnimators();
                break;
            case 6://安装 打开
                buttonText = stateSixText;
                buttonTextColor = hover ? stateSixHoverTextColor : stateSixTextColor;
                buttonColor = hover ? stateSixHoverBackground : stateSixBackground;
                break;
            case 7://有更新
                buttonText = stateSevenText;
                buttonTextColor = hover ? stateSevenHoverTextColor : stateSevenTextColor;
                buttonColor = hover ? stateSevenHoverBackground : stateSevenBackground;
                break;
        }
        // For -1 or any unhandled state the defaults stay: empty text, white text color and
        // transparent fill.
        this.currentText = buttonText;
        this.textColor = buttonTextColor;
        this.backgroundColor = buttonColor;
        this.borderColor = borderColor;
    }


    /**
     * Builds a fresh animator list for the style; it is only called once, from the constructor.
     */
    private void setBallStyle(int ballStyle) {
        this.ballStyle = ballStyle;
        switch (this.ballStyle) {
            case 1: {
                animators = createPulseAnimators();
                break;
            }
            case 2: {
                animators = createBounceAnimators();
                break;
            }
            case 0:
            default: {
                animators = null;
                break;
            }
        }
    }

    /**
     * Draws three dots after the text, each one diameter plus spacing to the right of the last;
     * with radius 2 and spacing 2 their centers sit 4, 10 and 16 px past textEndX.
     */
    public void drawBalls(Canvas canvas) {
        if (0 == this.ballStyle) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            canvas.save();
            // Moves the origin to the dot's center on the baseline, so the bounce offset is
            // measured from there.
            canvas.translate(textEndX + 4 + ballRadius * 2 * i + (ballSpacing * i), textBaselineY);
            // ballScales scales the radius; the pulse style shrinks each
            // ball to half size and back.
            float radio = ballRadius * ballScales[i];
            // Drawn with the text paint, so the dots share the text's current color.
            canvas.drawCircle(0, ballOffsets[i], radio, textPaint);
            canvas.restore();
        }
    }

    /**
     * Builds three animators that scale each dot between 1 and 0.5 and back over 3200 ms.
     */
    public ArrayList<ValueAnimator> createPulseAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{1000, 2000, 3000};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.5f, 1);
            scaleAnim.setDuration(3200);
            // Repeats indefinitely; the delays stagger the three balls by one second each.
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            // A start delay applies to the first run only, so the staggered offsets are kept
            // across repeats.
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each animator writes only its own index, and postInvalidate schedules a
                    // redraw from whatever thread runs the callback.
                    ballScales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }

    /**
     * Builds three animators that raise each dot by one diameter and return it in 600 ms, 70 ms
     * apart.
     */
    public ArrayList<ValueAnimator> createBounceAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{70, 140, 210};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // textBaselineY is still 0 when this runs from the constructor, so with radius 2 each
            // offset moves 0, -4, 0, lifting the dot above the baseline.
            ValueAnimator bounceAnim = ValueAnimator.ofFloat(textBaselineY, textBaselineY - ballRadius * 2, textBaselineY);
            bounceAnim.setDuration(600);
            bounceAnim.setRepeatCount(ValueAnimator.INFINITE);
            bounceAnim.setStartDelay(delays[i]);
            bounceAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ballOffsets[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(bounceAnim);
        }
        return animators;
    }

    /**
     * @return Is Register
     */
    public boolean isRegistered() {
        return registered;
    }

    /**
     * Register
     */
    public void register() {
        if (registered) {
            return;
        }
        // EventBus finds the two methods marked with Subscribe on this object; the flag below
        // keeps it from registering twice.
        EventBus.getDefault().register(this);
        registered = true;
    }

    /**
     * @return BorderWidth
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * @return ButtonRadius
     */
    public float getButtonRadius() {
        return buttonRadius;
    }

    /**
     * @return MaxProgress
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * @return MinProgress
     */
    public int getMinProgress() {
        return minProgress;
    }

    /**
     * @return Progress
     */
    public float getProgress() {
        return progress;
    }

    /**
     * @return State
     */
    public int getState() {
        return state;
    }

    /**
     * @return TextColor
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * reset
     */
    public void resetState() {
        // Makes the next setState apply its styling even if it repeats the earlier state, since
        // setState skips unchanged values.
        this.state = -1;
    }

    /**
     * unRegister
     */
    public void unregister() {
        if (!registered) {
            return;
        }
        EventBus.getDefault().unregister(this);
        registered = false;
    }

    /**
     * Asks DownloadManager for the app's status; with no app the result is -1, which setState
     * ignores, so the button keeps its current look.
     */
    public void refreshState() {
        int newState = -1;
        if (null != appInfo) {
            newState = DownloadManager.getInstance().getAppStatus(appInfo);
            if (3 == newState) {
                //下载中刷新进度
                setProgress(DownloadManager.getInstance().queryProgress(appInfo.getPackageName()));
            }
        }
        setState(newState);
    }

    @Override
    public void onClick(View v) {
        switch (getState()) {
            case 1://未安装 (立即下载)
                // A negative bit limit posts a QR code event with a title, tips and app link
                // instead of downloading.
                if (appInfo.getBitLimit() < 0) {
                    QrCodeEvent qrCodeEvent = new QrCodeEvent();
                    qrCodeEvent.setTitle(getContext().getResources().getString(R.string.download_64bit_game));
                    qrCodeEvent.setTips(getContext().getResources().getString(R.string.download_64bit_game_desc));
                    qrCodeEvent.setUrl(AppDataUtils.buildAppUrl(appInfo.getId(), appInfo.getFrom()));
                    EventBus.getDefault().post(qrCodeEvent);
                } else {
                    // Shows the waiting state before the download call, and returns to state 1 if
                    // DownloadManager reports failure.
                    setState(2);//置为等待
                    reportStatusClick(keyword);
                    if (!DownloadManager.getInstance().download(appInfo)) {
                        setState(1);//发生错误进行恢复
                    }
                }
                break;
            // Default shares the empty case for state 2, so clicks in states 5 and -1 do nothing.
            default:
            case 2://等待
                break;
            case 3://下载中暂停
                // Shows paused at once, then reports action "7" and pauses the download by package
                // name.
                setState(4);
                reportClick("7");
                DownloadManager.getInstance().pauseDownload(appInfo.getPackageName());
                break;
            case 4://已暂停
                setState(2);
                reportClick("8");
                // Unlike the state 1 path, a false result here is not handled, so the button stays
                // waiting.
                DownloadManager.getInstance().download(appInfo);
                break;
            case 6://打开
                reportClick("5");
                PackageUtils.launchApp(ResourceUtils.getAppContext(), appInfo.getPackageName());
                break;
            case 7://有更新
                reportClick("9");
                // The state is not changed here; later status changes must come through the
                // download or package events.
                DownloadManager.getInstance().updateApp(appInfo);
                break;
        }
        invalidate();
    }

    /**
     * 接收下载消息
     *
     * @param event 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadMessageEvent event) {
        // Runs on the main thread, as set in the Subscribe annotation, so state changes can touch
        // the view directly.
        if (null == appInfo) {
            return;
        }
        // Only events for this button's package are applied; others are ignored.
        if (event.getPackageName().equals(appInfo.getPackageName())) {
            setStateAndProgress(event.getState(), event.getProgress());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        // Drawn after the TextView's own drawing, so this content paints over it.
        drawContent(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching ends the dot animators, so they are restarted here for the two states that
        // show dots.
        if (2 == state || 5 == state) {
            startAnimators();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimators();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                // Hover enter and exit flip the flag; other hover actions keep it but still re-run
                // the styling below.
                hover = true;
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                hover = false;
                break;
        }
        updateStateStyle();
        invalidate();
        // Returning false lets the view's normal hover handling run as well.
        return false;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the saved state came from onSaveInstanceState below.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.state = ss.state;
        this.progress = ss.progress;
        // Only state, progress and text are restored; colors and dot animations are not recomputed
        // here.
        this.currentText = ss.text;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Progress is stored as an int, so 45.7 is restored as 45, and empty or null text is saved
        // as "".
        return new SavedState(superState, (int) this.progress, this.state, TextUtils.isEmpty(currentText) ? "" : currentText.toString());
    }

    /**
     * 接收状态改变消息
     *
     * @param event 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void packageEvent(PackageChangeEvent event) {
        if (null == appInfo) {
            return;
        }
        if (event.getPackageName().equals(appInfo.getPackageName())) {
            // An added package shows state 6, a removed one state 1; any other action is ignored.
            if ("add".equals(event.getAction())) {
                setState(6);
            } else if ("remove".equals(event.getAction())) {
                setState(1);
            }
        }
    }

    /**
     * Only stores the app; call refreshState afterwards to bring the button's state in line with
     * it.
     */
    public void setAppInfo(AppBean.AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setBorderWidth(int borderWidth) {
        // Takes dp and stores pixels, while setButtonRadius takes pixels as given.
        this.borderWidth = dpToPx(borderWidth);
    }

    public void setButtonRadius(float buttonRadius) {
        this.buttonRadius = buttonRadius;
    }

    /**
     * 设置进入活跃状态
     *
     * @param state
     */
    public void setHover(boolean state) {
        // Lets callers drive the hover look without a pointer, restyling and redrawing at once.
        this.hover = state;
        updateStateStyle();
        invalidate();
    }

    /**
     * 设置搜索关键词
     *
     * @param keyword 搜索关键词
     */
    public void setKeyword(String keyword) {
        // Null is ignored and the previous keyword kept.
        if (null != keyword) {
            this.keyword = keyword;
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public void setModule(String moduleName) {
        // A name such as "home" becomes "home_download_btn"; empty or null turns reporting off.
        this.moduleName = TextUtils.isEmpty(moduleName) ? "" : moduleName + "_download_btn";
    }

    /**
     * Clamps into the min and max range, so 120 becomes 100 and -5 becomes 0 with the defaults; it
     * neither redraws nor changes the text.
     */
    public void setProgress(float progress) {
        if (progress < minProgress) {
            this.progress = minProgress;
        } else if (progress > maxProgress) {
            this.progress = maxProgress;
        } else {
            this.progress = progress;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setProgressText(float progress) {
        if (progress >= minProgress && progress <= maxProgress) {
            setProgress(progress);
            // Uses the raw float, so 12.5 shows as "12.5%" after the prefix.
            currentText = progressTextPrefix + progress + "%";
            invalidate();
        } else if (progress < minProgress) {
            this.progress = minProgress;
        } else if (progress > maxProgress) {
            this.progress = maxProgress;
        }
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setState(int state) {
        // Repeating the current state or passing -1 does nothing, so no restyle or redraw happens.
        if (this.state != state && -1 != state) {
            this.state = state;
            updateStateStyle();
            invalidate();
        }
    }

    public void setStateAndProgress(int state, float progress) {
        setState(state);
        // Progress is applied only in state 3 and only when positive, so a 0 from an event leaves
        // the old value.
        if (3 == state && progress > 0) {
            // Compares with the current progress truncated to an int: 45.0 against a stored 45.0
            // is skipped, while 45.5 against a stored 45.0 redraws.
            if (progress != (int) getProgress()) {
                //刷新进度
                setProgress(progress);
                currentText = hover ? stateThreeHoverText : getProgressText();
                invalidate();
            }
        }
    }

    @Override
    public void setTextColor(int textColor) {
        // Only stores the value for onDraw without calling the TextView method, and the next
        // updateStateStyle overwrites it.
        this.textColor = textColor;
    }

    /**
     * dp转px
     *
     * @param dp dp
     * @return
     */
    private int dpToPx(final int dp) {
        // Truncates toward zero, so 3 dp at density 1.5 gives 4 px rather than 4.5.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * 点击回调
     *
     * @param actionId 点击动作
     */
    private void reportClick(String actionId) {
        // Clicks are reported only when setModule has given a name.
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        // The action id selects the click kind; the same app fields and "-1" are sent for every
        // action.
        MarketApi.reportHeader(PointEventUtils.getClickHeader(
                moduleName, //模块名
                actionId, //点击动作
                appInfo.getName(), //被点击的内容名称
                appInfo.getPackageName(),
                appInfo.getId(),
                appInfo.getFrom(),
                "-1"
        ));
    }

    /**
     * 坑位点击回传
     *
     * @param keyword 搜索关键词
     */
    private void reportStatusClick(String keyword) {
        // Reports action "6" with the search keyword, again only when a module name is set.
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        MarketApi.reportHeader(PointEventUtils.getClickHeader(
                moduleName, //模块名
                "6",
                appInfo.getName(), //被点击的内容名称
                appInfo.getPackageName(),
                appInfo.getId(),
                appInfo.getFrom(),
                "-1",
                keyword
        ));
    }

    /**
     * Holds the progress, state and text that survive a save and restore of the view's state.
     */
    public static class SavedState extends BaseSavedState {
        /**
         * Parcelable requires this static creator to rebuild instances from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private final int progress;
        private final int state;
        private final String text;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The super state is written first, then the three fields, in the same order the
            // parcel constructor reads them back.
            super.writeToParcel(out, flags);
            out.writeInt(progress);
            out.writeInt(state);
            out.writeString(text);
        }

        public SavedState(Parcelable superState, int progress, int state, String text) {
            super(superState);
            this.progress = progress;
            this.state = state;
            this.text = text;
        }

        /**
         * Reached only through the creator; the reads must stay in the write order of
         * writeToParcel.
         */
        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
            this.state = in.readInt();
            this.text = in.readString();
        }
    }
}
