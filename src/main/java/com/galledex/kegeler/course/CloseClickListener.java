/*
 * Closes the game-selection popup when its exit button is tapped, by handing off to the fragment's
 * dismissPopup.
 */
package com.galledex.kegeler.course;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ExerciseFragment fragment;

	CloseClickListener(ExerciseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissPopup();
	}
}
