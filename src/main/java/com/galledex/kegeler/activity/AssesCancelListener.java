/*
 * Click handler for a dialog button that clears the activity's exitRequested flag, cancels the
 * dialog and then finishes the assessment activity.
 */
package com.galledex.kegeler.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框并结束评估界面
 */
class AssesCancelListener implements View.OnClickListener {
    private final AssesActivity activity;
    private final Dialog dialog;

    AssesCancelListener(AssesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.exitRequested = false;
        dialog.cancel();
        // Finishing after the cancel closes the whole screen, not just the dialog.
        activity.finish();
    }
}
