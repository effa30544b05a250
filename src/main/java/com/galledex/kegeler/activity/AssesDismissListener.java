/*
 * Click handler that clears the exitRequested flag and cancels the dialog but leaves the activity
 * running, unlike the cancel listener, which also finishes it.
 */
package com.galledex.kegeler.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 仅关闭对话框
 */
class AssesDismissListener implements View.OnClickListener {
    private final AssesActivity activity;
    private final Dialog dialog;

    AssesDismissListener(AssesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.exitRequested = false;
        dialog.cancel();
    }
}
