/*
 * Tick listener that stops the chronometer once the time since its base passes the activity's
 * configured number of seconds.
 */
package com.galledex.kegeler.activity;

import android.os.SystemClock;
import android.widget.Chronometer;

/**
 * 评估计时器监听器
 */
class AssesChronometerListener implements Chronometer.OnChronometerTickListener {
    private final AssesActivity activity;

    AssesChronometerListener(AssesActivity activity) {
        this.activity = activity;
    }

    /**
     * Example: with durationSeconds 30, the first tick after more than 30000 ms stops it; the
     * 1000L keeps the product a long.
     */
    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // 超过设定的秒数后停止计时
        if ((SystemClock.elapsedRealtime() - chronometer.getBase()) > activity.durationSeconds * 1000L)
            chronometer.stop();
    }

}
