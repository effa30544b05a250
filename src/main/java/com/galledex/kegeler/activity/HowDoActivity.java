package com.galledex.kegeler.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galledex.kegeler.R;

/**
 * 如何锻炼: how to find and squeeze the pelvic floor muscle, opened from the guided session's tips
 */
public class HowDoActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_do);
        ((TextView) findViewById(R.id.tv_common_activity_header_content)).setText(R.string.find_compact);
        findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
