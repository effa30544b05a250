/*
 * Timer task that sends one pulse per run in a twelve-run cycle. The first argument is always 600,
 * and the second goes 3, 4, 5, 4, 3, 6, then 5 for the last six runs. Because it is a TimerTask,
 * sendPulse is called on the Timer's background thread, not the UI thread.
 */
package com.galledex.kegeler.activity;

import java.util.TimerTask;

/**
 * Transmits twelve step massage messages to the device.
 */
class TwelveStepTask extends TimerTask {

    final MassageActivity activity;

    /**
     * Count of runs so far; modulo 12 picks the pulse, for example run 13 gives 13 % 12 = 1 and
     * sends 600, 4.
     */
    int step = 0;

    TwelveStepTask(MassageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (step % 12 == 0) {
            activity.sendPulse(600, 3);
        } else if (step % 12 == 1) {
            activity.sendPulse(600, 4);
        } else if (step % 12 == 2) {
            activity.sendPulse(600, 5);
        } else if (step % 12 == 3) {
            activity.sendPulse(600, 4);
        } else if (step % 12 == 4) {
            activity.sendPulse(600, 3);
        } else if (step % 12 == 5) {
            activity.sendPulse(600, 6);
        } else if (step % 12 == 6) {
            activity.sendPulse(600, 5);
        } else if (step % 12 == 7) {
            activity.sendPulse(600, 5);
        } else if (step % 12 == 8) {
            activity.sendPulse(600, 5);
        } else if (step % 12 == 9) {
            activity.sendPulse(600, 5);
        } else if (step % 12 == 10) {
            activity.sendPulse(600, 5);
        } else if (step % 12 == 11) {
            activity.sendPulse(600, 5);
        }
        step++;
    }
}
