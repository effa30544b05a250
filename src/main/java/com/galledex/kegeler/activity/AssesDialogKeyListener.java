/*
 * Dialog key listener that consumes every key event, so no key, Back included, reaches the
 * dialog's default handling.
 */
package com.galledex.kegeler.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 拦截对话框的所有按键
 */
class AssesDialogKeyListener implements DialogInterface.OnKeyListener {
    private final AssesActivity activity;

    AssesDialogKeyListener(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // True marks the event handled whatever the key code or action.
        return true;
    }
}
