/*
 * Button handler on the update dialog that also finishes the settings screen when the updateFlag
 * read by the version check equals 1; any other value does nothing.
 */
package com.galledex.kegeler.activity;

import android.content.DialogInterface;

/**
 * 版本升级对话框关闭监听器
 */
class SettingUpdateDismissListener implements DialogInterface.OnClickListener {
    private final SettingActivity activity;

    SettingUpdateDismissListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.updateFlag == 1) {
            activity.finish();
        }
    }
}
