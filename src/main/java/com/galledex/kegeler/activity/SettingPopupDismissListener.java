/*
 * Runs when the exit popup closes, dropping the activity's reference to the popup and restoring
 * full window opacity.
 */
package com.galledex.kegeler.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹窗关闭监听器
 */
class SettingPopupDismissListener implements PopupWindow.OnDismissListener {
    private final SettingActivity activity;

    SettingPopupDismissListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.exitPopup.setOutsideTouchable(true);
        // Nulling the field means any later use of exitPopup must create a new popup first.
        activity.exitPopup = null;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha 1.0 makes the window fully opaque again.
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }
}
