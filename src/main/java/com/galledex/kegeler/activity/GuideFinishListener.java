package com.galledex.kegeler.activity;

import android.view.View;

/**
 * The guide's last page button: opens the main screen and closes the guide.
 */
class GuideFinishListener implements View.OnClickListener {

    final GuideActivity activity;

    GuideFinishListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openActivity(MainActivity.class);
        activity.finish();
    }
}
