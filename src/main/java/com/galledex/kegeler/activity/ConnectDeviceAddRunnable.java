package com.galledex.kegeler.activity;

import android.bluetooth.BluetoothDevice;

/**
 * Runs on the UI thread for each scan hit, adding the device to the list adapter.
 */
class ConnectDeviceAddRunnable implements Runnable {

	final ConnectLeScanCallback callback;
	final BluetoothDevice device;

	ConnectDeviceAddRunnable(final ConnectLeScanCallback callback, final BluetoothDevice device) {
		this.callback = callback;
		this.device = device;
	}

	@Override
	public void run() {
		callback.activity.deviceAdapter.addDevice(device);
		callback.activity.deviceAdapter.notifyDataSetChanged();

		// deviceListShown makes onScanSuccess run only for the first add that leaves the adapter
		// non-empty. Later adds just refresh the list.
		if (!callback.activity.deviceListShown && callback.activity.deviceAdapter.getCount() > 0) {
			callback.activity.onScanSuccess();
			callback.activity.deviceListShown = true;
		}
		callback.activity.deviceAdapter.notifyDataSetChanged();
	}
}
