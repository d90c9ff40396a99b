package com.lorretra.xysdk.view.common;

import android.os.CountDownTimer;

/**
 * A countdown that can be given new times and started again. As with CountDownTimer2, start sets
 * the running flag and only the subclass clears it (setRunning(false)), for example in onFinish.
 */
public abstract class BaseCountDownTimer {
    private long millisInFuture;
    private long countDownInterval;
    private boolean running = false;
    private CountDownTimer timer;

    public BaseCountDownTimer(long millisInFuture, long countDownInterval) {
        setTimes(millisInFuture, countDownInterval);
    }

    /** Takes effect at the next start. */
    public void setTimes(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void setRunning(boolean value) {
        running = value;
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts from the full time again; a countdown still going is cancelled first. */
    public synchronized void start() {
        cancel();
        setRunning(true);
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                BaseCountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                BaseCountDownTimer.this.onFinish();
            }
        }.start();
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
