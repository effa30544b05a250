/*
 * Handles the version-check response for the settings screen. On success it reads reCode and, when
 * it is nonzero, copies the version, update flag and download path from arrayData into the
 * activity and derives the file name. It offers the update only if the server version is
 * numerically newer than the installed one, and otherwise shows an up-to-date toast. Malformed
 * JSON, a non-numeric version part or a failed request shows the check-error toast.
 */
package com.galledex.kegeler.activity;

import android.util.Log;
import android.widget.Toast;

import com.galledex.kegeler.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版本检查处理器
 */
class SettingCheckVersionHandler extends JsonHttpResponseHandler {
    private final SettingActivity activity;

    SettingCheckVersionHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject ret) {
        super.onSuccess(statusCode, headers, ret);
        Log.i("", "robin....checkVersion()...ret=" + ret.toString());
        try {
            int code = ret.getInt("reCode");
            // A zero reCode skips all handling, so no dialog or toast appears.
            if (code != 0) {
                JSONObject jsonObject = ret.getJSONObject("arrayData");
                if (jsonObject != null) {
                    activity.newVersionName = jsonObject.getString("version");
                    activity.updateFlag = jsonObject.getInt("isup");
                    activity.downloadUrl = jsonObject.getString("downloadPath");
                    // The file name is the text after the last slash, so a path ending in
                    // /files/app.apk gives app.apk; with no slash, lastIndexOf returns -1 and the
                    // whole path is kept.
                    activity.downloadFileName = activity.downloadUrl.substring(activity.downloadUrl.lastIndexOf("/") + 1,
                            activity.downloadUrl.length());
                    if (!activity.downloadFileName.endsWith(".apk")) {
                        // A name such as release_2 becomes release_2.apk, so the saved file
                        // carries the package extension.
                        activity.downloadFileName += ".apk";
                    }
                    Log.i("", "robin....vresion=" + activity.newVersionName + " versionCode=" + activity.versionName);
                    // Only a strictly positive comparison counts as newer, so equal versions fall
                    // through to the up-to-date toast.
                    if (compareVersions(activity.newVersionName, activity.versionName) > 0) {
                        activity.showFindNewVersionDialog();
                    } else {
                        Toast.makeText(activity, R.string.newest, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            Toast.makeText(activity, R.string.check_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /** Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing part counts as 0. */
    static int compareVersions(String version, String other) {
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            // Example: 1.10 against 1.9 gives 10 - 9 = 1, so the first is newer; 2 against 2.0.1
            // reaches index 2 and gives 0 - 1 = -1. A non-numeric part throws
            // NumberFormatException.
            int diff = (i < parts.length ? Integer.parseInt(parts[i]) : 0) - (i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0);
            if (diff != 0) {
                // The first differing part decides the result; its sign gives the order, and its
                // size is the raw difference.
                return diff;
            }
        }
        return 0;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        Log.i("", "robin....checkVersion()...onFinish()");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Log.i("", "robin....checkVersion()...onFailure()....responseString=" + responseString);
        Toast.makeText(activity, R.string.check_error, Toast.LENGTH_SHORT).show();
    }
}
