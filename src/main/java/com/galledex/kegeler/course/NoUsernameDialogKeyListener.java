package com.galledex.kegeler.course;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key closes the no-username dialog; every key stops there.
 */
class NoUsernameDialogKeyListener implements DialogInterface.OnKeyListener {
	final ExerciseFragment fragment;

	NoUsernameDialogKeyListener(ExerciseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
		}
		return true;
	}
}
