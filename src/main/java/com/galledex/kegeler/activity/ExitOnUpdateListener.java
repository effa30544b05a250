/*
 * Dialog button listener that finishes the main activity only when activity.updateFlag equals 1;
 * any other flag value makes the click do nothing.
 */
package com.galledex.kegeler.activity;

import android.content.DialogInterface;

/**
 * Finishes the activity when the update flag is set.
 */
class ExitOnUpdateListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitOnUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.updateFlag == 1) {
            activity.finish();
        }
    }
}
