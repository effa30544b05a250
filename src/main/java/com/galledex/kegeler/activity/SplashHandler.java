/*
 * Handler whose message closes the splash screen: it opens MainActivity when the guide flag is
 * already stored, otherwise stores the flag and opens GuideActivity, then finishes the splash.
 */
package com.galledex.kegeler.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the splash: the guide on the first launch, the main screen after.
 */
class SplashHandler extends Handler {
    static final String KEY_GUIDE_SHOWN = "guide_shown";

    final LaunchActivity activity;

    SplashHandler(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message arriving after the splash is already finishing opens nothing.
        if (activity.isFinishing()) {
            return;
        }
        if (activity.preferences.getBoolean(KEY_GUIDE_SHOWN, false)) {
            activity.openActivity(MainActivity.class);
        } else {
            // commit writes the flag before the guide opens, so later launches go to the main
            // screen even if the guide is left early.
            activity.preferences.edit().putBoolean(KEY_GUIDE_SHOWN, true).commit();
            activity.openActivity(GuideActivity.class);
        }
        activity.finish();
    }
}
