/*
 * Handles a tap on the weightlifting tile in the exercise popup. It shows a toast first. If
 * ApplicationManager reports STATE_CONNECTED, it reports an entry event with the username, token,
 * IMEI and game id, then sets the competitive-exit setting and opens WeightLiftingActivity.
 * Otherwise it opens ConnectDiloagActivity with SOURCE_8 as the start source. In both cases the
 * popup is then closed through the fragment.
 */
package com.galledex.kegeler.course;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.activity.ConnectDiloagActivity;
import com.galledex.kegeler.activity.WeightLiftingActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.util.AppLog;
import com.galledex.kegeler.util.EventReporter;

class WeightLiftingClickListener implements View.OnClickListener {
	final ExerciseFragment fragment;

	WeightLiftingClickListener(ExerciseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(fragment.getActivity().getApplicationContext(), "举重", Toast.LENGTH_SHORT).show();
		
		Intent intent;
		// Only STATE_CONNECTED counts as connected, so any other state leads to the connect
		// dialog.
		if (ApplicationManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			String userId = AppSettings.getInstance().getCurrentUsername();
			String accessToken = AppSettings.getInstance().getToken();
			String deviceCode = ApplicationManager.getImei();
			// This tile also reports game id "1".
			String gameId = String.valueOf(1);
			
			AppLog.e(ExerciseFragment.TAG, "进入举重游戏");
			//事件上报
			EventReporter.report(fragment.getActivity(), userId, accessToken, deviceCode, gameId);
			
			// Here the competitive-exit setting is set after the event report, just before the
			// game intent is built.
			AppSettings.getInstance().setGameCompetitiveExit(true);
			intent = new Intent(fragment.getActivity(), WeightLiftingActivity.class);
		} else {
			intent = new Intent(fragment.getActivity(), ConnectDiloagActivity.class);
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE,
					ConnectDiloagActivity.SOURCE_8);				
		}
		// dismissPopup runs after the start and does nothing if the popup is already closed.
		fragment.startActivity(intent);
		fragment.dismissPopup();
	}
}
