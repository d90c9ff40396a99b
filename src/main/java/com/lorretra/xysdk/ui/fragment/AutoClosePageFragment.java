/*
 * Gives page fragments a single countdown timer with one-second ticks, forwarding each tick and
 * the finish to the subclass hooks.
 */
package com.lorretra.xysdk.ui.fragment;

import com.lorretra.xysdk.view.common.CountDownTimer2;

public abstract class AutoClosePageFragment extends PageFragment {

    private CountDownTimer2 countDownTimer;

    protected void cancelCountdown(){
        // Cancels only a timer that exists and reports running; a call before any start does
        // nothing.
        if (countDownTimer != null && countDownTimer.isRunning()) {
            countDownTimer.cancel();
        }
    }

    protected void startCountdown(long millisInFuture) {
        // Cancels any previous timer first, so only one timer can report finish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer2(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountdownTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start2();
    }

    protected abstract void onCountdownFinish();
    protected abstract void onCountdownTick(long millisUntilFinished);
}
