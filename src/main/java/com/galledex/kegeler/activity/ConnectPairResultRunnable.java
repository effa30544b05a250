/*
 * Reports a pairing outcome back to ConnectDiloagActivity. A failure is logged; in either case the
 * search-again view is shown and connecting is cleared.
 */
package com.galledex.kegeler.activity;

import com.galledex.kegeler.util.AppLog;

class ConnectPairResultRunnable implements Runnable {

	final ConnectDiloagActivity activity;
	final boolean success;

	ConnectPairResultRunnable(final ConnectDiloagActivity activity, boolean success) {
		this.activity = activity;
		this.success = success;
	}

	@Override
	public void run() {
		if (!success)
			AppLog.e("ConnectDialogActivity", "配对失败");

		// 需要再次搜索界面
		activity.showSearchFailedAgain();
		activity.connecting = false;
	}
}
