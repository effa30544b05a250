package com.galledex.kegeler.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galledex.kegeler.R;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;

/**
 * 处理新版本下载的回调
 */
class SettingDownloadCallback extends com.lidroid.xutils.http.a.d<File> {
    private final SettingActivity activity;

    SettingDownloadCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void a(long total, long current, boolean isUploading) {
        // 下载中
        activity.downloadProgress.setMax((int) total);
        activity.downloadProgress.setProgress((int) current);
        activity.loginStatus = (int) (((double) current / (double) total) * 100);
        activity.downloadText.setText(activity.getResources().getString(R.string.download_progress)
                + activity.loginStatus + "%");
        super.a(total, current, isUploading);
    }

    @Override
    public void a(com.lidroid.xutils.http.d<File> responseInfo) {
        // 下载成功
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setDataAndType(Uri.fromFile(new File(activity.downloadDir + activity.downloadFileName)),
                "application/vnd.android.package-archive");
        activity.startActivityForResult(i, 0);
        activity.finish();
    }

    @Override
    public void a(HttpException error, String msg) {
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
