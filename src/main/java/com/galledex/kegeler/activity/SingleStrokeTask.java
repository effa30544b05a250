package com.galledex.kegeler.activity;

import java.util.TimerTask;

/**
 * Sends the same pulse to the device on every run.
 */
class SingleStrokeTask extends TimerTask {

    final MassageActivity activity;

    SingleStrokeTask(MassageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendPulse(600, 5);
    }
}
