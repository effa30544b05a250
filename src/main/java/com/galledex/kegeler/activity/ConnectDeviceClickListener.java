/*
 * Starts pairing with the device the user taps in the scan list.
 */
package com.galledex.kegeler.activity;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.util.AppLog;

class ConnectDeviceClickListener implements AdapterView.OnItemClickListener {

	final ConnectDiloagActivity activity;

	ConnectDeviceClickListener(final ConnectDiloagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BluetoothDevice device = activity.deviceAdapter.getDevice(position);
		if (device == null)
			return;

		// The address is saved to AppSettings before pairing, so it is stored even if pairDevice
		// does not succeed. A null device at that position returns earlier and saves nothing.
		AppSettings.getInstance().setIballAddress(device.getAddress());
		AppLog.e("ConnectDialogActivity", "点击蓝牙配对");

		// 连接蓝牙
		if(activity.scanning){
			activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);
			activity.scanning = false;
		}
		activity.pairDevice();
	}
}
