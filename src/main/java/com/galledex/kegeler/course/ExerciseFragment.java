/*
 * Exercise home screen with buttons for the massage, preparation and assessment screens, a
 * coming-soon dialog and a game-selection popup. Each popup tile has its own listener class in
 * this package. A switch image tracks the Bluetooth link through the connected flag, which
 * enableDevice and disableDevice update. Those two are called from taps, onResume, onHiddenChanged
 * and FragmentBluetoothReceiver. That receiver is registered in onResume and unregistered in
 * onPause, and it also drives batteryBar through progressOf. popupWindow is shared with the
 * listeners: it is set while the popup is open and cleared when it closes, and the activity window
 * stays dimmed meanwhile.
 */
package com.galledex.kegeler.course;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.AssessIntroPageActivity2;
import com.galledex.kegeler.activity.BearQuestionnaireActivity;
import com.galledex.kegeler.activity.ConnectDiloagActivity;
import com.galledex.kegeler.activity.MassageActivity;
import com.galledex.kegeler.activity.PrepareBeforeUseActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.util.AppLog;

/**
 * 训练首页
 *
 */
public class ExerciseFragment extends BaseFragment implements
		View.OnClickListener, com.zcw.togglebutton.ToggleButton.OnToggleChanged {

	private TextView headerView;
	private TextView subtitleView;
	private ImageView privateLessonButton;
	private ImageView openExerciseButton;
	private ImageView massageButton;
	private ImageView compactButton;
	/**
	 * Package-private so the popup listeners can use it. showPopup sets it; dismissPopup or
	 * PopupDismissListener clear it, and togglePopup treats null as closed.
	 */
	PopupWindow popupWindow;
	/**
	 * Also serves as the log tag for the game listeners and FragmentBluetoothReceiver.
	 */
	static String TAG = "ExerciseFragment";
	private ImageView assessButton;
	private ImageView toggleButton;
	/**
	 * Holds the switch state last set by enableDevice or disableDevice. It can be true while the
	 * link is still being set up through the connect dialog.
	 */
	private boolean connected = false;

	/**
	 * Package-private so FragmentBluetoothReceiver can show the bar and set its progress;
	 * disableDevice hides it.
	 */
	ProgressBar batteryBar;

	/**
	 * A single instance for the fragment's whole life, so the unregister in onPause matches the
	 * register in onResume.
	 */
	private final BroadcastReceiver receiver = new FragmentBluetoothReceiver(
			this);

	// 供同包的接收器计算电量进度
	static int progressOf(ExerciseFragment fragment, int power) {
		return fragment.calculateProgress(power);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exercise1, null);
		headerView = (TextView) view.findViewById(R.id.tv_exercise_fragment_header_content);
		headerView.setText(R.string.duanlian);
		privateLessonButton = (ImageView) view.findViewById(R.id.iv_fragment_exercise_private_lesson);
		openExerciseButton = (ImageView) view.findViewById(R.id.iv_fragment_exercise_open_exercise);
		massageButton = (ImageView) view.findViewById(R.id.iv_fragment_exercise_massage);
		compactButton = (ImageView) view.findViewById(R.id.find_conpact);
		toggleButton = (ImageView) view.findViewById(R.id.tb_exercise);
		// Taps on the switch and on all five buttons go to onClick below, which picks its action
		// by view id.
		toggleButton.setOnClickListener(this);
		batteryBar = (ProgressBar) view.findViewById(R.id.title_bar_change_battery);
		assessButton = (ImageView) view.findViewById(R.id.find_assess);
		privateLessonButton.setOnClickListener(this);
		openExerciseButton.setOnClickListener(this);
		massageButton.setOnClickListener(this);
		compactButton.setOnClickListener(this);
		assessButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The flag is cleared before the questionnaire starts, so the questionnaire opens only
		// once per set flag.
		if (AppSettings.getInstance().isFirstExercise()) {
			AppSettings.getInstance().setFirstExercise(false);
			//跳转
			Intent intent = new Intent(getActivity(), BearQuestionnaireActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_exercise:
			// The choice between turning on and turning off uses the local switch state, not the
			// link state.
			if (!connected) {
				//状态未连上，打开蓝牙
				AppLog.e(TAG, "手动点击打开蓝牙");
				enableDevice();
			} else {
				AppLog.e(TAG, "手动点击关闭蓝牙");
				disableDevice();
			}
			break;
		case R.id.iv_fragment_exercise_private_lesson:
			// 弹出窗口--敬请期待
			 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("                      "+getString(R.string.so_stay_tuned));
                //最后一步：AlertDialog对象显示到屏幕上
                builder.create().show();
			dismissPopup();
			break;
		case R.id.iv_fragment_exercise_open_exercise:
			/**
			 * 判断用户是否设置了个人的用户名，如果没有，弹出提示框；
			 * 否则弹出（或关闭）选择游戏的popupwindow
			 */
			String user = AppSettings.getInstance().getCurrentUsername();
			// An empty stored username blocks the games and shows a dialog instead. A non-empty
			// name opens the popup, or closes it if it is already open.
			if (user.equals("")) {
				showNoUsernameDialog();
			} else {
				togglePopup();
			}
			break;
		case R.id.iv_fragment_exercise_massage:
			Intent intent = new Intent(getActivity(), MassageActivity.class);
			startActivity(intent);
			dismissPopup();
			break;
		case R.id.find_conpact:
			Intent compactIntent = new Intent(getActivity(), PrepareBeforeUseActivity.class);
			startActivity(compactIntent);
			dismissPopup();
			break;
		case R.id.find_assess:
			Intent assessIntent = new Intent(getActivity(), AssessIntroPageActivity2.class);
			startActivity(assessIntent);
			dismissPopup();
			break;
		default:
			break;
		}
	}

	private void resetState() {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The popup is closed on every visibility change, so it and the dimmed window never stay
		// behind a hidden fragment.
		dismissPopup();
		// If the Bluetooth service is null, the switch keeps its current state. Otherwise the
		// switch is synced with the service's reported state each time the fragment is shown.
		if (!hidden && ApplicationManager.getBluetoothService() != null) {
			if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				// 已连接蓝牙，同步开关状态
				enableDevice();
			} else {
				// 关闭蓝牙
				disableDevice();
			}
		}
	}

	/**
	 * 显示popupwindow
	 */
	private void showPopup() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// A new menu view is inflated each time the popup is shown, so new listeners are attached
		// every time.
		View menuView = inflater.inflate(R.layout.select_game_pop, null);
		// This second, unattached copy of the fragment layout is used only as the anchor passed to
		// showAtLocation.
		View rootView = inflater.inflate(R.layout.fragment_exercise1, null);
		// Focus lets the menu view receive key events, which PopupKeyListener needs in order to
		// see the back key.
		menuView.setFocusable(true); // 这个很重要
		menuView.setFocusableInTouchMode(true);

		// 设置背景半透明
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		// Dims the whole activity window to 60% opacity while the popup is open. Both close paths
		// set alpha back to 1.
		params.alpha = 0.6f;
		getActivity().getWindow().setAttributes(params);

		// The last argument also makes the popup focusable when it is created.
		popupWindow = new PopupWindow(menuView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0); 
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		menuView.findViewById(R.id.iv_exit).setOnClickListener(
				new CloseClickListener(this));
		menuView.findViewById(R.id.iv_aoxiangguan).setOnClickListener(
				new CatFlyClickListener(this));
		menuView.findViewById(R.id.iv_fishing).setOnClickListener(
				new FishClickListener(this));
		menuView.findViewById(R.id.iv_weightlifting).setOnClickListener(
				new WeightLiftingClickListener(this));
		// Handles closes that bypass dismissPopup, so the alpha and the field are restored
		// whichever way the popup closes.
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		menuView.setOnKeyListener(new PopupKeyListener(this));
	}

	private void togglePopup() {
		// A non-null field means an open popup, so a second tap on the open-exercise button closes
		// it.
		if (popupWindow != null) {
			dismissPopup();
		} else {
			showPopup();
		}
	}

	final void dismissPopup() {
		// Does nothing when no popup is showing, so callers such as every game listener can call
		// it unconditionally after starting their activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// PopupDismissListener also clears this field and resets alpha, so both paths leave
			// the same state.
			popupWindow = null;
			WindowManager.LayoutParams params = getActivity().getWindow().getAttributes(); // 透明度
			params.alpha = 1.0f;
			getActivity().getWindow().setAttributes(params);
		}
	}

	@Override
	public void onToggle(com.zcw.togglebutton.ToggleButton iv,
			boolean state) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means broadcasts arrive only while the
		// fragment is resumed.
		getActivity().registerReceiver(receiver, createIntentFilter());
		// The switch is synced with the service on each resume. If there is no service yet, the
		// switch keeps its previous state.
		if (ApplicationManager.getBluetoothService() != null) {
			if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				// 连接了
				enableDevice();
			} else {
				// 关闭蓝牙
				disableDevice();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private int calculateProgress(int power) {
		// Rounds 0.65 × power to the nearest whole number and adds 25: the cast truncates p*10+5
		// before the integer division by 10. For example, power 24 gives 15.6, then 161, then 16,
		// then 41. Power 0 gives 25 and power 100 gives 90.
		float p = 0.65f * power;
		return (int) (p * 10 + 5) / 10 + 25;
	}

	private static IntentFilter createIntentFilter() {
		// Seven actions are registered, but FragmentBluetoothReceiver acts only on connect,
		// disconnect and power change.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		intentFilter.addAction("com.galledex.kegeler.ACTION_FINISH_FISH_ACTIVITY");
		return intentFilter;
	}

	/**
	 * 弹出框，提示用户输入用户名
	 */
	private void showNoUsernameDialog() {
		Dialog dialog = new Dialog(getActivity(), R.style.HowExerciseDialog);
		// Taps outside the dialog don't close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new NoUsernameDialogKeyListener(this));
		dialog.show();
		Window win = dialog.getWindow();
		// The content view is set after show(), and the button lookups below must come after this
		// call, or findViewById finds nothing.
		win.setContentView(R.layout.layout_dialog_no_username);
		TextView cancel = (TextView) win
				.findViewById(R.id.tv_dialog_no_username_left_button);
		TextView ok = (TextView) win
				.findViewById(R.id.tv_dialog_no_username_right_button);
		cancel.setOnClickListener(new NoUsernameLeftButtonListener(this));
		// The right button only dismisses the dialog.
		ok.setOnClickListener(new DismissDialogClickListener(this, dialog));
	}

	final void enableDevice() {
		if (!connected) {// 只有断开的时候才进行动作
			// If the link isn't up, the connect dialog opens with SOURCE_3. The switch still turns
			// on and connected becomes true right away, so the next tap runs disableDevice.
			if (ApplicationManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				// 还未连接蓝牙
				Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
				intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE,
						ConnectDiloagActivity.SOURCE_3);
				startActivity(intent);
			}
			toggleButton.setImageResource(R.mipmap.on);
			connected = true;
		}
	}

	final void disableDevice() {
		if (connected) {
			toggleButton.setImageResource(R.mipmap.off);
			batteryBar.setVisibility(View.GONE);
			// A disconnect is sent only over a live link. In that case the stored address is
			// overwritten with a fixed string and the initiative-off setting is set to false.
			if (ApplicationManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				// 需要断开命令
				ApplicationManager.getBluetoothService().disconnect();
				AppSettings.getInstance().setIballAddress(
						"sfsdfasdfasfasf");
				AppSettings.getInstance().setInitiativeOff(false);
			}
			connected = false;
		}
	}
}
