/*
 * Shows the About screen: the header title reads the about string, and a text view shows the
 * version label, a space, and the version name from AppUtils.getVersionName.
 */
package com.galledex.kegeler.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.util.AppUtils;

/**
 * About: the app's name and version.
 */
public class AbountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        titleText.setText(R.string.about);
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.version) + " " + AppUtils.getVersionName(this));
    }
}
