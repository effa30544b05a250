/*
 * Ends the questionnaire. The answers are saved before finish is called, so they are stored while
 * the activity is still running.
 */
package com.galledex.kegeler.activity;

import android.view.View;

class BearFinishListener implements View.OnClickListener {

    final BearQuestionnaireActivity activity;

    BearFinishListener(final BearQuestionnaireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAnswers();
        activity.finish();
    }
}
