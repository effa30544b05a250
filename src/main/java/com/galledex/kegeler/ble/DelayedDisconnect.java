/*
 * Runs later on the service handler and re-checks the shared connection state, broadcasting the
 * disconnected action only if the link has not come back by then.
 */
package com.galledex.kegeler.ble;

import android.bluetooth.BluetoothProfile;

//延时检查连接状态，未连接则发送断开的广播
class DelayedDisconnect implements Runnable {
    final GattCallback gattCallback;

    DelayedDisconnect(GattCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    @Override
    public void run() {
        if (gattCallback.service.connectionState != BluetoothProfile.STATE_CONNECTED) {
            BluetoothLeService.broadcastUpdate(gattCallback.service, "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        }
    }
}
