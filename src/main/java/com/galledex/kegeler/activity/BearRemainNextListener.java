/*
 * Moves the questionnaire on from the birth page, branching on the activity's hasBirth string.
 */
package com.galledex.kegeler.activity;

import android.view.View;
import android.widget.Toast;

import com.galledex.kegeler.R;

class BearRemainNextListener implements View.OnClickListener {

    final BearQuestionnaireActivity activity;

    BearRemainNextListener(final BearQuestionnaireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // hasBirth is compared as text. "true" goes to page 2, "false" jumps straight to page 4,
        // null shows a toast, and any other value leaves the page unchanged.
        if (activity.hasBirth == null)
            Toast.makeText(activity.context, R.string.shengyu_select_error, Toast.LENGTH_SHORT).show();
        else if (activity.hasBirth.equals("true"))
            activity.viewPager.setCurrentItem(2);
        else if (activity.hasBirth.equals("false"))
            activity.viewPager.setCurrentItem(4);
    }
}
