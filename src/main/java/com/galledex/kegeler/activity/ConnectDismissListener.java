/*
 * Closes the given dialog and then finishes ConnectDiloagActivity. Dismissing first keeps the
 * dialog from outliving the finishing activity.
 */
package com.galledex.kegeler.activity;

import android.app.AlertDialog;
import android.view.View;

class ConnectDismissListener implements View.OnClickListener {

    final ConnectDiloagActivity activity;
    final AlertDialog           dialog;

    ConnectDismissListener(ConnectDiloagActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
