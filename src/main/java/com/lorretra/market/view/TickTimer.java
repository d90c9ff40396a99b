package com.lorretra.market.view;

/**
 * Countdown that ticks every interval until the duration has passed; subclasses give onTick and
 * onFinish. Restartable with setTimes/start, and cancel stops it.
 */
public abstract class TickTimer extends CountdownTimer {

    public TickTimer(long duration, long interval) {
        super(duration, interval);
    }
}
