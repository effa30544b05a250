package com.galledex.kegeler.activity;

import com.galledex.kegeler.util.AppLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询我的课程: a user who has courses is asked before they change, a user without one gets the
 * levels saved at once; the game starts when the server can't be asked.
 */
class QueryResultCallback extends RequestCallBack<String> {

    final AssessResultActivity activity;
    final int type;

    QueryResultCallback(AssessResultActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            JSONObject jsonObject = new JSONObject(responseInfo.result);
            if (jsonObject.getInt("reCode") == 1 && jsonObject.getJSONArray("arrayData").length() > 0) {
                activity.showCourseUpdateDialog(type);
            } else {
                SetSchoolClickListener.upload(activity, type);
            }
        } catch (JSONException e) {
            onFailure(null, e.getMessage());
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        AppLog.e("QueryResultCallback", msg + "");
        SubmitResultCallback.startGame(activity, type);
    }
}
