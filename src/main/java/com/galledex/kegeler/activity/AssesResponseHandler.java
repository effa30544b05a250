/*
 * Receives the JSON reply to the limits request and feeds it into AssesActivity. When reCode is 1,
 * the three maxima inside arrayData are copied into the activity's fields and then saved through
 * AppSettings. Any other code, or a failure that arrives with a text body, makes the activity call
 * loadLimits instead.
 */
package com.galledex.kegeler.activity;

import com.galledex.kegeler.core.AppSettings;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AssesResponseHandler extends JsonHttpResponseHandler {

    final AssesActivity activity;

    AssesResponseHandler(final AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // 获取后，将这些数据保存到sp中，并赋值给activity
        try {
            // reCode must be a JSON integer. A missing key throws JSONException, which is only
            // printed below, so neither the fields nor loadLimits are touched.
            int resCode = (Integer) response.get("reCode");

            if (resCode == 1) // 成功
            {
                // 取服务器数据
                JSONObject arrayData = response.getJSONObject("arrayData");
                // The server keys maxPressure and maxContinueTime map to the activity's maxGrip
                // and maxStamina.
                activity.maxExplosive = arrayData.getInt("maxExplosive");
                activity.maxGrip = arrayData.getInt("maxPressure");
                activity.maxStamina = arrayData.getInt("maxContinueTime");

                // 存本地
                AppSettings.getInstance().setMaxExplosive(activity.maxExplosive);
                AppSettings.getInstance().setMaxPressure(activity.maxGrip);
                AppSettings.getInstance().setMaxStamina(activity.maxStamina);
            }
            else
            {
                activity.loadLimits();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        activity.loadLimits();
    };

}
