/*
 * Broadcast receiver for CourseFragment that routes BLE connect and disconnect broadcasts to the
 * fragment's handlers. On a power change it passes the EXTRA_DATA value through computeStrength
 * into batteryProgress. Any other action falls to the default branch and is ignored.
 */
package com.galledex.kegeler.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DeviceStateReceiver extends BroadcastReceiver {
	final CourseFragment owner;

	DeviceStateReceiver(CourseFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("", "jamie...课程蓝牙ac=" + intent.getAction());
		switch (intent.getAction()) {
		case "com.example.bluetooth.le.ACTION_GATT_CONNECTED":
			owner.onBleConnected();
			break;
		case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
			owner.onBleDisconnected();
			break;
		case "com.example.bluetooth.le.ACTION_POWER_CHANGED":
			// If the power extra is missing, 0 is passed to computeStrength.
			owner.batteryProgress.setProgress(owner.computeStrength(intent
					.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0)));
			break;
		default:
			break;
		}
	}
}
