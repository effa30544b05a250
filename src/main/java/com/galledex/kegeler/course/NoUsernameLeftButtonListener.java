package com.galledex.kegeler.course;

import android.content.Intent;
import android.view.View;

import com.galledex.kegeler.activity.LoginActivity;

/**
 * The no-username dialog's left button: log in, which gives the user a name.
 */
class NoUsernameLeftButtonListener implements View.OnClickListener {
	final ExerciseFragment fragment;

	NoUsernameLeftButtonListener(ExerciseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
	}
}
