/*
 * When run, moves the AssesActivity it was built with into the explosive count-down state, shows
 * the count-down, and binds sensor data with 3.
 */
package com.galledex.kegeler.activity;

/**
 * 爆发力测试前的倒计时
 */
class AssesExplosiveRunnable implements Runnable {
    private final AssesActivity activity;

    AssesExplosiveRunnable(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentState = AssesActivity.stateExplosiveCountdown;
        activity.showCountdown();
        activity.bindSensorData(3);
    }
}
