/*
 * Guards the questionnaire's first page. The pager moves to page 1 only after an age has been
 * chosen; while age is still null, a short toast is shown instead.
 */
package com.galledex.kegeler.activity;

import android.view.View;
import android.widget.Toast;

import com.galledex.kegeler.R;

class BearAgeNextListener implements View.OnClickListener {

    final BearQuestionnaireActivity activity;

    BearAgeNextListener(final BearQuestionnaireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.age == null)
            Toast.makeText(activity.context, R.string.age_select_error, Toast.LENGTH_SHORT).show();
        else {
            /*** 滑动到下一个页面 */
            activity.viewPager.setCurrentItem(1);
        }
    }

}
