/*
 * Handles the JSON reply to an assessment upload by only logging it. On success it reads
 * retMessage and reCode and logs the code. On failure it logs the raw response text.
 */
package com.galledex.kegeler.activity;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs Assess post result.
 */
class AssesUploadResponseHandler extends JsonHttpResponseHandler {

    final AssesActivity activity;

    AssesUploadResponseHandler(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            // If either key is missing, get throws JSONException, which the catch below prints;
            // the reply is otherwise left alone.
            String retMsg = (String) response.get("retMessage");//返回提示信息
            int reCode = (Integer) response.get("reCode");//返回码
            Log.e("xxxx", reCode + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // responseString may be null; appending an empty string makes it log as the text "null"
        // instead of passing null to Log.
        Log.e("xxxxxxxx", responseString + "");
    }
}
