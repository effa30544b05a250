/*
 * Passes Bluetooth broadcasts to native code through JniHelper for the weight lifting screen. A
 * disconnect reports a false connection state, and each pressure change passes the integer extra,
 * defaulting to 0, to pressureInput. The finish action closes the activity. The other actions
 * checked here do nothing.
 */
package com.galledex.kegeler.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galledex.kegeler.jni.JniHelper;

/**
 * 负重运动数据接收器
 * */
class WeightLiftingReceiver extends BroadcastReceiver {
    private final WeightLiftingActivity activity;

    WeightLiftingReceiver(WeightLiftingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            // 终端连接
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            // 终端连接断开
            JniHelper.connectState(false);// 连接状态
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            // 发现服务
        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            // 有可用数据
        } else if ("com.example.bluetooth.le.ACTION_PRESS_CHANGED".equals(action)) {
            // Unlike the assessment receiver, this forwards every reading, with no flag gating it.
            JniHelper.pressureInput(intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0));
        } else if ("com.example.bluetooth.le.ACTION_POWER_CHANGED".equals(action)) {
            // 电量改变
        } else if ("com.galledex.kegeler.ACTION_FINISH_FISH_ACTIVITY"
                .equals(action)) {
            activity.finish();
        }
    }
}
