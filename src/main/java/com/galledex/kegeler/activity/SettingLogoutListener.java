/*
 * Logout handler that clears the stored token by setting it to an empty string, finishes the
 * settings screen and dismisses the exit popup.
 */
package com.galledex.kegeler.activity;

import android.view.View;

import com.galledex.kegeler.core.AppSettings;

/**
 * 注销登陆按钮监听器
 */
class SettingLogoutListener implements View.OnClickListener {
    private final SettingActivity activity;

    SettingLogoutListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppSettings.getInstance().setToken("");// 清除token

        activity.finish();
        activity.dismissExitPopup();
    }
}
