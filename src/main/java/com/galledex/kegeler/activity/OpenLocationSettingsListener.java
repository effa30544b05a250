/*
 * Dialog button listener that opens the system location source settings screen for a result, then
 * dismisses the dialog it holds.
 */
package com.galledex.kegeler.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens location settings page on response.
 */
class OpenLocationSettingsListener implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog dialog;

    OpenLocationSettingsListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // When the user comes back, the result is delivered to MainActivity's onActivityResult
        // under request code 100.
        activity.startActivityForResult(gpsIntent, 100);
        dialog.dismiss();
    }
}
