/*
 * Shows a floating icon in its own WindowManager window over an activity; the user can drag it, it
 * slides to the nearest screen edge, it tucks itself away after idle time, and a tap opens
 * SdkUserCenterActivity or a pushed message's target. The finger position in rawX/rawY and the
 * offsets touchOffsetX/Y are turned into window coordinates by updateLayoutPosition, which writes
 * into the WindowManager.LayoutParams given to setParams, so setParams must run before any touch
 * or timer tick. Three SnapTimer instances drive motion: two slide the icon 40 px per tick to the
 * left or right edge and then start the third, which tucks a shown icon when its countdown ends.
 * The icon's side and whether it is shown are kept as an int in FloatStateStore rather than in the
 * view. showMessage and clearMessage manage a tip label on the icon and the message a tap will
 * open.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.helper.ActivityIntents;
import com.lorretra.xysdk.helper.LinkHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.view.FloatStateStore;

import com.lorretra.xysdk.view.common.BaseCountDownTimer;

import com.lorretra.xysdk.api.ActivityHolder;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.bean.FloatMsgBean;
import com.lorretra.xysdk.tools.DeviceUtil;
import com.lorretra.xysdk.tools.EventReporter;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.ui.fragment.SdkMonthlyCardFragment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

/**
 * State values read from FloatStateStore: 1 is shown against the left edge, 3 shown against the
 * right, 0 tucked at the left and 2 tucked at the right, so bit value 1 marks a shown icon and bit
 * value 2 the right side; the constructor and the drag check in onTouchEvent test those bits.
 */
public class FloatWindowSmallViewNew extends LinearLayout {
    /**
     * Mode 1 slides left and mode 2 slides right in onTick; mode 0 acts only in onFinish. Modes 1
     * and 2 do nothing when their countdown ends, so only reaching the edge in onTick hands over
     * to the hide timer.
     */
    class SnapTimer extends BaseCountDownTimer {
        /**
         * 用来控制计时器是用来停靠到左边还是右边，还是隐藏，0是隐藏，1是左边，2是右边
         */
        private int mode;

        public SnapTimer(long millsInTotal, long countDownInterval, int mode) {
            super(millsInTotal, countDownInterval);
            this.mode = mode;
        }

        @Override

        public void onFinish() {
            // Only a shown icon (state 1 or 3) is tucked; in states 0 and 2 the countdown ends
            // with no effect.
            if (mode == 0) {
                //计时结束后根据当前状态把悬浮窗收起到所在的一边
                int state = FloatStateStore.getState();
                Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_alpha"));
                alphaAnim.setFillAfter(true);
                tipText.startAnimation(alphaAnim);

                if (state == 1) {
                    // Pins the inner layout to the left of its frame before the tuck animation
                    // runs.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
                    params.gravity = Gravity.LEFT;
                    innerLayout.setLayoutParams(params);

                    Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_left"));
                    animation.setFillAfter(true);
                    innerLayout.startAnimation(animation);

                    // Once the tuck animation ends, setPointPos re-applies the tip visibility if a
                    // message is still pending.
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setPointPos(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                    // The state changes at once rather than when the animation ends, so a touch
                    // during the animation already sees the icon as tucked.
                    FloatStateStore.setState(0);
                } else if (state == 3) {

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
                    params.gravity = Gravity.RIGHT;
                    innerLayout.setLayoutParams(params);

                    Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_right"));
                    animation.setFillAfter(true);
                    innerLayout.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setPointPos(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    FloatStateStore.setState(2);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //如果mode是1或者2，则为吸顶计时
            if (mode == 1) {
                // Moves 40 px left per tick. rawX is the finger position, so the edge is reached
                // when rawX equals touchOffsetX, which makes updateLayoutPosition put the window
                // at x = 0.
                rawX -= 40;
                if (rawX <= touchOffsetX) {//当前x的坐标比减去moveOffset后的宽度还小
                    rawX = touchOffsetX;
                    leftSnapTimer.cancel();
                    FloatStateStore.setState(1);
                    autoHideTimer.start();
                }
                updateLayoutPosition();

            } else if (mode == 2) {

                rawX += 40;
                // Right edge: rawX is capped so that rawX - touchOffsetX equals the display width
                // minus iconSize. For a 1080 px display, iconSize 150 and touchOffsetX 30, rawX
                // stops at 960 and the window x at 930.
                if (rawX >= windowManager.getDefaultDisplay().getWidth() - (iconSize - touchOffsetX)) {
                    rawX = windowManager.getDefaultDisplay().getWidth() - (iconSize - touchOffsetX);
                    rightSnapTimer.cancel();
                    FloatStateStore.setState(3);
                    autoHideTimer.start();
                }
                updateLayoutPosition();
            }
        }
    }
    /**
     * Status bar height in pixels, shared by all instances; it stays 0 until the reflective lookup
     * in getStatusBarHeight succeeds.
     */
    private static int statusBarHeight;
    private WindowManager windowManager;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    //Icon的实际大小
    private int iconSize;

    /**
     * Started whenever the icon becomes shown and idle; when its countdown ends it tucks the icon
     * on its current side.
     */
    private SnapTimer autoHideTimer;
    /**
     * The left and right snap timers slide the window to an edge after a drag is released or after
     * snapToSide reveals a tucked icon.
     */
    private SnapTimer leftSnapTimer;
    private SnapTimer rightSnapTimer;
    private View rootView;
    private ImageView logoImage;
    private TextView tipText;//提示红点
    private View innerLayout;//整体布局
    /**
     * Finger position on screen in pixels, with rawY shifted up by the status bar height;
     * subtracting touchOffsetX/Y gives the window's top-left corner.
     */
    private float rawX;
    private float rawY;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Finger position inside the view at ACTION_DOWN. It is kept until the next press, so the snap
     * timers reuse it to compute where the edge is.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Set once a drag leaves the tap radius in ACTION_MOVE. ACTION_UP uses it to choose between a
     * tap and a snap, then resets it.
     */
    private boolean moved;

    /**
     * Width and height from the root view's layout params, refreshed on configuration change;
     * ACTION_UP uses x / 2 to find the icon's horizontal center. Being static, they hold whatever
     * the last constructed or reconfigured instance wrote.
     */
    public static int x;
    public static int y;
    /**
     * When channelValue equals defaultChannel, a tap on a tucked icon opens the user center at
     * once instead of only revealing it (see ACTION_UP).
     */
    String channel = "lorretra.channel";
    String defaultChannel = "0";
    String channelValue = "";

    public FloatWindowSmallViewNew(Activity activity) {
        super(activity);
        this.activity = activity;
        // Converts 50 dp to px as densityDpi / 160; at densityDpi 480 this gives 150 px. The
        // product is formed before the integer division, so rounding happens only once.
        iconSize = 50 * ActivityHolder.densityDpi / 160;
        moved = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The hide timer has a 3000 ms total with 1000 ms ticks and acts only when it finishes.
        // The snap timers tick every 10 ms.
        autoHideTimer = new SnapTimer(3000, 1000, 0);
        leftSnapTimer = new SnapTimer(3000, 10, 1);
        rightSnapTimer = new SnapTimer(3000, 10, 2);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(activity).inflate(ResourceUtils.getResId(getContext(), "layout", "xysdk_float_window_small_new"), this);
        rootView = findViewById(ResourceUtils.getResId(getContext(), "id", "xysdk_small_window_layout"));
        logoImage = (ImageView) rootView.findViewById(ResourceUtils.getResId(getContext(), "id", "xysdk_floatWindow"));
        logoImage.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "xysdk_common_logo"));
        tipText = (TextView) rootView.findViewById(ResourceUtils.getResId(getContext(), "id", "tv_bob"));
        innerLayout = rootView.findViewById(ResourceUtils.getResId(getContext(), "id", "rl_inner"));
        // A stored state with the right-side bit (2 or 3) places the tip for the right side; any
        // other state places it for the left.
        int curState = FloatStateStore.getState();
        if ((curState & 2) == 0) {
            setPointPos(false);
        } else {
            setPointPos(true);
        }
        x = rootView.getLayoutParams().width;
        y = rootView.getLayoutParams().height;
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The hide countdown begins as soon as the view is built; if the stored state is already
        // tucked, onFinish leaves it alone.
        autoHideTimer.start();
        channelValue= DeviceUtil.getChannel(channel,defaultChannel);
    }

    /**
     * 用于获取状态栏高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        Window window = activity.getWindow();
        // A fullscreen window has no status bar above it, so no offset applies. This check runs
        // before the cache is read, so switching fullscreen on or off takes effect on the next
        // call.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return 0;
        }

        // The id comes from the platform's internal status_bar_height dimension, read by
        // reflection. Any exception leaves the cache at 0, so the lookup is retried on the next
        // call and touch coordinates stay unshifted meanwhile.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
            }
        }
        return statusBarHeight;
    }

    private Activity activity;
    /**
     * 吸顶动画方法
     */
    private void snapToSide() {
        // Only a tucked icon (state 0 or 2) is revealed: it is marked shown on the same side and
        // its snap timer slides it to that edge. A shown icon (1 or 3) gets only the tip fade.
        int state = FloatStateStore.getState();

        Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_alpha_normal"));
        alphaAnim.setFillAfter(true);
        tipText.startAnimation(alphaAnim);

        //根据当前状态决定吸附到哪一边
        if ((state == 2)) {

            Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_left_normal"));
            animation.setFillAfter(true);
            innerLayout.startAnimation(animation);
            logoImage.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "xysdk_common_logo"));
            FloatStateStore.setState(3);
            setPointPos(true);
            rightSnapTimer.start();
        } else if (state == 0) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_right_normal"));
            animation.setFillAfter(true);
            innerLayout.startAnimation(animation);
            logoImage.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "xysdk_common_logo"));
            FloatStateStore.setState(1);
            setPointPos(false);
            leftSnapTimer.start();
        }
    }

    private void updateLayoutPosition() {
        // Subtracts where the finger sits inside the view to get the window's top-left corner.
        // layoutParams is the object passed to setParams; it is changed in place and handed back
        // to WindowManager.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void setPointPos(boolean rightBottom) {
        // Shows the tip only while pointVisible is set, so calls from animations and snaps cannot
        // bring back a tip that clearMessage or setPointShow(false) hid.
        if (!pointVisible) {
            return;
        }
        tipText.setVisibility(View.VISIBLE);
    }

    /**
     * The message the next tap will open, or null when none is pending; pointVisible records
     * whether the tip label may be shown.
     */
    public FloatMsgBean message = null;
    private boolean pointVisible = false;

    /**
     * Stops all three timers, so no slide or tuck moves or animates the window afterwards.
     */
    public void cancelTimers() {
        autoHideTimer.cancel();
        leftSnapTimer.cancel();
        rightSnapTimer.cancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        x = rootView.getLayoutParams().width;
        y = rootView.getLayoutParams().height;
        // Moves the icon to the vertical middle of the new display. The value takes effect at the
        // next updateLayoutPosition, which the snap timer started by snapToSide triggers when the
        // icon was tucked.
        rawY = windowManager.getDefaultDisplay().getHeight() / 2;
        snapToSide();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    String linkExtra = "";

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当做实点击事件处理，防止在状态栏上触发up和down的问题
                moved = false;
                //当点击或移动时，停止吸顶计时器。
                autoHideTimer.cancel();
                // Cancelling every timer keeps a pending tuck or an edge slide from moving the
                // window while the finger holds it.
                leftSnapTimer.cancel();
                rightSnapTimer.cancel();

                //记录手指在当前view中的x和y坐标
                touchOffsetX = event.getX();
                // The finger's offset inside the view is kept so that later moves place the window
                // under the same spot of the icon.
                touchOffsetY = event.getY();
                //获取手指按下时x和y轴的坐标
                int statusBarHeight = getStatusBarHeight();
                rawX = event.getRawX();
                // The status bar height is subtracted so that rawY - touchOffsetY lines up with
                // layoutParams.y.
                rawY = event.getRawY() - statusBarHeight;

                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                // Tap radius test: the squared distance from the finger to the icon's center
                // (window x/y plus half iconSize) is compared with 2 * r * r, where r = iconSize /
                // 2. With iconSize 150 the limit is 11250, about 106 px, so small jitter still
                // counts as a tap.
                int centerX = iconSize / 2;
                int centerY = iconSize / 2;

                float halfOffsetX = rawX - (layoutParams.x + centerX);
                float halfOffsetY = rawY - (layoutParams.y + centerY);
                //考虑到误差问题，这里以半径区间来判定点击事件，而不是绝对数值的判断点击事件
                if (moved || !(halfOffsetX * halfOffsetX + halfOffsetY * halfOffsetY < 2 * centerX * centerY)) {
                    //如果是小图标状态，则更新位置
                    if ((FloatStateStore.getState() & 1) != 0) {
                        //如果当前移动的距离比阈值大，则表示移动了
                        //刷新小悬浮窗的位置
                        updateLayoutPosition();
                        // Only a shown icon (state 1 or 3) is dragged. Once moved is true the
                        // radius test is skipped, and every later move drags the window.
                        moved = true;
                    } else {
                        // A tucked icon is not dragged: the move reveals it on its own side and
                        // restarts the hide countdown. A later move outside the radius, now in a
                        // shown state, starts the drag.
                        Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_alpha_normal"));
                        alphaAnim.setFillAfter(true);
                        tipText.startAnimation(alphaAnim);

                        int state = FloatStateStore.getState();

                        if (state == 2) {
                            Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_left_normal"));
                            animation.setFillAfter(true);
                            innerLayout.startAnimation(animation);
                            logoImage.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "xysdk_common_logo"));
                            FloatStateStore.setState(3);
                            autoHideTimer.start();
                        } else if (state == 0) {
                            Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_right_normal"));
                            animation.setFillAfter(true);
                            innerLayout.startAnimation(animation);
                            logoImage.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "xysdk_common_logo"));
                            FloatStateStore.setState(1);
                            autoHideTimer.start();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //手指放开的时候，当前坐标状态为滑动结束状态
                logoImage.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "xysdk_common_logo"));
                // Horizontal center of the icon: the window's left edge (rawX - touchOffsetX) plus
                // half the root view width x. It decides which edge a released drag snaps to.
                float upPositionX = rawX - touchOffsetX + x / 2;
                if (!moved) {
                    Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_alpha_normal"));
                    alphaAnim.setFillAfter(true);
                    tipText.startAnimation(alphaAnim);

                    // state is read before the reveal below changes it, so the tap check further
                    // down sees the state from before this tap.
                    int state = FloatStateStore.getState();

                    if (state == 2) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_left_normal"));
                        animation.setFillAfter(true);
                        innerLayout.startAnimation(animation);
                        logoImage.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "xysdk_common_logo"));
                        FloatStateStore.setState(3);
                        autoHideTimer.start();
                    } else if (state == 0) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_right_normal"));
                        animation.setFillAfter(true);
                        innerLayout.startAnimation(animation);
                        logoImage.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "xysdk_common_logo"));
                        FloatStateStore.setState(1);
                        autoHideTimer.start();
                    }
                    // 小图标状态
                    if (state == 1 || state == 3||channelValue.equals(defaultChannel)) {
                        //当不在移动的时候，抬起逻辑
                        EventReporter.report(getContext(), "floating", "", "");
                        // Reached when the icon was already shown, or on the default channel even
                        // from a tucked state. A logged-out user gets the login view, a pending
                        // message opens its target, and otherwise the guide and the user center
                        // open.
                        if (XYSDK.checkLoginStatus()) {
                            if (message != null) {
                                // A message's target is chosen in this order: an internal link
                                // goes to LinkHandler, type activity goes to ActivityIntents, and
                                // anything else opens the user center with type -1 and the
                                // linkExtra set in showMessage. Each path clears the message and
                                // hides the tip.
                                if (LinkHandler.isInternalLink(message.getLinkurl())) {
                                    LinkHandler.openLink(ActivityHolder.appContext, message.getLinkurl(), message.getText());
                                    clearMessage();
                                } else if (message.getType().equals("activity")) {
                                    ActivityIntents.openActivity(ActivityHolder.appContext, message.getLinkurl());
                                    clearMessage();
                                } else {
                                    Intent intent = new Intent(getContext(), SdkUserCenterActivity.class);
                                    intent.putExtra("type", -1);
                                    intent.putExtra("link", linkExtra);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(intent);
                                    clearMessage();
                                }

                            } else {
                                // With no message, the user center opens with type 0 and is kept
                                // out of the recent-apps list.
                                FloatStateStore.showGuide(activity);
                                Intent intent = new Intent(getContext(), SdkUserCenterActivity.class);
                                intent.putExtra("type", 0);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                getContext().startActivity(intent);
                            }
                        } else {
                            XYSDK.showLoginView(getContext());
                        }
                    }
                } else {
                    //当在移动的时候，手指放开
                    if ((upPositionX) <= windowManager.getDefaultDisplay().getWidth() / 2) {
                        //吸边动画
                        leftSnapTimer.start();

                        setPointPos(false);
                    } else if ((upPositionX) > windowManager.getDefaultDisplay().getWidth() / 2) {
                        // A center beyond half the width, such as 600 on a 1080 px display, slides
                        // right; a center of exactly 540 slides left above. The two conditions are
                        // complements, so exactly one snap timer starts.
                        rightSnapTimer.start();
                        setPointPos(true);
                    }
                }
                // Reset so the next gesture starts as a tap; ACTION_DOWN also resets it.
                moved = false;
                break;


        }

        return super.onTouchEvent(event);
    }

    /**
     * Drops the pending message and hides the tip; a later showMessage with the same id and type
     * then counts as new again.
     */
    public void clearMessage() {
        message = null;
        pointVisible = false;
        tipText.setVisibility(GONE);
    }

    public boolean showMessage(FloatMsgBean message) {
        //不是一条新的消息时不做处理
        if (this.message != null && message.getId().equals(this.message.getId()) && message.getType().equals(this.message.getType())) {
            return false;
        }
        pointVisible = true;
        this.message = message;
        String extra = "";
        // The tip text and linkExtra depend on the type. product uses the message text and, for
        // the monthly card id, a monthly card extra; event, gift and message use fixed labels;
        // activity uses its own text and no extra. An unknown type leaves the tip unchanged and
        // linkExtra empty.
        switch (message.getType()) {
            case "product":
                tipText.setText(message.getText());
                tipText.setVisibility(View.VISIBLE);
                if (message.getLinkurl().equals(SdkMonthlyCardFragment.appId)) {
                    extra = "EVENT monthlyCard Fragment";
                }
                break;
            case "event":
                tipText.setText("新活动");
                tipText.setVisibility(View.VISIBLE);
                extra = "EVENT Fragment";
                break;

            case "gift":
                tipText.setText("新礼包");
                tipText.setVisibility(View.VISIBLE);
                extra = "EVENT gift Fragment";
                break;
            case "message":
                tipText.setText("新消息");
                tipText.setVisibility(View.VISIBLE);
                extra = "MSG Fragment";
                break;
            case "activity":
                tipText.setText(message.getText());
                tipText.setVisibility(View.VISIBLE);
                break;
        }
        linkExtra = extra;
        // The listener reads the message field at click time, not the argument, so a later
        // showMessage or clearMessage changes what a tap on the tip opens. With no message it
        // falls through to the user center branch.
        tipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FloatWindowSmallViewNew.this.message != null &&
                        LinkHandler.isInternalLink(FloatWindowSmallViewNew.this.message.getLinkurl())) {
                    LinkHandler.openLink(ActivityHolder.appContext, FloatWindowSmallViewNew.this.message.getLinkurl(), FloatWindowSmallViewNew.this.message.getText());
                    clearMessage();
                } else if (FloatWindowSmallViewNew.this.message != null && FloatWindowSmallViewNew.this.message.getType().equals("activity")) {
                    ActivityIntents.openActivity(ActivityHolder.appContext, FloatWindowSmallViewNew.this.message.getLinkurl());
                    clearMessage();
                } else {
                    Intent intent = new Intent(getContext(), SdkUserCenterActivity.class);
                    intent.putExtra("type", -1);
                    intent.putExtra("link", linkExtra);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    clearMessage();
                }
            }
        });

        // A new message reveals a tucked icon on its own side and restarts the hide countdown, the
        // same reveal a tap performs; a shown icon keeps its state and its running timers.
        Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_alpha_normal"));
        alphaAnim.setFillAfter(true);
        tipText.startAnimation(alphaAnim);
        int state = FloatStateStore.getState();
        if (state == 2) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_left_normal"));
            animation.setFillAfter(true);
            innerLayout.startAnimation(animation);
            logoImage.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "xysdk_common_logo"));
            FloatStateStore.setState(3);
            autoHideTimer.start();
        } else if (state == 0) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResId(getContext(), "anim", "xysdk_float_anim_right_normal"));
            animation.setFillAfter(true);
            innerLayout.startAnimation(animation);
            logoImage.setImageResource(ResourceUtils.getResId(getContext(), "drawable", "xysdk_common_logo"));
            FloatStateStore.setState(1);
            autoHideTimer.start();
        }
        return true;
    }


    public void setParams(WindowManager.LayoutParams smallWindowParams) {
        // Keeps the reference, not a copy: updateLayoutPosition edits these params and passes them
        // back to updateViewLayout.
        layoutParams = smallWindowParams;
    }

    public void setPointShow(boolean show) {
        // Showing also sets pointVisible, so later setPointPos calls keep the tip visible; hiding
        // clears it without touching the pending message.
        if (show) {
            pointVisible = true;
            setPointPos(false);
        } else {
            pointVisible = false;
            tipText.setVisibility(View.GONE);
        }
    }
}
