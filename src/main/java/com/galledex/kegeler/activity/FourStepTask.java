/*
 * Timer task that sends one pulse per run with a first argument of 600 and a second argument
 * stepping 4, 6, 8, 10, then starting over.
 */
package com.galledex.kegeler.activity;

import java.util.TimerTask;

/**
 * Transmits four step massage messages to the device.
 */
class FourStepTask extends TimerTask {

    final MassageActivity activity;

    /**
     * Count of runs so far; modulo 4 picks the pulse, for example run 5 gives 5 % 4 = 1 and sends
     * 600, 6.
     */
    int step = 0;

    FourStepTask(MassageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (step % 4 == 0) {
            activity.sendPulse(600, 4);
        } else if (step % 4 == 1) {
            activity.sendPulse(600, 6);
        } else if (step % 4 == 2) {
            activity.sendPulse(600, 8);
        } else if (step % 4 == 3) {
            activity.sendPulse(600, 10);
        }
        step++;
    }
}
