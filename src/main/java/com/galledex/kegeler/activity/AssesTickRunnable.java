/*
 * UI-thread runnable that logs the seconds left and writes them into the activity's countdown
 * number view.
 */
package com.galledex.kegeler.activity;

import android.util.Log;

/**
 * 负责更新计时
 */
class AssesTickRunnable implements Runnable {
    private final AssesTickCallback owner;
    private final long time;

    AssesTickRunnable(AssesTickCallback owner, long time) {
        this.owner = owner;
        this.time = time;
    }

    @Override
    public void run() {
        Log.d(AssesActivity.tag, "onTick   " + this.time);
        // Concatenating with an empty string turns the long into its decimal text.
        owner.activity.countdownNumber.setText(time + "");
    }
}
