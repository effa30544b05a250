/*
 * Runnable whose run sends command number 3 through the shared ApplicationManager instance, so the
 * send can be posted to run later.
 */
package com.galledex.kegeler.activity;

import com.galledex.kegeler.ApplicationManager;

/**
 * 发送指令3
 */
class AssesStartRunnable implements Runnable {
    private final AssesActivity activity;

    AssesStartRunnable(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApplicationManager.getInstance().sendCommand(3);
    }
}
