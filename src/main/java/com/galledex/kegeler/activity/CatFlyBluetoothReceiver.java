/*
 * Relays Bluetooth LE broadcasts to native code through JniHelper while CatFlyActivity runs. A
 * disconnect reports connectState(false), each pressure change passes its integer reading to
 * pressureInput, and the finish action closes the activity. The other matched actions do nothing
 * beyond logging.
 */
package com.galledex.kegeler.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galledex.kegeler.jni.JniHelper;

class CatFlyBluetoothReceiver extends BroadcastReceiver {

    final CatFlyActivity activity;

    CatFlyBluetoothReceiver(final CatFlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            Log.e(CatFlyActivity.TAG, ".................... gatt断开了..............................");
            JniHelper.connectState(false);
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            Log.e(CatFlyActivity.TAG, ".................... 发现服务了..............................");
        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
        } else if ("com.example.bluetooth.le.ACTION_PRESS_CHANGED".equals(action)) {
            // A pressure broadcast without the EXTRA_DATA extra sends 0 to the native side,
            // because 0 is the default given to getIntExtra.
            JniHelper.pressureInput(intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0));
        } else if ("com.example.bluetooth.le.ACTION_POWER_CHANGED".equals(action)) {
            intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
        } else if ("com.galledex.kegeler.ACTION_FINISH_FISH_ACTIVITY".equals(action)) {
            activity.finish();
        }
    }

}
