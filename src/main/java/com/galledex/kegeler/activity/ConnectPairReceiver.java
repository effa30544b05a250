/*
 * Reacts to the pair-success broadcast on behalf of ConnectDiloagActivity.
 */
package com.galledex.kegeler.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectPairReceiver extends BroadcastReceiver {

    final ConnectDiloagActivity activity;

    ConnectPairReceiver(final ConnectDiloagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.bluetooth.le.ACTION_PAIR_SUCCESS".equals(action)) {
            activity.finish();
            // finish only marks the activity to close. The runnable posted with no delay still
            // runs on the handler afterwards and can start the next screen from this activity.
            activity.handler.postDelayed(new ConnectPairRunnable(this), 0);
        }
    }
}
