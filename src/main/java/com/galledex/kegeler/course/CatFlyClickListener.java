/*
 * Handles a tap on the first game tile in the exercise popup. It shows a short toast first. If
 * ApplicationManager reports STATE_CONNECTED, it sets the competitive-exit setting, reports an
 * entry event and opens CatFlyActivity. Otherwise it opens ConnectDiloagActivity with SOURCE_7 as
 * the start source. In both cases the fragment then closes the popup.
 */
package com.galledex.kegeler.course;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.activity.CatFlyActivity;
import com.galledex.kegeler.activity.ConnectDiloagActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.util.AppLog;
import com.galledex.kegeler.util.EventReporter;

class CatFlyClickListener implements View.OnClickListener {
	/**
	 * The fragment supplies the context for the toast and the intents, starts the next screen and
	 * closes the popup.
	 */
	final ExerciseFragment fragment;

	CatFlyClickListener(ExerciseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(fragment.getActivity().getApplicationContext(), "翱翔馆", Toast.LENGTH_SHORT).show();
		Intent intent;
		// Only STATE_CONNECTED counts as connected, so connecting and disconnecting states both
		// lead to the connect dialog.
		if (ApplicationManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			AppSettings.getInstance().setGameCompetitiveExit(true);
			//蓝牙连接成功，启动游戏
			String userId = AppSettings.getInstance().getCurrentUsername();
			String accessToken = AppSettings.getInstance().getToken();
			String deviceCode = ApplicationManager.getImei();
			// The reported event uses game id "1".
			String gameId = String.valueOf(1);
			
			AppLog.e(ExerciseFragment.TAG, "进入翱翔馆游戏");
			//事件上报
			EventReporter.report(fragment.getActivity(), userId, accessToken, deviceCode, gameId);
			intent = new Intent(fragment.getActivity(), CatFlyActivity.class);
		} else {
			//蓝牙未连接成功，蓝牙连接弹窗
			intent = new Intent(fragment.getActivity(), ConnectDiloagActivity.class);
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE,
					ConnectDiloagActivity.SOURCE_7);				
		}
		// The screen is started from the fragment. dismissPopup runs afterwards and does nothing
		// if the popup is already gone.
		fragment.startActivity(intent);
		fragment.dismissPopup();
	}
}
