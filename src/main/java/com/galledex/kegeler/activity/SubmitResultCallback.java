/*
 * Response handler for the course upload: whether the request succeeds or fails, it logs the
 * answer or the error message and then starts the game for its type through startGame.
 */
package com.galledex.kegeler.activity;

import com.galledex.kegeler.util.AppLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 课程已提交: starts the game of the chosen course (2 weight-lifting, 3 go-fishing)
 */
class SubmitResultCallback extends RequestCallBack<String> {

    final AssessResultActivity activity;
    final int type;

    SubmitResultCallback(AssessResultActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    static void startGame(AssessResultActivity activity, int type) {
        // Only type 2 picks weight lifting; every other value, not just 3, starts fishing.
        if (type == 2) {
            activity.startWeightLifting();
        } else {
            activity.startFishing();
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        AppLog.e("SubmitResultCallback", responseInfo.result);
        startGame(activity, type);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Appending an empty string logs the text null when msg is null.
        AppLog.e("SubmitResultCallback", msg + "");
        startGame(activity, type);
    }
}
