/*
 * Click listener that closes the alert dialog it was built with; the stored activity is not used
 * when the click is handled.
 */
package com.galledex.kegeler.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dismisses an alert dialog.
 */
class DismissDialogListener implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog dialog;

    DismissDialogListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
