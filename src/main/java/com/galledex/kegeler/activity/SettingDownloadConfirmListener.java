/*
 * Dialog confirm handler that shows the download progress dialog, then starts downloading the APK
 * from the URL that the version check stored.
 */
package com.galledex.kegeler.activity;

import android.content.DialogInterface;

/**
 * 下载版本确认按钮监听器
 */
class SettingDownloadConfirmListener implements DialogInterface.OnClickListener {
    private final SettingActivity activity;

    SettingDownloadConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showDownloadDialog();
        activity.downloadApk(activity.downloadUrl);
    }
}
