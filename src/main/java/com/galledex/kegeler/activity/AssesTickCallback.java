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
    public void onTick(long millis) {
        activity.runOnUiThread(new AssesTickRunnable(this, millis));
    }

    @Override
    public void onFinish(long millis) {
        activity.runOnUiThread(new AssesStateRunnable(this));
    }

}
