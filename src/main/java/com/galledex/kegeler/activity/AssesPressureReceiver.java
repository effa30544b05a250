/*
 * Broadcast receiver for the Bluetooth pressure broadcasts during an assessment. Of the actions it
 * checks, only the pressure-changed one does any work. It reads the integer extra, which defaults
 * to 0, and, while the static assessing flag is set, shows the value on the activity and appends a
 * timestamped PressureInfo to pressureList. The sampling step later reads its peaks from that list
 * and clears it.
 */
package com.galledex.kegeler.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galledex.kegeler.entity.PressureInfo;

/**
 * 压力值广播接收器
 * */
class AssesPressureReceiver extends BroadcastReceiver {
    private final AssesActivity activity;

    AssesPressureReceiver(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            // 终端连接
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            // 终端连接断开
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            // 发现服务
        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            // 有可用数据
        } else if ("com.example.bluetooth.le.ACTION_PRESS_CHANGED".equals(action)) {
            // A broadcast without the extra yields 0, which is handled like a real reading.
            int data = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
            // The time is taken when the broadcast is received, in wall-clock milliseconds.
            long time = System.currentTimeMillis();

            // 当前处于测评模式
            if (AssesActivity.assessing) {
                this.activity.updatePressure(data);
                PressureInfo info = new PressureInfo();
                info.setPressureValue(data);
                info.setTime(time);
                activity.pressureList.add(info);
            }
        } else if ("com.example.bluetooth.le.ACTION_POWER_CHANGED".equals(action)) {
            // 电量改变
        }
    }
}
