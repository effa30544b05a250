/*
 * Dialog button listener that shows the main activity's download progress dialog and then starts
 * the APK download from activity.downloadUrl. VersionCheckResponseHandler fills in that URL before
 * the update dialog is offered.
 */
package com.galledex.kegeler.activity;

import android.content.DialogInterface;

/**
 * Starts the APK download and shows its progress.
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    UpdateConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showDownloadDialog();
        activity.downloadApk(activity.downloadUrl);
    }
}
