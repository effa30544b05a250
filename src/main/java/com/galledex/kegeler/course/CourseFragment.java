/*
 * Drives a two-pane screen: a course pane that opens exercise and game activities and shows
 * participant counts fetched from a server, and a relax pane with four massage modes and a
 * strength bar that run periodic timer tasks against the Bluetooth service. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy follows connection changes, while
 * onBleConnected and onBleDisconnected keep the bleConnected flag, the toggle icon and the battery
 * bar in step. Selecting a mode cancels every running task before starting a fresh Timer, so at
 * most one mode flag is true and one mode task runs at a time. Counts are requested when the view
 * is built and again each time the fragment is shown, and ExerciseCountCallback writes the
 * response back into this fragment's text views.
 */
package com.galledex.kegeler.course;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.AssessIntroPageActivity2;
import com.galledex.kegeler.activity.ConnectDiloagActivity;
import com.galledex.kegeler.activity.FishActivity;
import com.galledex.kegeler.activity.PrepareBeforeUseActivity;
import com.galledex.kegeler.activity.WeightLiftingActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.core.ServerConfig;
import com.galledex.kegeler.util.AppLog;
import com.galledex.kegeler.util.AppUtils;
import com.galledex.kegeler.util.EventReporter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CourseFragment extends BaseFragment implements View.OnClickListener {

	private static String TAG = "CourseFragment";


	private View rootView;

	private RelativeLayout titleLayout;

	private TextView courseText;

	private TextView relaxText;

	private LinearLayout courseLayout;

	private LinearLayout relaxLayout;

	private RelativeLayout feelTightnessLayout;

	private RelativeLayout pelvicFloorLayout;

	private RelativeLayout pelvicPlanLayout;

	private RelativeLayout reservedLayout;

	private ImageView bleToggleImage;

	/**
	 * True while the relax pane is visible; toggleTitle flips it and swaps which of courseLayout
	 * and relaxLayout is shown.
	 */
	private boolean bilateralSelected = false;

	/**
	 * Local mirror of the connection, set only by onBleConnected and onBleDisconnected;
	 * disconnectBle does nothing while it is false, and the toggle button uses it to choose
	 * between disconnecting and prompting to connect.
	 */
	private boolean bleConnected = false;

	ProgressBar batteryProgress;

	private SeekBar strengthSeekBar;

	/**
	 * Set to progress + 1 by StrengthChangeListener, so 1 to 100 over the 0 to 99 bar; initViews
	 * assigns 31 directly, since its setProgress(40) runs before the listener is attached and does
	 * not update this field.
	 */
	private int strengthLevel = 1;

	private RadioButton mode1Radio, mode2Radio, mode3Radio, mode4Radio;

	/**
	 * Selection flags for the four mode radios; every path that sets one true clears the other
	 * three, so at most one is true, and a second click on the selected mode clears it and stops
	 * its task.
	 */
	private Boolean mode1Selected = false, mode2Selected = false,
			mode3Selected = false, mode4Selected = false;

	/**
	 * Task shared by modes 1 and 3; rainTask serves mode 2 and horseTask mode 4, and cancelTasks
	 * cancels all three whichever mode is active.
	 */
	private TimerTask mainTask;

	private TimerTask rainTask;

	private TimerTask horseTask;

	private PopupWindow popupWindow;

	private ImageView massageImage;

	private Timer timer;

	private TimerTask timerTask;

	private ImageView lightImage;

	private Animation lightAnimation;

	private TextView modeText;
	/**
	 * Timer for the active mode; a cancelled java.util.Timer cannot schedule again, so each start
	 * method creates a new one and cancelTasks cancels the current one.
	 */
	private Timer massageTimer;

	/**
	 * Receives the connection, disconnection and power-change actions from createGattIntentFilter;
	 * it is registered in onCreate and unregistered in onDestroy, so those two calls must stay
	 * paired.
	 */
	private final BroadcastReceiver gattReceiver = new DeviceStateReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(gattReceiver, createGattIntentFilter());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_course, null);
		initViews();
		prepareViews();
		return rootView;
	}


	private void prepareViews() {		
	}

	@Override
	public void onResume() {
		super.onResume();
		// On return to the fragment, resync with the service: showConnectPrompt re-reads the state
		// and opens the connection dialog only if it is no longer connected, while disconnectBle
		// clears the connected UI only if bleConnected still claims a connection. Nothing happens
		// when the service is null.
		if(ApplicationManager.getBluetoothService()!=null){
			if(ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED){
				showConnectPrompt();
			}else{
				disconnectBle();
			}
		}
	}
	
	TextView pelvicPeopleText;//练习盆底肌的人数
	TextView feelTightnessPeopleText;//感受紧致的人数
	TextView fishingPeopleText;//钓鱼游戏的人数
	
	private TextView feelTightnessDetailText;//感受紧致明细
	private TextView pelvicDetailText;//盆底肌明细
	private TextView weightLiftingDetailText;//举重游戏明细
	private TextView fishingDetailText;//钓鱼游戏明细

	/**
	 * 获取肌肉修复人数
	 * @param serverURL 服务器地址
	 */
	public void requestPeopleCount(String serverURL) {
		// Sends token, user name and IMEI as one JSON string in the form field jsonData by
		// asynchronous POST; ExerciseCountCallback then writes into pelvicPeopleText,
		// feelTightnessPeopleText and fishingPeopleText, so those fields must be bound before a
		// response is handled.
		Map<String, Object> map = new HashMap<String, Object>();
		map.clear();
		map.put("token", AppSettings.getInstance().getToken());
		map.put("userName", AppSettings.getInstance().getCurrentUsername());
		map.put("mobileIMEI", ApplicationManager.getImei());

		// With only string keys the complex-key option has no effect, and the body is a flat JSON
		// object with the three keys above.
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		RequestParams params = new RequestParams();
		params.addBodyParameter("jsonData", gson.toJson(map));

		HttpUtils httpUtils = new HttpUtils();

		Log.i("casey", "serverURL = " + serverURL);

		httpUtils.send(HttpRequest.HttpMethod.POST, serverURL, params,

		new ExerciseCountCallback(this));
	}

	/**
	 * Builds the filter for the BLE connection and power broadcasts.
	 */
	private static IntentFilter createGattIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
		return intentFilter;
	}

	private void initViews() {
		// Starts the participant-count request as soon as the view is built; onHiddenChanged
		// repeats it each time the fragment is shown again.
		requestPeopleCount(ServerConfig.url("https://203.0.113.56:8080/exercise/getExercisePeopleNum/"));
		
		courseLayout = (LinearLayout) rootView.findViewById(R.id.liear_course);
		relaxLayout = (LinearLayout) rootView.findViewById(R.id.linear_relax);
		courseText = (TextView) rootView.findViewById(R.id.text_course);
		relaxText = (TextView) rootView.findViewById(R.id.text_relax);

		titleLayout = (RelativeLayout) rootView.findViewById(R.id.rela_title);
		titleLayout.setOnClickListener(this);

		batteryProgress = (ProgressBar) rootView.findViewById(R.id.title_bar_change_battery);
		feelTightnessLayout = (RelativeLayout) rootView
				.findViewById(R.id.rela_feel_the_tightness);
		pelvicFloorLayout = (RelativeLayout) rootView
				.findViewById(R.id.rela_pelvic_floor);
		feelTightnessLayout.setOnClickListener(this);
		pelvicFloorLayout.setOnClickListener(this);

		bleToggleImage = (ImageView) rootView.findViewById(R.id.tb_exercise);
		bleToggleImage.setOnClickListener(this);
		
		massageImage = (ImageView) rootView
				.findViewById(R.id.iv_activity_massage_bigimage);

		strengthSeekBar = (SeekBar) rootView
				.findViewById(R.id.seekBar_activity_massage_strength);
		// Progress runs 0 to 99 and starts at 40; sendMassageCommand turns 40 into int(40 × 0.4 +
		// 10) = 26 before applying the mode factor.
		strengthSeekBar.setMax(99);
		strengthSeekBar.setProgress(40);
		strengthLevel = 31;
		strengthSeekBar.setOnSeekBarChangeListener(new StrengthChangeListener());

		mode1Radio = (RadioButton) rootView
				.findViewById(R.id.rb_massage_mode1);
		mode2Radio = (RadioButton) rootView
				.findViewById(R.id.rb_massage_mode2);
		mode3Radio = (RadioButton) rootView
				.findViewById(R.id.rb_massage_mode3);
		mode4Radio = (RadioButton) rootView
				.findViewById(R.id.rb_massage_mode4);

		mode1Radio.setOnClickListener(this);
		mode2Radio.setOnClickListener(this);
		mode3Radio.setOnClickListener(this);
		mode4Radio.setOnClickListener(this);

		// Plus and minus step the bar by one; SeekBar clamps setProgress to 0..99, so pressing at
		// either end changes nothing.
		rootView.findViewById(R.id.iv_activity_massage_add).setOnClickListener(this);
		rootView.findViewById(R.id.iv_activity_massage_decrease).setOnClickListener(this);
		
		// The two plan rows open the weight-lifting and fishing games, gated in onClick by country
		// and connection.
		rootView.findViewById(R.id.rela_feel_the_tightness_plan).setOnClickListener(this);
		rootView.findViewById(R.id.rela_feel_the_tightne_plan).setOnClickListener(this);
		
		modeText = (TextView) rootView
				.findViewById(R.id.tv_activity_massage_mode_center);

		lightImage = (ImageView) rootView
				.findViewById(R.id.iv_activity_massage_light);
		
		pelvicPeopleText = (TextView) rootView
				.findViewById(R.id.pelvic_floor_people);

		feelTightnessPeopleText = (TextView) rootView
				.findViewById(R.id.feel_the_tightness_people);

		fishingPeopleText = (TextView) rootView
				.findViewById(R.id.feel_the_tightne_people);
		
		feelTightnessDetailText = (TextView) rootView.findViewById(R.id.text_detil_feel_the_tightness);
		pelvicDetailText = (TextView) rootView.findViewById(R.id.text_detil_pelvic_floor);
		weightLiftingDetailText = (TextView) rootView.findViewById(R.id.text_detil_feel_the_tightness_plan);
		fishingDetailText = (TextView) rootView.findViewById(R.id.text_detail_feel_the_tightne_plan);

		// If the service is already connected when the view is built, apply the connected state
		// now so the toggle icon, battery bar and bleConnected are correct from the start.
		if(ApplicationManager.getBluetoothService()!=null && ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED){
			onBleConnected();
		}
		
	}

	private void startLightAnimation() {
		// A new Animation is loaded on every start; the linear interpolator keeps its rate
		// constant over its duration.
		lightAnimation = AnimationUtils.loadAnimation(context,
				R.anim.ani_massage_light);

		lightAnimation.setInterpolator(new LinearInterpolator());
		if (lightAnimation != null) {
			lightImage.startAnimation(lightAnimation);
		}
	}

	private void stopLightAnimation() {
		// Guarded so nothing is cleared before any animation has been loaded.
		if (lightAnimation != null) {
			lightImage.clearAnimation();
		}
	}

	private void showStayTunedDialog() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
		// Leading spaces pad the message inside the dialog; the game branches of onClick build the
		// same dialog inline outside CN.
		dlg.setMessage("                      " + getString(R.string.so_stay_tuned));
		dlg.create().show();
		dismissPopup();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i(TAG, "onHiddenChanged" + hidden);
		// Any popup is closed on every visibility change; hiding also calls resetModes, so the
		// active mode's timer and animation do not keep running while the fragment is not visible.
		dismissPopup();
		if (hidden) {
			resetModes();
		} else {
			if(ApplicationManager.getBluetoothService()!=null){
				if(ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED){
					showConnectPrompt();
				}else{
					disconnectBle();
				}
			}
			
			//当前是中国地区，显示人气值和明细
			//当前是外国地区，隐藏人气值和明细
			if(!AppUtils.getCountryCode(context).equals("CN")){
				//隐藏人气值
				feelTightnessPeopleText.setVisibility(View.GONE);
				fishingPeopleText.setVisibility(View.GONE);
				pelvicPeopleText.setVisibility(View.GONE);
				
				//隐藏明细
				feelTightnessDetailText.setVisibility(View.GONE);
				pelvicDetailText.setVisibility(View.GONE);
				weightLiftingDetailText.setVisibility(View.GONE);
				fishingDetailText.setVisibility(View.GONE);
			}else{
				//显示人气值
				feelTightnessPeopleText.setVisibility(View.VISIBLE);
				fishingPeopleText.setVisibility(View.VISIBLE);
				pelvicPeopleText.setVisibility(View.VISIBLE);
				
				
				//显示明细值
				feelTightnessDetailText.setVisibility(View.VISIBLE);
				pelvicDetailText.setVisibility(View.VISIBLE);
				weightLiftingDetailText.setVisibility(View.VISIBLE);
				fishingDetailText.setVisibility(View.VISIBLE);
				
			}
			//返回此地方就请求一次
			requestPeopleCount(ServerConfig.url("https://203.0.113.56:8080/exercise/getExercisePeopleNum/"));
		}
	}

	@Override
	public void onClick(View view) {
		// Single dispatcher for every clickable view wired in initViews, chosen by view id; ids
		// without a case reach default and are ignored.
		switch (view.getId()) {
		case R.id.rela_title:
			toggleTitle();
			break;
		
		case R.id.tb_exercise: {
			Log.i("", "robin....电isenable="+bleConnected);
				// Connected: disconnect and also clear all mode flags, timers and animation; not
				// connected: showConnectPrompt opens the connection dialog.
				if (bleConnected) {
					disconnectBle();
					mode1Selected = false;
					mode2Selected = false;
					mode3Selected = false;
					mode4Selected = false;
					cancelTasks();
					stopLightAnimation();
				} else {
					showConnectPrompt();
				}
			break;
		}
		case R.id.rela_feel_the_tightness: {
				startActivity(new Intent(getActivity(), PrepareBeforeUseActivity.class));
				dismissPopup();
			break;
		}
		case R.id.rela_pelvic_floor: {
				startActivity(new Intent(getActivity(), AssessIntroPageActivity2.class));
				dismissPopup();
			break;
		}
			case R.id.rela_feel_the_tightness_plan:{
				//点击了举重游戏
				Intent intent;
				// The game is offered only when the country code is CN, elsewhere the stay-tuned
				// dialog appears; without a connection the connection dialog opens tagged
				// SOURCE_10 instead of the game.
				if(AppUtils.getCountryCode(context).equals("CN")){
						if(ApplicationManager.getBluetoothService().getConnectionState()==BluetoothProfile.STATE_CONNECTED){
							
							String username = AppSettings.getInstance().getCurrentUsername();
							String token = AppSettings.getInstance().getToken();
							String mobileIMEI = ApplicationManager.getImei();
							// Reports game type 2 with user name, token and IMEI, then marks the
							// app as in a game before opening WeightLiftingActivity.
							String gameType = String.valueOf(2);
							AppLog.e(TAG, "进入举重游戏");
							EventReporter.report(getActivity(), username, token, mobileIMEI, gameType);
							
		                    AppSettings.getInstance().setInGame(true);
			 			 	intent = new Intent(getActivity(),WeightLiftingActivity.class);
							
						}else{
							 intent = new Intent(getActivity(), ConnectDiloagActivity.class);
							 intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, ConnectDiloagActivity.SOURCE_10);
						}
					startActivity(intent);
				}else{
					AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
					dlg.setMessage("                      " + getString(R.string.so_stay_tuned));
					dlg.create().show();
					dismissPopup();
				}
				break;
			}case R.id.rela_feel_the_tightne_plan:{
				//点击了钓鱼游戏
				Intent intent ;

				// Same gating as the weight-lifting row, but the connection dialog is tagged
				// SOURCE_1 and the connected path opens FishActivity.
				if(AppUtils.getCountryCode(context).equals("CN")){
					if(ApplicationManager.getBluetoothService().getConnectionState()==BluetoothProfile.STATE_CONNECTED){

						 AppSettings.getInstance().setInGame(true);
						 
							String username = AppSettings.getInstance().getCurrentUsername();
							String token = AppSettings.getInstance().getToken();
							String mobileIMEI = ApplicationManager.getImei();
							String gameType = String.valueOf(2);
							AppLog.e(TAG, "进入钓鱼游戏");
							EventReporter.report(getActivity(), username, token, mobileIMEI, gameType);
							
						 intent = new Intent(getActivity(), FishActivity.class);
						 
					}else{
						 intent = new Intent(getActivity(), ConnectDiloagActivity.class);
						 intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, ConnectDiloagActivity.SOURCE_1);
					}
					
					startActivity(intent);
				}else{
					AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
					dlg.setMessage("                      " + getString(R.string.so_stay_tuned));
					dlg.create().show();
					dismissPopup();
				}
				
				break;
			}
			
			case R.id.iv_activity_massage_add:
				int strength =  strengthSeekBar.getProgress();
				
				// Changing the progress fires StrengthChangeListener, so strengthLevel follows the
				// button presses too.
				strengthSeekBar.setProgress(strength + 1);
				
				break;
			case R.id.iv_activity_massage_decrease:
				int strengthPosition =  strengthSeekBar.getProgress();
				
				strengthSeekBar.setProgress(strengthPosition - 1);
				break;

			case R.id.rb_massage_mode1:
				// Each mode radio follows one pattern: when connected, a click on the selected
				// mode turns it off; otherwise the other three are cleared, picture and label
				// change, running tasks are cancelled and this mode's task starts. When not
				// connected the radio is unchecked again, since the click has already checked it,
				// and the connection dialog opens with SOURCE_3.
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					if (mode1Selected) {
						mode1Radio.setChecked(false);
						mode1Selected = false;
						cancelTasks();
						stopLightAnimation();
					} else {
						modeText.setText(R.string.goo_goo);
						mode1Radio.setChecked(true);
						mode1Selected = true;
						mode2Radio.setChecked(false);
						mode2Selected = false;
						mode3Radio.setChecked(false);
						mode3Selected = false;
						mode4Radio.setChecked(false);
						mode4Selected = false;
						massageImage
								.setImageResource(R.mipmap.massage_center_picture1);
						// Cancel before starting so the previous mode's Timer and task stop; the
						// start methods overwrite massageTimer and the task fields without
						// cancelling them.
						cancelTasks();
						startLightAnimation();
						
						startPulseTask();
					}
				} else {
					mode1Radio.setChecked(false);
					Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE,ConnectDiloagActivity.SOURCE_3);
					startActivity(intent);
				}
				break;
			case R.id.rb_massage_mode2:
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					if (mode2Selected) {
						mode2Radio.setChecked(false);
						mode2Selected = false;
						cancelTasks();
						stopLightAnimation();
					} else {
						modeText.setText(R.string.shifty);
						mode2Radio.setChecked(true);
						mode2Selected = true;
						mode1Radio.setChecked(false);
						mode1Selected = false;
						mode3Radio.setChecked(false);
						mode3Selected = false;
						mode4Radio.setChecked(false);
						mode4Selected = false;
						massageImage
								.setImageResource(R.mipmap.massage_center_picture2);
						cancelTasks();
						startLightAnimation();
						startCloudRainTask();
					}
				} else {
					mode2Radio.setChecked(false);
					Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE,ConnectDiloagActivity.SOURCE_3);
					startActivity(intent);
				}
				break;
			case R.id.rb_massage_mode3:
				// Mode 3 reuses the mainTask field with mode 1 but schedules a CyclePulseTask.
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					if (mode3Selected) {
						mode3Radio.setChecked(false);
						mode3Selected = false;
						cancelTasks();
						stopLightAnimation();
					} else {
						modeText.setText(R.string.young_girl_rhythm);
						mode3Radio.setChecked(true);
						mode3Selected = true;
						mode2Radio.setChecked(false);
						mode2Selected = false;
						mode1Radio.setChecked(false);
						mode1Selected = false;
						mode4Radio.setChecked(false);
						mode4Selected = false;
						massageImage
								.setImageResource(R.mipmap.massage_center_picture3);
						cancelTasks();
						startLightAnimation();
						startMaidenRhythmTask();
					}
				} else {
					mode3Radio.setChecked(false);
					Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE,ConnectDiloagActivity.SOURCE_3);
					startActivity(intent);
				}
				break;
			case R.id.rb_massage_mode4:
				if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					if (mode4Selected) {
						mode4Radio.setChecked(false);
						mode4Selected = false;
						cancelTasks();
						stopLightAnimation();
					} else {
						modeText.setText(R.string.whirligig);
						mode4Radio.setChecked(true);
						mode4Selected = true;
						mode2Radio.setChecked(false);
						mode2Selected = false;
						mode3Radio.setChecked(false);
						mode3Selected = false;
						mode1Radio.setChecked(false);
						mode1Selected = false;
						massageImage
								.setImageResource(R.mipmap.massage_center_picture4);
						cancelTasks();
						startLightAnimation();
						startCarouselTask();
					}
				} else {
					mode4Radio.setChecked(false);
					Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE,ConnectDiloagActivity.SOURCE_3);
					startActivity(intent);
				}
				break;

			default:
				break;
		}
	}
	
	// Maps the seek bar progress to a strength between 37 and 85
	int computeStrength(int progress){
		// Halve first: progress 40 gives 20, plus 30 is 50; progress 10 gives 5, raised to 7, so
		// 37; progress 90 or more gives at least 45, replaced by 55, so 85.
		int valueTmp;
		if(progress/2>=45){
			valueTmp = 55;
		}else{
			valueTmp = progress/2;
			if(valueTmp <=7){
				valueTmp = 7;
			}
		}
		
		return valueTmp + 30;
	}

	private void dismissPopup() {
		// popupWindow is nulled after dismissing so later calls skip it, and the window alpha is
		// set back to 1.0 so the activity is fully opaque again.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 1.0f;
			getActivity().getWindow().setAttributes(lp);
		}
	}

	private void toggleTitle() {
		// Returning to the course pane also calls resetModes, so no massage mode keeps running
		// while the relax pane is hidden.
		if (bilateralSelected) {
			bilateralSelected = false;
			titleLayout.setBackgroundResource(R.mipmap.title_bilateral_bg_left);
			courseText.setTextColor(getResources().getColor(R.color.white));
			relaxText.setTextColor(getResources().getColor(R.color.color_base_button));
			courseLayout.setVisibility(View.VISIBLE);
			relaxLayout.setVisibility(View.GONE);
			resetModes();
		} else {
			bilateralSelected = true;
			titleLayout.setBackgroundResource(R.mipmap.title_bilateral_bg_right);
			courseText.setTextColor(getResources().getColor(R.color.color_base_button));
			relaxText.setTextColor(getResources().getColor(R.color.white));
			courseLayout.setVisibility(View.GONE);
			relaxLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Unchecks all four radios, clears their flags and stops timers and animation; called on
	 * hiding, on returning to the course pane and on disconnection.
	 */
	private void resetModes() {
		mode4Radio.setChecked(false);
		mode4Selected = false;
		mode2Radio.setChecked(false);
		mode2Selected = false;
		mode3Radio.setChecked(false);
		mode3Selected = false;
		mode1Radio.setChecked(false);
		mode1Selected = false;
		cancelTasks();
		stopLightAnimation();
	}

	private void showConnectPrompt() {
		// Acts only when the service reports a state other than connected, opening the connection
		// dialog with SOURCE_3, the same source the mode radios use.
		Log.i("", "robin....setToggleOn()..bleState="+ApplicationManager.getBluetoothService().getConnectionState());
		if(ApplicationManager.getBluetoothService().getConnectionState() != BluetoothProfile.STATE_CONNECTED){
			Intent intent = new Intent(getActivity(), ConnectDiloagActivity.class);
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, ConnectDiloagActivity.SOURCE_3);
			startActivity(intent);
		}
	}
	
	private void disconnectBle(){
		// Does nothing unless bleConnected is true; otherwise passes false to setInitiativeOff,
		// asks the service to disconnect and updates the UI at once through onBleDisconnected.
		if(bleConnected){
			AppSettings.getInstance().setInitiativeOff(false);
			ApplicationManager.getBluetoothService().disconnect();
			onBleDisconnected();
		}
	}

	final void onBleConnected(){
		Log.i("", "robin...toggleOffBleConnIcon()...蓝牙连接成功");
		// Image alpha 0 hides the toggle's foreground image so only the on background shows; the
		// battery bar starts at 100 and becomes visible.
		bleToggleImage.setAlpha(0);
		batteryProgress.setProgress(100);
		batteryProgress.setVisibility(View.VISIBLE);
		bleToggleImage.setBackgroundResource(R.mipmap.on_bg);
		bleConnected = true;
	}
	

	final void onBleDisconnected(){
		Log.i("", "robin...toggleOffBleConnIcon()...蓝牙断开连接");
		// Reverses onBleConnected and also calls resetModes, so losing the connection stops any
		// running mode.
		bleToggleImage.setBackgroundResource(R.mipmap.off);
		batteryProgress.setVisibility(View.GONE);
		bleToggleImage.setAlpha(255);
		bleConnected = false;
		resetModes();
	}

	void sendMassageCommand(int duration, int factor) {
		// Strength is progress × 0.4 + 10 truncated to int, 10 to 49 over the 0 to 99 bar;
		// progress 40 gives 26, and with factor 3 the service receives 78.
		double strength = strengthSeekBar.getProgress() * 0.4 + 10;
		int value = (int) (strength);
		Log.e("Massage", String.valueOf(value * factor) + "%%%%%%%%%%%%");
		ApplicationManager.getBluetoothService().sendCommand(duration, value * factor);
	}

	private void startPulseTask() {
		// Each start method follows this pattern: a new Timer runs the task immediately and then
		// with a 500 ms fixed delay between runs until cancelTasks.
		massageTimer = new Timer();
		AppLog.e(TAG, "含情脉脉");
		mainTask = new SingleShotPulseTask(this);
		massageTimer.schedule(mainTask, 0, 500);
	}

	private void startMaidenRhythmTask() {
		massageTimer = new Timer();
		AppLog.e(TAG, "少女节奏");
		mainTask = new CyclePulseTask(this);
		massageTimer.schedule(mainTask, 0, 500);
	}

	private void startCloudRainTask() {
		massageTimer = new Timer();
		AppLog.e(TAG, "翻云覆雨");
		rainTask = new LongCyclePulseTask(this);
		massageTimer.schedule(rainTask, 0, 500);
	}

	private void startCarouselTask() {
		massageTimer = new Timer();
		AppLog.e(TAG, "旋转木马");
		horseTask = new RampPulseTask(this);
		massageTimer.schedule(horseTask, 0, 500);
	}

	private void cancelTasks() {
		// The older timer field is cancelled only when timerTask is set; then massageTimer and
		// each task field are cancelled. Cancelling an already cancelled Timer or TimerTask has no
		// further effect, so repeated calls change nothing.
		if (timerTask != null) {
			timer.cancel();
		}
		if (massageTimer != null) {
			massageTimer.cancel();
		}
		if (mainTask != null) {
			mainTask.cancel();
		}
		if (rainTask != null) {
			rainTask.cancel();
		}
		if (horseTask != null) {
			horseTask.cancel();
		}
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Unregisters the receiver registered in onCreate, then stops all tasks; massageTimer is
		// nulled so later cancelTasks calls skip it.
		getActivity().unregisterReceiver(gattReceiver);
		cancelTasks();
		if (massageTimer != null) {
			massageTimer.cancel();
			massageTimer = null;
		}
	}

	// 力度改变监听的实现类  
	class StrengthChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress 0 to 99 maps to 1 to 100; runs for user drags and for setProgress calls
			// from the plus and minus buttons.
			strengthLevel = progress + 1;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			System.out.println("onStartTrackingTouch "
					+ seekBar.getProgress());
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			System.out.println("onStopTrackingTouch "
					+ seekBar.getProgress());
		}

	}

}
