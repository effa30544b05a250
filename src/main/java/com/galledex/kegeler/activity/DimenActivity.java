/*
 * Shows a titled page with two frame animations that run only while the activity is in the
 * foreground. initViews loads both animation drawables, onResume starts them and onPause stops
 * them. The header's left button and showPreviousPage both close the page.
 */
package com.galledex.kegeler.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galledex.kegeler.R;

public class DimenActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleText;

    private ImageView jinwoIcon;
    private ImageView baofaIcon;
    
    private AnimationDrawable jinwoAnimation;
    private AnimationDrawable baofaAnimation;


    @Override
    public void showPreviousPage() {
        // Lets the base class act first, then closes this activity.
        super.showPreviousPage();
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dimen);
        initViews();

    }


    private void initViews() {


        findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_common_activity_header_content);
        titleText.setText(R.string.dimen_des);
        
        jinwoIcon = (ImageView) findViewById(R.id.iv_jinwo);
        baofaIcon = (ImageView) findViewById(R.id.iv_baofa);
        
        initAnimations();
    }

    private void initAnimations()
    {
    	// The cast succeeds only because animation and animation2 are animation-list drawables;
    	// each field keeps the drawable instance that its ImageView displays.
    	jinwoIcon.setImageResource(R.drawable.animation);
        jinwoAnimation = (AnimationDrawable) jinwoIcon.getDrawable();
        baofaIcon.setImageResource(R.drawable.animation2);
        baofaAnimation = (AnimationDrawable) baofaIcon.getDrawable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting here pairs with the stops in onPause, so the animations do not run while the
        // page is hidden.
        baofaAnimation.start();
        jinwoAnimation.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        baofaAnimation.stop();
        jinwoAnimation.stop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_activity_header_left:
                finish();
                break;
        }
    }

}
