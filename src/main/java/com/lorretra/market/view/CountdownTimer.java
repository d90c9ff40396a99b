/*
 * Runs a countdown on a Handler. start sets an end time on the elapsed-realtime clock and posts
 * message 1. Each handled message calls onTick with the time left and reposts itself until that
 * time passes, then calls onFinish. cancel drops pending messages and sets stopped, so a tick
 * already in progress does not repost.
 */
package com.lorretra.market.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {

    /**
     * 倒计时的总时间
     */
    private long millisInFuture;

    /**
     * 间隔回调时间
     */
    private long countDownInterval;

    /**
     * 完成时间时间戳
     */
    private long finishTimeMillis;

    private boolean running = false;

    private boolean stopped = false;

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the timer.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                final long millisLeft = finishTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // Less than one interval is left, so it waits out the remainder with no tick,
                    // and the next message lands on the finish branch.
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    // If onTick overran, whole missed intervals are skipped; e.g. interval 1000
                    // and a 2500 ms onTick give -1500, then -500, then 500.
                    while (delay < 0)
                        delay += countDownInterval;
                    if (!stopped) {
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }

    };

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized CountdownTimer start() {
        // A zero or negative duration finishes at once without any onTick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        setRunning(true);
        finishTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        stopped = false;
        return this;
    }

    public final void cancel() {
        handler.removeMessages(1);
        stopped = true;
    }

    /**
     * 倒计时开始，后续每间隔countDownInterval便执行
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 倒计时时间为0时最后执行
     */
    public abstract void onFinish();

    public boolean isRunning() {
        return running;
    }

    /**
     * Only start reads millisInFuture, while countDownInterval is read on every message, so a new
     * interval also reaches a running countdown.
     */
    public void setTimes(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
