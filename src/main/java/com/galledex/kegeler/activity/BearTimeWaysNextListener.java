/*
 * Checks two answers before the questionnaire moves to page 4, which is the same page reached when
 * hasBirth is "false".
 */
package com.galledex.kegeler.activity;

import android.view.View;
import android.widget.Toast;

import com.galledex.kegeler.R;

class BearTimeWaysNextListener implements View.OnClickListener {

    final BearQuestionnaireActivity activity;

    BearTimeWaysNextListener(final BearQuestionnaireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Birth time is checked first, so when both answers are missing only the time toast
        // appears. The way toast can only show after a time is chosen.
        if (activity.birthTime == null) {
            Toast.makeText(activity.context, R.string.shengyu_time_error, Toast.LENGTH_SHORT).show();
        } else if (activity.birthWay == null) {
            Toast.makeText(activity.context, R.string.shengyu_ways_error, Toast.LENGTH_SHORT).show();
        } else
            activity.viewPager.setCurrentItem(4);
    }
}
