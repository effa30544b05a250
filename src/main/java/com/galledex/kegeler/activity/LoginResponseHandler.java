/*
 * Handles the answer to a login post made from LoginActivity. A text body on success is only
 * logged. Any failure shows the user-name check toast on that activity.
 */
package com.galledex.kegeler.activity;

import com.galledex.kegeler.R;
import com.galledex.kegeler.util.LogUtils;
import com.galledex.kegeler.view.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Answer of LoginActivity.postLogin, a direct login request (the controller logs in instead).
 */
class LoginResponseHandler extends JsonHttpResponseHandler {
    private final LoginActivity activity;

    LoginResponseHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        LogUtils.log("RESULT:" + responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        CustomToast.showShort(activity, R.string.username_faile_check);
    }
}
