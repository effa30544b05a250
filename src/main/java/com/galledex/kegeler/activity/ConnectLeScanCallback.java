/*
 * Receives LE scan results and passes each device to the UI thread through
 * ConnectDeviceAddRunnable, because the list adapter may only be changed there. The rssi and
 * scanRecord values are not used.
 */
package com.galledex.kegeler.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ConnectLeScanCallback implements BluetoothAdapter.LeScanCallback {

    final ConnectDiloagActivity activity;

    ConnectLeScanCallback(final ConnectDiloagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        activity.runOnUiThread(new ConnectDeviceAddRunnable(this, device));
    }

}
