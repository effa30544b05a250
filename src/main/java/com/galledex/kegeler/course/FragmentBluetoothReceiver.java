/*
 * Broadcast receiver owned by ExerciseFragment that keeps the switch and battery bar in step with
 * BLE broadcasts. A GATT connect calls enableDevice and a disconnect calls disableDevice. A power
 * change shows the battery bar and sets its progress from EXTRA_DATA through progressOf. The other
 * actions in the fragment's filter arrive here but do nothing.
 */
package com.galledex.kegeler.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galledex.kegeler.util.AppLog;

class FragmentBluetoothReceiver extends BroadcastReceiver {
	final ExerciseFragment fragment;

	FragmentBluetoothReceiver(ExerciseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each branch compares with constant.equals(action), so a null action matches no branch.
		final String action = intent.getAction();
		if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
			AppLog.e(ExerciseFragment.TAG, "蓝牙连接成功");
			fragment.enableDevice();
		} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
			AppLog.e(ExerciseFragment.TAG, "蓝牙断开了");
			fragment.disableDevice();
		} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

		} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
			
		} else if ("com.example.bluetooth.le.ACTION_PRESS_CHANGED".equals(action)) {
			
		} else if ("com.example.bluetooth.le.ACTION_POWER_CHANGED".equals(action)) {
			AppLog.e(ExerciseFragment.TAG, "iball电联发生变化" + intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 24));
			// 发生电量的改变，需要更新电量的显示
			if(fragment.batteryBar.getVisibility() != View.VISIBLE){
				fragment.batteryBar.setVisibility(View.VISIBLE);
			}
			// A missing extra defaults to 24, which calculateProgress maps to 41.
			int power = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 24);
			fragment.batteryBar.setProgress(ExerciseFragment.progressOf(fragment, power));
		} else if ("com.galledex.kegeler.ACTION_FINISH_FISH_ACTIVITY".equals(action)) {
		}
	}
}
