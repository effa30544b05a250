package com.galledex.kegeler.util;

import android.content.Context;
import android.os.Environment;

import com.galledex.kegeler.core.ServerConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports each game start to the server, and writes the game's data file.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    private static final String REPORT_URL = "https://203.0.113.56:8080/exercise/reportGameStart/";

    /** the 16-byte record of four ints that MainActivity writes for the game */
    public static String filePath = Environment.getExternalStorageDirectory().getPath() + "/kegeler_game.dat";

    /** posts user, token, device id and mode ("1" competitive, "2" personal) as jsonData */
    public static void report(Context context, String user, String token, String deviceId, String mode) {
        JSONObject json = new JSONObject();
        try {
            json.put("userName", user);
            json.put("token", token);
            json.put("mobileIMEI", deviceId);
            json.put("mode", mode);
        } catch (JSONException e) {
            AppLog.e(TAG, e.toString());
        }
        RequestParams params = new RequestParams();
        params.put("jsonData", json);
        new AsyncHttpClient().post(context, ServerConfig.url(REPORT_URL), params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                AppLog.e(TAG, "report failed: " + throwable);
            }
        });
    }

    /** an int as 4 bytes, least significant first (the byte order of the devices' native code) */
    public static byte[] toBytes(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
