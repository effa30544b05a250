/*
 * Handles the JSON reply of the version check for MainActivity. When reCode is non-zero it reads
 * arrayData and stores the update flag, download URL and derived APK file name on the activity. It
 * shows the update dialog when the server version compares higher than activity.versionName; a
 * zero reCode is only logged. JSON errors are caught and printed, and HTTP failures only log the
 * throwable's message.
 */
package com.galledex.kegeler.activity;

import com.galledex.kegeler.util.DebugLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the server version and offers an update.
 */
class VersionCheckResponseHandler extends JsonHttpResponseHandler {

    final MainActivity activity;

    VersionCheckResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        DebugLog.d("MainActicity", response.toString());
        DebugLog.i("yang", ".........response = " + response.toString());
        JSONObject arrayData;
        try {
            int reCode = response.getInt("reCode");
            // A non-zero reCode is taken as a usable reply.
            if (reCode != 0) {
                arrayData = response.getJSONObject("arrayData");
                // isup is kept for ExitOnUpdateListener, which finishes the activity only when it
                // is 1.
                activity.updateFlag = arrayData.getInt("isup");
                activity.downloadUrl = arrayData.getString("downloadPath");
                // The name is the text after the last slash, so a URL ending in /files/kegel gives
                // kegel and then kegel.apk below. A URL ending in kegel.apk keeps that name, and a
                // URL with no slash is used whole, since lastIndexOf gives -1.
                activity.apkFileName = activity.downloadUrl.substring(activity.downloadUrl.lastIndexOf("/") + 1, activity.downloadUrl.length());
                if (!activity.apkFileName.endsWith(".apk")) {
                    activity.apkFileName += ".apk";
                }
                DebugLog.i("sunny", "nativeVersion：" + activity.versionName + "   serviceVersion：" + arrayData.getString("version") + " downLoadPath ：" + activity.downloadUrl);
                // Dots are stripped before parsing, so 1.2.3 becomes 123.
                Integer nativeVersion = Integer.valueOf(activity.versionName.replaceAll("\\.", ""));
                Integer serverVersion = Integer.valueOf(arrayData.getString("version").replaceAll("\\.", ""));
                DebugLog.i("sunny", "checkVersion()...... nativeVersion = " + nativeVersion + " serviceVersion = " + serverVersion);
                if (nativeVersion != null && serverVersion != null) {
                    // The dialog appears only when compareVersions returns a value above 0 for the
                    // server version string against the local versionName.
                    if (SettingCheckVersionHandler.compareVersions(arrayData.getString("version"), activity.versionName) > 0) {
                        activity.showUpdateDialog();
                    }
                }
            } else {
                DebugLog.i("MainActivity", "请求不成功，返回错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        DebugLog.i("yang", "onFailure().....throwable = " + throwable.getMessage());
    }
}
