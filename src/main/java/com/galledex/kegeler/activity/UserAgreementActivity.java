/*
 * Shows the user agreement screen with a header title and a back control whose click is handled by
 * UserAgreementCloseListener.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galledex.kegeler.R;

public class UserAgreementActivity extends Activity {

    private TextView titleText;
    private TextView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_header_content);
        backButton = (TextView) findViewById(R.id.tv_header_left);
        titleText.setText(getString(R.string.title_user_agreement));
        // The listener gets this activity so it can act on the screen when the back control is
        // tapped.
        backButton.setOnClickListener(new UserAgreementCloseListener(this));
    }
}
