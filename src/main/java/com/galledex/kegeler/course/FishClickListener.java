/*
 * Handles a tap on the fishing tile in the exercise popup. It shows a toast first. If
 * ApplicationManager reports STATE_CONNECTED, it sets the competitive-exit setting, reports an
 * entry event with the username, token, IMEI and game id and opens FishActivity. Otherwise it
 * opens ConnectDiloagActivity with SOURCE_6 as the start source. In both cases the popup is then
 * closed through the fragment.
 */
package com.galledex.kegeler.course;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.activity.ConnectDiloagActivity;
import com.galledex.kegeler.activity.FishActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.util.AppLog;
import com.galledex.kegeler.util.EventReporter;

class FishClickListener implements View.OnClickListener {
	final ExerciseFragment fragment;

	FishClickListener(ExerciseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(fragment.getActivity().getApplicationContext(), "钓鱼", Toast.LENGTH_SHORT).show();
		Intent intent;
		// Only STATE_CONNECTED counts as connected, so any other state leads to the connect
		// dialog.
		if (ApplicationManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			AppSettings.getInstance().setGameCompetitiveExit(true);
			
			String userId = AppSettings.getInstance().getCurrentUsername();
			String accessToken = AppSettings.getInstance().getToken();
			String deviceCode = ApplicationManager.getImei();
			// This tile also reports game id "1".
			String gameId = String.valueOf(1);
			
			AppLog.e(ExerciseFragment.TAG, "进入钓鱼游戏");
			//事件上报
			EventReporter.report(fragment.getActivity(), userId, accessToken, deviceCode, gameId);
			intent = new Intent(fragment.getActivity(), FishActivity.class);
		} else {
			intent = new Intent(fragment.getActivity(), ConnectDiloagActivity.class);
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE,
					ConnectDiloagActivity.SOURCE_6);				
		}
		// dismissPopup runs after the start and does nothing if the popup is already closed.
		fragment.startActivity(intent);
		fragment.dismissPopup();
	}
}
