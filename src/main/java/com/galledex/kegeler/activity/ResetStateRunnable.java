/*
 * Runnable that sets the game personal-exit setting in the AppSettings singleton back to false;
 * run does not use the stored activity.
 */
package com.galledex.kegeler.activity;

import com.galledex.kegeler.core.AppSettings;

/**
 * Clears the game personal-exit flag.
 */
class ResetStateRunnable implements Runnable {

    final MainActivity activity;

    ResetStateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSettings.getInstance().setGamePersonalExit(false);
    }
}
