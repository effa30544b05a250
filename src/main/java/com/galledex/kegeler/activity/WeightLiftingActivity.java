/*
 * Hosts a Cocos2d-x game whose native code is in the cocos2dweight library, which is loaded when
 * the class is initialised. It exposes the current instance and a static Handler to other code.
 * While in the foreground, it registers WeightLiftingReceiver for the Bluetooth LE and finish
 * broadcasts.
 */
package com.galledex.kegeler.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WeightLiftingActivity extends Cocos2dxActivity {

	public static WeightLiftingActivity instance;
	private static String TAG = "WeightActivity";
	private final BroadcastReceiver bluetoothReceiver = new WeightLiftingReceiver(this);

	public static final int REQUEST_CODE = 4003;

	static {
		// The static block loads the library once, before any instance exists and so before
		// onCreate runs.
		System.loadLibrary("cocos2dweight");
	}

	public static Handler handler;
	static {
		handler = new WeightLiftingHandler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance keeps pointing at this activity even after it is destroyed, until another
		// onCreate replaces it.
		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registration here is paired with unregisterReceiver in onPause, so broadcasts reach the
		// receiver only between resume and pause. Unregistering without a matching register would
		// throw IllegalArgumentException.
		registerReceiver(bluetoothReceiver, createGattFilter());
	}

	@Override
	protected void onPause() {
		super.onPause();
		getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		unregisterReceiver(bluetoothReceiver);
	}

	private static IntentFilter createGattFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		intentFilter.addAction("com.galledex.kegeler.ACTION_FINISH_FISH_ACTIVITY");
		return intentFilter;
	}

}
