/*
 * Shows the low-power notice layout in a window stretched to fill the screen, and closes when its
 * confirm handler runs.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galledex.kegeler.R;

public class LowPowerActivity extends Activity {

    public static final int WIDTH_FULL = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int HEIGHT_FULL = ViewGroup.LayoutParams.MATCH_PARENT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lowpower);

        getWindow().setLayout(WIDTH_FULL, HEIGHT_FULL);
    }

    /**
     * Public and taking a View, which is the form a layout's onClick attribute calls.
     */
    public void confirm(View view) {
        finish();
    }

}
