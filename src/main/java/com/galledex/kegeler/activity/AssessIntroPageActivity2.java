/*
 * Shows the second intro page and decides where the assessment starts. The next button opens
 * AssesActivity when ApplicationManager reports a Bluetooth connection. Otherwise it opens
 * ConnectDiloagActivity, marked with the SOURCE_5 start source. Both paths finish this page, as
 * does the header's left text.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;

public class AssessIntroPageActivity2 extends Activity implements View.OnClickListener {
    private TextView headerTitle;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_intro2);
        initViews();
    }

    private void initViews() {
        // The left header view is needed only for its click, so no field keeps it.
        findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
        headerTitle = (TextView) findViewById(R.id.tv_common_activity_header_content);
        headerTitle.setText(R.string.muscle_health_ass);
        nextButton = (TextView) findViewById(R.id.tv_activity_assess_introduce2_next_button);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_activity_header_left:
                // close current page
                finish();
                break;
            case R.id.tv_activity_assess_introduce2_next_button:
                // go to next page, finish current page
                if (ApplicationManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                    startActivity(new Intent(AssessIntroPageActivity2.this, AssesActivity.class));
                } else {
                    Intent intent = new Intent(AssessIntroPageActivity2.this,
                            ConnectDiloagActivity.class);
                    // Passes SOURCE_5 under EXTRA_START_SOURCE for ConnectDiloagActivity to read.
                    intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE,
                            ConnectDiloagActivity.SOURCE_5);
                    startActivity(intent);
                }
                finish();
                break;
            default:
                break;
        }
    }
}
