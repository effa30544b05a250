/*
 * Close button handler that finishes the user agreement activity, returning to the screen below
 * it.
 */
package com.galledex.kegeler.activity;

import android.view.View;

/**
 * 用户协议关闭按钮监听器
 */
class UserAgreementCloseListener implements View.OnClickListener {
    private final UserAgreementActivity activity;

    UserAgreementCloseListener(UserAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
