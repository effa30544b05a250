/*
 * Sends the user from the dialog to the system location settings screen.
 */
package com.galledex.kegeler.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class ConnectLocationSettingsListener implements View.OnClickListener {

    final ConnectDiloagActivity activity;
    final AlertDialog           dialog;

    ConnectLocationSettingsListener(ConnectDiloagActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent locationSettingsIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The screen is started with request code 100, so its result comes back to the activity's
        // onActivityResult under that code. The dialog is dismissed only after the launch.
        activity.startActivityForResult(locationSettingsIntent, 100);
        dialog.dismiss();
    }
}
