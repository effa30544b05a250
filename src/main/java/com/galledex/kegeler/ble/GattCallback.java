/*
 * Receives GATT callbacks for the BLE service and turns them into state changes on that service
 * and action broadcasts. A connect leads to service discovery, which then finds characteristics,
 * clears a cache, enables notifications when both read and write characteristics exist, and starts
 * the periodic task. On disconnect it depends on a stored setting: it either tries to reconnect
 * and schedules a DelayedDisconnect check after three seconds, or broadcasts the disconnect at
 * once. Read and change callbacks pass each characteristic to both the service handler and a data
 * broadcast.
 */
package com.galledex.kegeler.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.util.AppLog;
import com.galledex.kegeler.util.DebugLog;

class GattCallback extends BluetoothGattCallback {
	final BluetoothLeService service;

	GattCallback(BluetoothLeService service) {
		this.service = service;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// State is set before broadcasting so any later check of connectionState, such as
			// DelayedDisconnect, sees the new value.
			service.connectionState = BluetoothProfile.STATE_CONNECTED;
			// 通知连接成功
			BluetoothLeService.broadcastUpdate(service, "com.example.bluetooth.le.ACTION_GATT_CONNECTED");

			gatt.discoverServices();

			// Attempts to discover services after successful connection.发现服务
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// Because isInitiativeOff defaults to true, an unset preference takes the reconnect
			// branch below.
			service.connectionState = BluetoothProfile.STATE_DISCONNECTED;

			//如果设置了主动断开
			if (AppSettings.getInstance().isInitiativeOff()) {
				// 连接蓝牙
				if (!service.connect(service.deviceAddress)) {
					DebugLog.d(BluetoothLeService.TAG, "tom...BluetoothLeService....onConnectionStateChange()....\u53d1\u8d77\u91cd\u8fde\u84dd\u7259\u5931\u8d25");
					//发送广播
					BluetoothLeService.broadcastUpdate(service, "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
				}
				//3秒后检查状态并发广播
				service.handler.postDelayed(new DelayedDisconnect(this), 3000L);
			} else {    //如果不是主动断开
				//如果状态不等于连接
				if (service.connectionState != BluetoothProfile.STATE_CONNECTED) {
					//发送广播
					BluetoothLeService.broadcastUpdate(service, "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
				}
			}

		}

	}

	/**
	 * 连续调用 connect() 十一次
	 */
	private void connectRetry() {
		for (int i = 0; i <= 10; i++) {
			service.bluetoothGatt.connect();
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {//发现新服务

		if (status == BluetoothGatt.GATT_SUCCESS) {
			service.findCharacteristics();
			service.clearCache();

			BluetoothLeService.broadcastUpdate(service, "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");//发现新服务的广播

			// Notifications are enabled only when the service and both characteristics were found,
			// while startPeriodicTask runs either way.
			if (service.gattService != null) {
				if (service.readCharacteristic != null && service.writeCharacteristic != null) {
					service.enableNotify();
				}
			}

			service.startPeriodicTask();
		} else {
			AppLog.e(BluetoothLeService.TAG, "onServicesDiscovered received: " + status);
		}


	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
			int status) {
		super.onCharacteristicWrite(gatt, characteristic, status);
	}

	//读取数据的回调
	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		// Failed reads are dropped with no broadcast and no log.
		if (status == BluetoothGatt.GATT_SUCCESS) {//读取成功
			BluetoothLeService.handleCharacteristic(service, gatt, characteristic);
			BluetoothLeService.broadcastUpdate(service, "com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
		}
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		BluetoothLeService.broadcastUpdate(service, "com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
		BluetoothLeService.handleCharacteristic(service, gatt, characteristic);
	}

}
