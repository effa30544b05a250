/*
 * XUtils download callback for the update APK. Each progress report updates the main activity's
 * progress bar and percentage text. Success, or a failure carrying the already-downloaded message,
 * opens downloadDir + apkFileName with an install intent and finishes the activity. Any other
 * failure deletes that file and shows a toast.
 */
package com.galledex.kegeler.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galledex.kegeler.R;
import com.galledex.kegeler.util.DebugLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * XUtils callback for APK download progress.
 */
class UpdateDownloadCallback extends RequestCallBack<File> {

    final MainActivity activity;

    UpdateDownloadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // The long byte counts are cast to int for the progress bar.
        activity.downloadProgress.setMax((int) total);
        activity.downloadProgress.setProgress((int) current);
        // Dividing as doubles avoids integer division returning 0: for example, 512 of 2048 gives
        // 0.25 * 100 = 25.
        activity.downloadPercent = (int) (((double) current / (double) total) * 100);
        // The text is the download_progress string followed by the percent and a percent sign.
        activity.downloadText.setText(activity.getResources().getString(R.string.download_progress) + activity.downloadPercent + "%");
        super.onLoading(total, current, isUploading);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        DebugLog.d("MainActicity", "");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The path is plain concatenation, so downloadDir must end with a path separator. The MIME
        // type makes the system offer its package installer.
        intent.setDataAndType(Uri.fromFile(new File(activity.downloadDir + activity.apkFileName)),
                "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, 0);
        // The main activity closes right after the install screen is launched.
        activity.finish();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        DebugLog.d("MainActicity", msg + "");
        // This exact message is treated as a completed download and takes the same install path as
        // onSuccess.
        if ("maybe the file has downloaded completely".equals(msg)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(new File(activity.downloadDir + activity.apkFileName)),
                    "application/vnd.android.package-archive");
            activity.startActivityForResult(intent, 0);
            activity.finish();
        } else {
            // Whatever is at the APK path is removed before the failure toast, so a later download
            // does not find a leftover file.
            activity.deleteFileIfExists(activity.downloadDir + activity.apkFileName);
            Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_LONG).show();
        }
    }
}
