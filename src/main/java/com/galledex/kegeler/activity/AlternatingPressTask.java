/*
 * Timer task that sends one pulse per run to the massage activity, cycling through a four-run
 * pattern. A counter advances after each pulse, so the pattern repeats from its first pulse on the
 * fifth run.
 */
package com.galledex.kegeler.activity;

import java.util.TimerTask;

/**
 * Transmits alternating massage messages to the device.
 */
class AlternatingPressTask extends TimerTask {

    final MassageActivity activity;

    /**
     * Count of runs so far; its value modulo 4 picks the pulse, so runs 0, 4 and 8 all send the
     * first one.
     */
    int step = 0;

    AlternatingPressTask(MassageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (step % 4 == 0) {
            activity.sendPulse(500, 5);
        } else if (step % 4 == 1) {
            activity.sendPulse(100, 0);
        } else if (step % 4 == 2) {
            activity.sendPulse(1000, 0);
        } else if (step % 4 == 3) {
            activity.sendPulse(100, 0);
        }
        step++;
    }
}
