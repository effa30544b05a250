/*
 * Download callback for the new APK. Progress updates the activity's progress bar and percentage
 * text. On success, or when the library reports the file as already fully downloaded, it opens the
 * package installer on downloadDir plus downloadFileName and finishes the settings screen. Any
 * other failure deletes the file at that path and shows a long failure toast.
 */
package com.galledex.kegeler.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galledex.kegeler.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 处理新版本下载的回调
 */
class SettingDownloadCallback extends RequestCallBack<File> {
    private final SettingActivity activity;

    SettingDownloadCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // 下载中
        activity.downloadProgress.setMax((int) total);
        activity.downloadProgress.setProgress((int) current);
        // Example: 2500000 of 5000000 bytes gives 50; dividing as doubles keeps the fraction from
        // truncating to 0.
        activity.progressValue = (int) (((double) current / (double) total) * 100);
        activity.downloadText.setText(activity.getResources().getString(R.string.download_progress)
                + activity.progressValue + "%");
        super.onLoading(total, current, isUploading);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        // 下载成功
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The path is rebuilt from downloadDir and downloadFileName, the same pair that the
        // failure branch deletes.
        i.setDataAndType(Uri.fromFile(new File(activity.downloadDir + activity.downloadFileName)),
                "application/vnd.android.package-archive");
        activity.startActivityForResult(i, 0);
        activity.finish();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // 下载失败
        if (msg.equals("maybe the file has downloaded completely")) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setDataAndType(Uri.fromFile(new File(activity.downloadDir + activity.downloadFileName)),
                    "application/vnd.android.package-archive");
            activity.startActivityForResult(i, 0);
            activity.finish();
        } else {
            activity.deleteFileIfExists(activity.downloadDir + activity.downloadFileName);
            Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_LONG).show();
        }
    }
}
