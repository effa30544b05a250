/*
 * Shows the first intro page of the muscle health assessment. The header's left text finishes the
 * page. The next button opens the second intro page and finishes this one, so backing out of page
 * two does not return here.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galledex.kegeler.R;

/**
 * assessment intro page 1
 */
public class AssessIntroPageActivity1 extends Activity implements View.OnClickListener {
    private TextView headerLeftText;
    private TextView headerTitle;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_intro1);
        initViews();
    }

    /**
     * Reuses the common header ids, sets the header title to the assessment string, and routes
     * both clickable views to onClick.
     */
    private void initViews() {
        headerLeftText = (TextView) findViewById(R.id.tv_common_activity_header_left);
        headerTitle = (TextView) findViewById(R.id.tv_common_activity_header_content);
        headerTitle.setText(R.string.muscle_health_ass);
        headerLeftText.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.tv_activity_assess_introduce1_next_button);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_activity_header_left:
                // close current page
                finish();
                break;
            case R.id.tv_activity_assess_introduce1_next_button:
                // go to next page
                startActivity(new Intent(AssessIntroPageActivity1.this,
                        AssessIntroPageActivity2.class));
                finish();
                break;
            default:
                break;
        }

    }

}
