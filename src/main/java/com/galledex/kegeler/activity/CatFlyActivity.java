/*
 * Hosts a Cocos2d-x game backed by the native library cocos2dfly. While the game is in the
 * foreground, it keeps the screen on and listens to Bluetooth LE and finish broadcasts through
 * CatFlyBluetoothReceiver.
 */
package com.galledex.kegeler.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CatFlyActivity extends Cocos2dxActivity{	
	static {
        // This runs once when the class loads, before any activity code, so the native game code
        // is ready when Cocos2dxActivity starts.
        System.loadLibrary("cocos2dfly");
    }
	static String TAG = "FlyActivity";
	
	/**
	 * A single receiver instance is kept so that onPause unregisters the same object that onResume
	 * registered.
	 */
	private final BroadcastReceiver gattUpdateReceiver = new CatFlyBluetoothReceiver(this);

	@Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle pb){
		
        super.onCreate(savedInstanceState, pb);        
    }
	
	@Override 
	protected void onResume() { 
	     super.onResume();
	     
	     getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	     
	     // Registering here and unregistering in onPause keeps the two calls paired. Unregistering
	     // a receiver that was never registered throws IllegalArgumentException.
	     registerReceiver(gattUpdateReceiver, createGattUpdateIntentFilter()); 
     }

    @Override
    protected void onPause() {
        super.onPause();        
        
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unregisterReceiver(gattUpdateReceiver);
    }
    
    /**
     * Collects the Bluetooth connection, service, data, press and power actions, plus the action
     * that finishes the fish activity, into one filter.
     */
    private static IntentFilter createGattUpdateIntentFilter() {
    	 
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
