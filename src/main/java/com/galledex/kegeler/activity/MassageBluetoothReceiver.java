/*
 * Broadcast receiver for the massage activity that matches the intent action against six GATT
 * status action strings. Only the disconnect action leads to a call,
 * activity.onDeviceDisconnected(); the other five branches, and any unmatched action, do nothing.
 */
package com.galledex.kegeler.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth status receiver.
 */
class MassageBluetoothReceiver extends BroadcastReceiver {
    final MassageActivity activity;

    MassageBluetoothReceiver(MassageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // equals is called on the constant strings, so a null action passes through every branch
        // without throwing.
        final String action = intent.getAction();
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            activity.onDeviceDisconnected();
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".
                equals(action)) {
        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
        } else if ("com.example.bluetooth.le.ACTION_PRESS_CHANGED".equals(action)) {
        } else if ("com.example.bluetooth.le.ACTION_POWER_CHANGED".equals(action)) {
        }
    }
}
