/*
 * Hosts a Cocos2d-x game screen backed by the cocos2dfish native library. The static instance
 * points to the most recently created activity. While resumed, it keeps the screen on and listens
 * for Bluetooth GATT, data, pressure and power broadcasts plus a finish action. onPause undoes
 * both the screen flag and the receiver registration.
 */
package com.galledex.kegeler.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FishActivity extends Cocos2dxActivity{

    public static FishActivity instance;

    /**
     * Public request code and finish action for callers. ACTION_FINISH is also one of the actions
     * the receiver's filter accepts.
     */
    public static final int FINISH_REQUEST_CODE = 4003;
    public static final String ACTION_FINISH = "com.galledex.kegeler.ACTION_FINISH_FISH_ACTIVITY";

    private static String TAG = "FishActivity";

    static {
          // Loaded when the class is initialised, before any instance runs.
          System.loadLibrary("cocos2dfish");
    }

    /**
     * instance is assigned only here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
    }

    /**
     * Empty body that does not call super, so nothing is written to the state bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the display awake only while resumed; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        registerReceiver(gattReceiver, createGattFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        unregisterReceiver(gattReceiver);
    }


    /**
     * The receiver is given this activity; its registration is tied to onResume and onPause.
     */
    private final BroadcastReceiver gattReceiver = new FishBluetoothReceiver(this);

    private static IntentFilter createGattFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        filter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
        filter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
        filter.addAction( ACTION_FINISH );

        return filter;
    }

}
