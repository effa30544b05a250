package com.galledex.kegeler.util;

import android.os.CountDownTimer;

/**
 * A count-down on the main looper: a tick every interval with the time left, then the listener's
 * onCountDownFinish(), which puts the caller's view back; a cancel puts it back too.
 */
public class CountDownHelper {

    public interface CountDownListener {
        void onCountDownTick(int id, long millisUntilFinished);

        /** the count-down has finished */
        void onCountDownFinish();
    }

    private final CountDownListener listener;
    private CountDownTimer timer;

    public CountDownHelper(CountDownListener listener) {
        this.listener = listener;
    }

    public void start(long totalMs, long intervalMs) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(totalMs, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onCountDownTick(CountDownHelper.this.hashCode(), millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timer = null;
                listener.onCountDownFinish();
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            listener.onCountDownFinish();
        }
    }
}
