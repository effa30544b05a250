/*
 * Click handler that opens the user agreement screen from the registration activity with an
 * explicit intent.
 */
package com.galledex.kegeler.activity;

import android.content.Intent;
import android.view.View;

/**
 * 用户协议点击监听器
 */
class RegAgreementClickListener implements View.OnClickListener {
    private final RegActivity activity;

    RegAgreementClickListener(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,
                UserAgreementActivity.class);
        // Because this is a plain startActivity, no result comes back to the registration screen.
        activity.startActivity(intent);
    }
}
