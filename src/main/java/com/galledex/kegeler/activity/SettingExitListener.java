/*
 * Exit button handler that finishes the main activity through its static activeInstance and then
 * finishes the settings activity, closing both screens.
 */
package com.galledex.kegeler.activity;

import android.view.View;

/**
 * 退出按钮监听器
 */
class SettingExitListener implements View.OnClickListener {
    private final SettingActivity activity;

    SettingExitListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.activeInstance.finish();
        activity.finish();
    }
}
