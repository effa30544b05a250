/*
 * Handles a dialog's positive button by calling beginAssessing on the AssesActivity it holds; the
 * dialog and which-button arguments are ignored.
 */
package com.galledex.kegeler.activity;

import android.content.DialogInterface;

/**
 * 开始爆发力测试
 */
class AssesPositiveListener implements DialogInterface.OnClickListener {
    private final AssesActivity activity;

    AssesPositiveListener(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.beginAssessing();
    }
}
