package com.galledex.kegeler.activity;

import android.content.DialogInterface;

/**
 * 取消: closes the dialog and keeps the courses as they are
 */
class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final AssessResultActivity activity;

    NoOpDialogClickListener(AssessResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
