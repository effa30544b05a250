/*
 * Relax countdown after an explosive squeeze, with the same steps as the grip-hold relax task but
 * tied to the explosive-relax state: show the panel, the relax label and 3, then call
 * bindSensorData with 3.
 */
package com.galledex.kegeler.activity;

import android.view.View;

import com.galledex.kegeler.R;

/**
 * 放松: the relax phase after an explosive squeeze
 */
class RelaxStepTaskTwo implements Runnable {
    static final long SECONDS = 3L;
    private final AssesActivity activity;

    RelaxStepTaskTwo(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If the run comes after the state has left explosive relax, nothing is shown.
        if (activity.currentState != AssesActivity.stateExplosiveRelax) {
            return;
        }
        activity.countdownLayout.setVisibility(View.VISIBLE);
        activity.countdownText.setText(R.string.assess_relax);
        activity.countdownNumber.setText(String.valueOf(SECONDS));
        activity.bindSensorData(SECONDS);
    }
}
