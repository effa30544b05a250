/*
 * Fills the ranking screen from the server's JSON. On success it walks arrayData, scales each
 * score down by 10000 with integer division and shortens long names, appending them to the
 * activity's parallel scores and userNames lists. It then refreshes the adapter and dismisses the
 * loading dialog. Any exception during parsing is printed and skips the rest of the loop and the
 * refresh. A failed request shows a network error toast.
 */
package com.galledex.kegeler.activity;

import android.util.Log;
import android.widget.Toast;

import com.galledex.kegeler.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BANG榜获取结果回调处理器
 */
class TopRankResponseHandler extends JsonHttpResponseHandler {
    private final TopActivity activity;

    TopRankResponseHandler(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            Log.d("TopActivity", response.toString());
            String retMessage = response.getString("retMessage");
            JSONArray array = response.getJSONArray("arrayData");
            Log.d("top10", "retMessage:" + retMessage + "arrayData:" + array.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                String score = obj.getString("score");
                int value = Integer.parseInt(score);
                // Example: a score of 125000 becomes 12, and any score below 10000 becomes 0.
                value /= 10000;
                score = value + "";
                activity.scores.add(score);
                // 长用户名只显示前三位和后四位
                String name = obj.getString("name");
                // Example: the 11-character name abcdefghijk becomes abc*hijk; names of 10
                // characters or fewer are kept whole.
                if (name.length() >= 11) {
                    name = name.substring(0, 3) + "*"
                            + name.substring(name.length() - 4, name.length());
                }
                // Names and scores are added in the same order, so each index pairs one user with
                // one score.
                activity.userNames.add(name);
            }
            // 这里执行刷新
            activity.refreshAdapter();
            activity.loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Log.d("TopActivity", "连接失败！");
        Toast.makeText(activity, activity.getResources().getString(R.string.error_network_unavaiable),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading dialog is dismissed at start, on success and at finish, so it is closed
        // whichever way the request ends.
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.loadingDialog.dismiss();
    }

}
