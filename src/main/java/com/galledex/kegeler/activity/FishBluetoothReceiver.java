/*
 * Feeds Bluetooth LE broadcasts into native code through JniHelper while FishActivity runs, as
 * CatFlyBluetoothReceiver does but without logging. A disconnect calls connectState(false), a
 * pressure change forwards its integer reading to pressureInput, the finish action closes
 * FishActivity, and the remaining matched actions do nothing.
 */
package com.galledex.kegeler.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galledex.kegeler.jni.JniHelper;

/**
 * 处理蓝牙
 */
class FishBluetoothReceiver extends BroadcastReceiver {
    final FishActivity activity;

    FishBluetoothReceiver(final FishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            JniHelper.connectState(false);
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
        } else if ("com.example.bluetooth.le.ACTION_PRESS_CHANGED".equals(action)) {
            // A pressure broadcast that lacks EXTRA_DATA forwards 0, which is the getIntExtra
            // default.
            JniHelper.pressureInput(intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0));
        } else if ("com.example.bluetooth.le.ACTION_POWER_CHANGED".equals(action)) {
            intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
        } else if ("com.galledex.kegeler.ACTION_FINISH_FISH_ACTIVITY".equals(action)) {
            activity.finish();
        }
    }
}
