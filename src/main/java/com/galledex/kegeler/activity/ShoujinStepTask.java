/*
 * Squeeze step of one explosive trial: if the activity is still in the explosive-squeeze state, it
 * turns assessing on, shows the fast-squeeze countdown from 3 and passes 3 seconds to
 * bindSensorData.
 */
package com.galledex.kegeler.activity;

import android.view.View;

import com.galledex.kegeler.R;

/**
 * 快速收紧: one explosive trial's squeeze, recorded
 */
class ShoujinStepTask implements Runnable {
    static final long SECONDS = 3L;
    private final AssesActivity activity;

    ShoujinStepTask(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.currentState != AssesActivity.stateExplosiveSqueeze) {
            return;
        }
        // Unlike the relax tasks, this one sets the shared static assessing flag, before the
        // countdown appears.
        AssesActivity.assessing = true;
        activity.countdownLayout.setVisibility(View.VISIBLE);
        activity.countdownText.setText(R.string.assess_fast);
        activity.countdownNumber.setText(String.valueOf(SECONDS));
        activity.bindSensorData(SECONDS);
    }
}
