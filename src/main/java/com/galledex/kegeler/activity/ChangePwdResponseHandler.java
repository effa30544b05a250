/*
 * Handles the server reply to a password change for ChangePwdActivity. Each handled outcome first
 * dismisses the activity's loading dialog. A reply with code 0 stores the returned token and the
 * new password in two forms, then closes the screen. Any other code, a parse error or a failed
 * request shows the failure toast instead. Both of the other failure overloads forward to the
 * JSONArray one, so the dismiss-and-toast steps live in one place.
 */
package com.galledex.kegeler.activity;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.util.DebugLog;
import com.galledex.kegeler.util.StringDigest;
import com.galledex.kegeler.view.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码结果处理器
 */
class ChangePwdResponseHandler extends JsonHttpResponseHandler {

    final ChangePwdActivity activity;
    /**
     * The new password as entered. It is held here so it is saved only after the server accepts
     * the change.
     */
    final String password;

    ChangePwdResponseHandler(final ChangePwdActivity activity, final String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        DebugLog.d("", "alex....修改密码成功");
        activity.loadingDialog.dismiss();
        try {
            // getInt, and getString for the token, throw JSONException when the key is missing.
            // The catch below then shows the same failure toast as a non-zero code, and nothing is
            // saved, because the token is read before any setter runs.
            int code = response.getInt("code");
            if (code == 0) {
                String tokenStr = response.getString("token");
                AppSettings.getInstance().setToken(tokenStr);
                AppSettings.getInstance().setPass(password);
                // The password is stored in two forms: the entered text through setPass, and its
                // StringDigest.digest value through setPassword.
                AppSettings.getInstance().setPassword(StringDigest.digest(password));
                CustomToast.showShort(activity, R.string.pwd_change_succ);
                activity.finish();
            } else {
                CustomToast.showShort(activity, R.string.pwd_change_fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CustomToast.showShort(activity, R.string.pwd_change_fail);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);

        activity.loadingDialog.dismiss();
        CustomToast.showShort(activity, R.string.pwd_change_fail);
        DebugLog.d("", "alex....修改密码失败");
    }

    /** timeouts, network errors and object bodies */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Casting null to JSONArray selects the overload above, so its super call, dismiss and
        // toast run once for this case as well. The JSON object body is dropped.
        onFailure(statusCode, headers, throwable, (JSONArray) null);
    }

    /** bodies that are not JSON */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(statusCode, headers, throwable, (JSONArray) null);
    }

}
