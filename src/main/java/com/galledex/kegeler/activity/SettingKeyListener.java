/*
 * Key listener that dismisses the exit popup when a Back key event arrives, without checking
 * whether the key is going down or up.
 */
package com.galledex.kegeler.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回键监听器
 */
class SettingKeyListener implements View.OnKeyListener {
    private final SettingActivity activity;

    SettingKeyListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.exitPopup.dismiss();
        }
        // Returning false leaves the event unconsumed, so normal Back handling still runs.
        return false;
    }
}
