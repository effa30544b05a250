/*
 * Passes TickTimer callbacks to the activity's UI thread. Each tick posts a runnable that shows
 * the seconds left, and finish posts the runnable that advances the assessment state.
 */
package com.galledex.kegeler.activity;

import com.galledex.kegeler.util.TickTimer;

/**
 * 处理计时的回调
 */
class AssesTickCallback implements TickTimer.TickListener {
    final AssesActivity activity;

    AssesTickCallback(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(long secondsLeft) {
        activity.runOnUiThread(new AssesTickRunnable(this, secondsLeft));
    }

    @Override
    public void onFinish(long seconds) {
        activity.runOnUiThread(new AssesStateRunnable(this));
    }

}
