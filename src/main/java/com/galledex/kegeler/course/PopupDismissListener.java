/*
 * Runs when the game popup closes by any path. It clears the fragment's popupWindow, so
 * togglePopup shows a new popup next time. It also restores the activity window's alpha to 1 after
 * showPopup dimmed it to 0.6.
 */
package com.galledex.kegeler.course;

import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ExerciseFragment fragment;

	PopupDismissListener(ExerciseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.popupWindow.setOutsideTouchable(true);
		fragment.popupWindow = null;
		Window win = fragment.getActivity().getWindow();
		WindowManager.LayoutParams params = win.getAttributes(); // 透明度
		params.alpha = 1f;
		win.setAttributes(params);
	}
}
