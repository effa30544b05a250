/*
 * When run, sets AppSettings' game-competitive-exit flag to false, whatever the MainActivity it
 * holds.
 */
package com.galledex.kegeler.activity;

import com.galledex.kegeler.core.AppSettings;

/**
 * Clears the game competitive-exit flag.
 */
class AthleticsTabRunnable implements Runnable {

    final MainActivity activity;

    AthleticsTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSettings.getInstance().setGameCompetitiveExit(false);
    }
}
