/*
 * Handler that logs every message and finishes the weight lifting activity, reached through its
 * static instance, when the message's what equals REQUEST_CODE; other messages are ignored.
 */
package com.galledex.kegeler.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 收到4003消息时关闭负重训练界面
 */
final class WeightLiftingHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        Log.i("tqw", "android HelloCpp handleMessage");
        switch (msg.what) {
            case WeightLiftingActivity.REQUEST_CODE:
                WeightLiftingActivity.instance.finish();
                break;
            default:
                break;
        }
    }
}
