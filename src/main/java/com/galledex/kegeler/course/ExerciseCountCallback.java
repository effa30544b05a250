/*
 * Handles the response to CourseFragment.requestPeopleCount. On success it parses the body as JSON
 * and, only when reCode is 1, reads three counts from arrayData, formats each with the
 * attend_people string and writes them into the fragment's three participant text views. Failures
 * and malformed bodies are only logged, leaving the texts as they were.
 */
package com.galledex.kegeler.course;

import android.util.Log;

import com.galledex.kegeler.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取肌肉修复人数回调
 *
 */
class ExerciseCountCallback extends RequestCallBack<String> {

    /**
     * Fragment whose text views receive the counts; its view fields must already be bound when
     * onSuccess runs.
     */
    final CourseFragment courseFragment;

    ExerciseCountCallback(CourseFragment courseFragment)
    {
        this.courseFragment = courseFragment;

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        Log.i("casey", "..............CourseFragment......onLoading");
        System.out.println("传输");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.e("TAG", "diyi:" + responseInfo.result);
        Log.i("casey", "responseInfo...... " + responseInfo.result);
        try {
            JSONObject jsonObject = new JSONObject(responseInfo.result);
            // Any other reCode leaves the texts unchanged; a missing key or a non-JSON body throws
            // JSONException, caught below.
            if (1 == jsonObject.getInt("reCode"))
            {
                JSONObject arrayDataObject = jsonObject.getJSONObject("arrayData");
                int pelvicmuscle = arrayDataObject.getInt("pelvicmuscle");//盆底肌人数
                int pressure = arrayDataObject.getInt("pressure");//感受紧致人数
                int explosive = arrayDataObject.getInt("explosive");//钓鱼游戏人数

                // pelvicmuscle goes to the pelvic floor row, pressure to the feel-tightness row
                // and explosive to the fishing row.
                String text = courseFragment.getResources().getString(R.string.attend_people);
                courseFragment.pelvicPeopleText.setText(String.format(text, pelvicmuscle));
                courseFragment.feelTightnessPeopleText.setText(String.format(text, pressure));
                courseFragment.fishingPeopleText.setText(String.format(text, explosive));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.i("casey", "..............CourseFragment......onFailure");
    }

    @Override
    public void onStart() {
        Log.i("casey", "..............CourseFragment......onStart");
        System.out.println("开始");
    }

}
