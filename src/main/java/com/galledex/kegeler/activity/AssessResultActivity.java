/*
 * Shows the results of a muscle assessment and lets the user go on to a game or to a course
 * choice. onCreate reads the grip, explosive, stamina and overall scores from the launching
 * Intent, and initViews fills the bars and texts from them. showLevelImages then maps grip and
 * explosive to a level from 1 to 4, stored in gripLevel and explosiveLevel. uploadMySchool later
 * sends those two levels to the server. Tapping either level image asks the server for the user's
 * school state, and the reply is handled by QueryResultCallback. startWeightLifting and
 * startFishing open a game when the Bluetooth device is connected, or a connection screen when it
 * is not.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.core.ServerConfig;
import com.galledex.kegeler.entity.MySchool;
import com.galledex.kegeler.util.AppLog;
import com.galledex.kegeler.util.AppUtils;
import com.galledex.kegeler.util.EventReporter;
import com.galledex.kegeler.view.AssessResultOverRoundBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测试成绩页面
 */
public class AssessResultActivity extends Activity implements View.OnClickListener {

	private ProgressBar gripProgressBar;
	private ProgressBar explosiveProgressBar;
	private ProgressBar staminaProgressBar;

	private TextView gripScoreText;
	private TextView explosiveScoreText;
	private TextView staminaScoreText;
	private TextView overallScoreText;

	/**
	 * Raw scores copied from the Intent extras; a missing extra reads as 0.
	 */
	private int gripScore;
	private int explosiveScore;
	private int staminaScore;
	private int overallScore;
	/**
	 * Levels are filled only by showLevelImages and stay 0 until it runs; uploadMySchool sends
	 * whatever values they hold.
	 */
	private int   gripLevel;
    private int explosiveLevel;
    
    private ImageView gripLevelImage;
    private ImageView explosiveLevelImage;
    
    private TextView recommendedCourseText;
	private LinearLayout recommendedCourseLayout;
    
    
    
    /**
     * Game type codes shared by the click handlers, the MySchool entries and the event report.
     */
    private static final int GOFISHING_TYPE = 3;
    private static final int WEIGHTLIFTING_TYPE = 2;
    /**
     * Level codes from 1 to 4 that showLevelImages assigns and uploadMySchool sends.
     */
    private static final int PRIMARY_LEVEL = 1;
    private static final int JUNIOR_LEVEL = 2;
    private static final int SENIOR_LEVEL = 3;
    private static final int COLLEGE_LEVEL = 4;
    
    private static final String LOG_TAG = "AssessResultActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assess_result_first);
		Intent intent = getIntent();
		gripScore = intent.getIntExtra("grip", 0);
		explosiveScore = intent.getIntExtra("explosive", 0);
		staminaScore = intent.getIntExtra("stamina", 0);
		overallScore = intent.getIntExtra("overall", 0);
		initViews();
		// This must follow initViews, because the two level ImageViews are only looked up there
		// and would still be null before it.
		showLevelImages();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The recommended-course section is shown only when AppUtils reports the country code
		// "CN"; otherwise it is hidden. This is checked again on every resume.
		if(AppUtils.getCountryCode(this).equals("CN")){
			recommendedCourseText.setVisibility(View.VISIBLE);
			recommendedCourseLayout.setVisibility(View.VISIBLE);		
		} else {
			recommendedCourseText.setVisibility(View.GONE);
			recommendedCourseLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Upper bounds, exclusive, of grip levels 1 to 3; any grip of 200 or more is level 4.
	 */
	private static final int GRIP_LEVEL_1_MAX = 80;
	private static final int GRIP_LEVEL_2_MAX = 100;
	private static final int GRIP_LEVEL_3_MAX = 200;
	
	/**
	 * Upper bounds, exclusive, of explosive levels 1 to 4 in the same way: below 400, below 500,
	 * below 1000, and then 1000 or more.
	 */
	private static final int EXPLOSIVE_LEVEL_1_MAX = 400;
	private static final int EXPLOSIVE_LEVEL_2_MAX = 500;
	private static final int EXPLOSIVE_LEVEL_3_MAX = 1000;

	/**
	 * The branches cover every int, so each score always gets exactly one level. For example, grip
	 * 90 is at least 80 and below 100, so it becomes JUNIOR_LEVEL. Explosive 450 fails the first
	 * test and passes the second, so it becomes JUNIOR_LEVEL too.
	 */
	private void showLevelImages(){
		if(gripScore < GRIP_LEVEL_1_MAX){
			gripLevel = PRIMARY_LEVEL;
			gripLevelImage.setImageResource(R.mipmap.levelinterface_primaryschool_normal);
		} else if(gripScore >= GRIP_LEVEL_1_MAX && gripScore < GRIP_LEVEL_2_MAX){
			gripLevel = JUNIOR_LEVEL;
			gripLevelImage.setImageResource(R.mipmap.levelinterface_juniorhigh_normal);
		} else if(gripScore >= GRIP_LEVEL_2_MAX && gripScore < GRIP_LEVEL_3_MAX){
			gripLevel = SENIOR_LEVEL;
			gripLevelImage.setImageResource(R.mipmap.levelinterface_highschool_normal);
		} else if(gripScore >= GRIP_LEVEL_3_MAX){
			gripLevel = COLLEGE_LEVEL;
			gripLevelImage.setImageResource(R.mipmap.levelinterface_university_normal);
		}
		
		if(explosiveScore < EXPLOSIVE_LEVEL_1_MAX){
			explosiveLevel = PRIMARY_LEVEL;
			explosiveLevelImage.setImageResource(R.mipmap.chooselevel_primary_normal);	
	    } else if(explosiveScore < EXPLOSIVE_LEVEL_2_MAX){
	    	explosiveLevel = JUNIOR_LEVEL;
			explosiveLevelImage.setImageResource(R.mipmap.chooselevel_junior_normal);	
	    } else if(explosiveScore >= EXPLOSIVE_LEVEL_2_MAX && explosiveScore < EXPLOSIVE_LEVEL_3_MAX){
	    	explosiveLevel = SENIOR_LEVEL;
			explosiveLevelImage.setImageResource(R.mipmap.chooselevel_senior_normal);	
	    } else if(explosiveScore >= EXPLOSIVE_LEVEL_3_MAX){
	    	explosiveLevel = COLLEGE_LEVEL;
			explosiveLevelImage.setImageResource(R.mipmap.chooselevel_college_normal);	
	    }
	}

	private void initViews() {
		gripProgressBar = (ProgressBar) findViewById(R.id.progressBar_activity_assess_result_grip);
		explosiveProgressBar = (ProgressBar) findViewById(R.id.progressBar_activity_assess_result_explosive);
		staminaProgressBar = (ProgressBar) findViewById(R.id.progressBar_activity_assess_result_stamina);

		gripScoreText = (TextView) findViewById(R.id.tv_activity_assess_result_grip_score);
		explosiveScoreText = (TextView) findViewById(R.id.tv_activity_assess_result_explosive_score);
		staminaScoreText = (TextView) findViewById(R.id.tv_activity_assess_result_stamina_score);
		overallScoreText = (TextView) findViewById(R.id.tv_activity_assess_result_overall);

		View leftButton = findViewById(R.id.tv_common_activity_header_left);
		leftButton.setOnClickListener(this);

		// Integer division scales each score to the bar. Grip 90 gives 90/8 = 11, explosive 450
		// gives 450/40 = 11, and stamina 3 gives 3*100/5 = 60.
		int gripProgress = gripScore / 8;
		int explosiveProgress = explosiveScore / 40;
		int staminaProgress = staminaScore * 100 / 5;
		gripProgressBar.setProgress(gripProgress);
		explosiveProgressBar.setProgress(explosiveProgress);
		staminaProgressBar.setProgress(staminaProgress);

		TextView title = (TextView) findViewById(R.id.tv_common_activity_header_content);
		title.setText(R.string.muscle_health_ass);
		findViewById(R.id.button_activity_assess_result_assess_again)
				.setOnClickListener(this);
		findViewById(R.id.button_activity_assess_result_start_exercise)
				.setOnClickListener(this);
		AssessResultOverRoundBar roundProgressBar = (AssessResultOverRoundBar) findViewById(R.id.roundbar_activity_assess_result_overall);

		gripScoreText.setText(String.valueOf(gripScore));
		explosiveScoreText.setText(String.valueOf(explosiveScore));
		staminaScoreText.setText(String.valueOf(staminaScore));
		overallScoreText.setText(String.valueOf(overallScore));
		// The overall score is passed unscaled to the round bar, which then starts its own
		// animation.
		roundProgressBar.setProgress(overallScore);
		roundProgressBar.startAnim();
		
		// The grip image uses the weightlifting id and the explosive image uses the gofishing id;
		// onClick uses these ids to pick the game type.
		gripLevelImage = (ImageView)findViewById(R.id.weightlifting);
		explosiveLevelImage = (ImageView)findViewById(R.id.gofishing);
		gripLevelImage.setOnClickListener(this);
		explosiveLevelImage.setOnClickListener(this);
		
		recommendedCourseText = (TextView)findViewById(R.id.text_recommended_course);
		recommendedCourseLayout = (LinearLayout)findViewById(R.id.linea_recommended_course);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_activity_assess_result_assess_again:
			finish();
			break;
		case R.id.button_activity_assess_result_start_exercise:
			// This closes the assessment screen kept in AssesActivity's static activeInstance, and
			// then this screen, so both leave the back stack.
			AssesActivity.activeInstance.finish();
			finish();
			break;
		case R.id.tv_common_activity_header_left:
			finish();
			break;
		case R.id.weightlifting:
			// Both image clicks post to the same endpoint and differ only in the type handed to
			// QueryResultCallback.
			fetchMySchoolState(ServerConfig.url("https://192.168.0.56:8080/exercise/getMySchoolState/"), WEIGHTLIFTING_TYPE);
			break;

		case R.id.gofishing:
			fetchMySchoolState(ServerConfig.url("https://192.168.0.56:8080/exercise/getMySchoolState/"),  GOFISHING_TYPE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The body is one form field, jsonData, holding the token, user name, IMEI and arrayData.
	 * arrayData holds two MySchool entries, pairing type 2 with gripLevel and type 3 with
	 * explosiveLevel. The reply and the type go to SubmitResultCallback.
	 */
	public void uploadMySchool(String url, final int type){
		Map<String, Object> params = new HashMap<String, Object>();
		// 配置json数据
		params.clear();
		params.put("token", AppSettings.getInstance().getToken());
	    params.put("userName", AppSettings.getInstance().getCurrentUsername());
	    params.put("mobileIMEI", ApplicationManager.getImei());
	    List<MySchool> array = new ArrayList<MySchool>();
	    MySchool weightLifting = new MySchool(WEIGHTLIFTING_TYPE, gripLevel);
	    MySchool goFishing = new MySchool(GOFISHING_TYPE, explosiveLevel);
	    array.add(weightLifting);
	    array.add(goFishing);
        params.put("arrayData", array);
        Gson gson =
                new GsonBuilder()
                        .enableComplexMapKeySerialization()
                        .create();
        
	    // json数据生成
	    String jsonData = gson.toJson(params);
	    // post请求参数生成
	    HttpUtils httpUtils = new HttpUtils();
	    RequestParams requestParams = new RequestParams();
	    requestParams.addBodyParameter("jsonData", jsonData);
	    httpUtils.send(HttpRequest.HttpMethod.POST, url,
	    		requestParams, new SubmitResultCallback(this, type));
	}
	
	/**
	 * When the device is connected, this reports the game entry, marks the app as in game and
	 * opens WeightLiftingActivity. Otherwise it opens ConnectDiloagActivity tagged with SOURCE_8.
	 * In both cases this screen then finishes.
	 */
	final void startWeightLifting() {
		final Intent intent;
		if(ApplicationManager.getInstance().getConnectionState() == BluetoothGatt.STATE_CONNECTED){
			String userName = AppSettings.getInstance().getCurrentUsername();
			String token = AppSettings.getInstance().getToken();
			String mobileIMEI = ApplicationManager.getImei();
			String gameType = String.valueOf(WEIGHTLIFTING_TYPE);
			AppLog.e(LOG_TAG, "进入举重游戏");
			EventReporter.report(this, userName, token, mobileIMEI, gameType);
			AppSettings.getInstance().setInGame(true);
			intent = new Intent(this, WeightLiftingActivity.class);
		} else {
			intent = new Intent(this, ConnectDiloagActivity.class);
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, 
					ConnectDiloagActivity.SOURCE_8);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * This follows the same connected or not split as startWeightLifting, but opens FishActivity
	 * or tags the connection screen with SOURCE_1.
	 */
	final void startFishing() {
		final Intent intent;
		
		if(ApplicationManager.getInstance().getConnectionState() == BluetoothGatt.STATE_CONNECTED){
			AppSettings.getInstance().setInGame(true);
			String userName = AppSettings.getInstance().getCurrentUsername();
			String token = AppSettings.getInstance().getToken();
			String mobileIMEI = ApplicationManager.getImei();
			String gameType = String.valueOf(GOFISHING_TYPE);
			AppLog.e(LOG_TAG, "进入钓鱼游戏");
			EventReporter.report(this, userName, token, mobileIMEI, gameType);
			intent = new Intent(this, FishActivity.class);
		} else {
			intent = new Intent(this, ConnectDiloagActivity.class);
			intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, 
					ConnectDiloagActivity.SOURCE_1);
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * This sends the same credentials as uploadMySchool but without arrayData. The type is passed
	 * to QueryResultCallback so the reply can be tied to the image that was tapped.
	 */
	public void fetchMySchoolState(String url, final int type){
		Map<String, Object> params = new HashMap<String, Object>();
		// 配置json数据
		params.clear();
		params.put("token", AppSettings.getInstance().getToken());
	    params.put("userName", AppSettings.getInstance().getCurrentUsername());
	    params.put("mobileIMEI", ApplicationManager.getImei());
        Gson gson =
                new GsonBuilder()
                        .enableComplexMapKeySerialization()
                        .create();
        
	    // json数据生成
	    String jsonData = gson.toJson(params);
	    // post请求参数生成
	    HttpUtils httpUtils = new HttpUtils();
	    RequestParams requestParams = new RequestParams();
	    requestParams.addBodyParameter("jsonData", jsonData);
	    httpUtils.send(HttpRequest.HttpMethod.POST, url,
	    		requestParams, new QueryResultCallback(this, type));
	}
	
	/**
	 * The dialog cannot be dismissed by back or an outside tap. Confirm goes to
	 * SetSchoolClickListener with the type, and cancel goes to NoOpDialogClickListener.
	 */
	final void showCourseUpdateDialog(int type){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.title_update_course);
        builder.setPositiveButton(R.string.confirm, new SetSchoolClickListener(this, type));
        builder.setNegativeButton(R.string.cancel,  new NoOpDialogClickListener(this))
                .setCancelable(false).create().show();
	}
}
