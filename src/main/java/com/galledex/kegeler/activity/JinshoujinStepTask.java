/*
 * Starts the hold phase of a grip trial on AssesActivity. It marks assessing, shows the count-down
 * panel with the hold text and the number 5, and binds sensor data for SECONDS.
 */
package com.galledex.kegeler.activity;

import android.view.View;

import com.galledex.kegeler.R;

/**
 * 收紧并保持: one grip trial's hold, recorded
 */
class JinshoujinStepTask implements Runnable {
    static final long SECONDS = 5L;
    private final AssesActivity activity;

    JinshoujinStepTask(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If it runs after the activity has left the hold state, it does nothing.
        if (activity.currentState != AssesActivity.stateGripHold) {
            return;
        }
        AssesActivity.assessing = true;
        activity.countdownLayout.setVisibility(View.VISIBLE);
        activity.countdownText.setText(R.string.assess_hold);
        activity.countdownNumber.setText(String.valueOf(SECONDS));
        activity.bindSensorData(SECONDS);
    }
}
