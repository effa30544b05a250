/*
 * Key listener on the popup's menu view. The back key closes the popup through dismissPopup, and
 * returning true consumes every key event so the view handles none of them further.
 */
package com.galledex.kegeler.course;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
	final ExerciseFragment fragment;

	PopupKeyListener(ExerciseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Log.d("keyCode", "/" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("keyCode", "/" + keyCode);
			// Back arrives as both a down and an up event. The second call finds no popup and does
			// nothing.
			fragment.dismissPopup();
		}
		return true;
	}
}
