package com.galledex.kegeler.activity;

import android.os.Bundle;

import com.galledex.kegeler.R;

/**
 * Stand-in for the outside customer-service chat, which can't be had here: a plain screen that
 * says so.
 */
public class MyChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_chat);
        super.onCreate(savedInstanceState);
        titleText.setText(R.string.customer_service);
    }
}
