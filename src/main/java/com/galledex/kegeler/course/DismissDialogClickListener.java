/*
 * Dismisses the given dialog when the no-username dialog's right button is tapped. The fragment
 * reference is stored, but onClick uses only the dialog.
 */
package com.galledex.kegeler.course;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final ExerciseFragment fragment;
	final Dialog dialog;

	DismissDialogClickListener(ExerciseFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
