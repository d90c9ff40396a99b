/*
 * Shows one custom-layout toast at a time by cancelling any earlier one. It can also run a
 * RefreshCallback when a countdown sized to the toast duration ends. The callback passes through
 * the static tipCallback, which showToast sets and showToastWithDuration consumes, so all three
 * static fields are shared across every caller.
 */
package com.lorretra.market.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.market.R;
import com.lorretra.market.callback.RefreshCallback;
import com.lorretra.market.view.CountdownTimer;

public class ToastUtils {
    private static RefreshCallback tipCallback;
    private static Toast currentToast;
    private static ToastCountdown currentTimer;

    public static void showToast(Context context, CharSequence message) {
        showToast(context, message, null);
    }

    /**
     * 显示 Toast ,结束后触发 callback
     */
    public static void showToast(Context context, CharSequence message, RefreshCallback callback) {
        // Calling showToastWithDuration directly still consumes any callback left here.
        tipCallback = callback;
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    @SuppressLint("ShowToast")
    public static void showToastWithDuration(Context context, CharSequence message, int duration) {
        // Cancelling the earlier toast makes the new one replace it instead of queueing behind it.
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }

        if (tipCallback != null) {
            long delay;
            // LENGTH_LONG waits 5000 ms, and every other duration waits 2000 ms.
            if (duration == Toast.LENGTH_LONG) {
                delay = 5000L;
            } else {
                delay = 2000L;
            }
            // A running countdown is cancelled, so only the newest callback fires and the earlier
            // one is dropped.
            if (currentTimer != null && currentTimer.isRunning()) {
                currentTimer.cancel();
            }
            // The interval equals the total, so onTick has no work to do and only onFinish
            // matters.
            currentTimer = new ToastCountdown(delay, delay);
            currentTimer.callback = tipCallback;
            // The field is cleared so a later toast without a callback cannot reuse this one.
            tipCallback = null;
            currentTimer.start();
        }

        currentToast = Toast.makeText(context, message, duration);
        // The layout is inflated with a null parent and becomes the toast's view, with its
        // message_view text set to the message.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.shared_view_toast, null);
        final TextView messageView = (TextView) toastRoot.findViewById(R.id.message_view);
        messageView.setText(message);
        currentToast.setView(toastRoot);
        currentToast.show();
    }

    public static class ToastCountdown extends CountdownTimer {
        private RefreshCallback callback;

        public ToastCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (callback != null) {
                callback.onRefresh();
            }
        }
    }
}
