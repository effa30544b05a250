/*
 * Runs the settings screen, which covers the gesture-lock switch, version check and APK download,
 * cache size and clearing, help and contact rows, and an exit popup. onCreate builds two
 * AppDialogs that report back to this activity, binds the views, then reads the version name and
 * picks a download folder. onResume asks the controller for the cache size and syncs the lock
 * toggle and row visibility from AppSettings. Controller results arrive in onCommandResult. Dialog
 * confirmations arrive in dialogConfirm, which branches on the id of the view each dialog was
 * shown against. The exitPopup field is the only record of whether the exit popup is open.
 */
package com.galledex.kegeler.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.core.ServerConfig;
import com.galledex.kegeler.entity.VersionInfo;
import com.galledex.kegeler.network.control.Command;
import com.galledex.kegeler.service.PollingService;
import com.galledex.kegeler.util.AppUtils;
import com.galledex.kegeler.util.LogUtils;
import com.galledex.kegeler.util.ServiceUtils;
import com.galledex.kegeler.view.AppDialog;
import com.galledex.kegeler.view.CustomToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseFragmentActivity implements
		android.view.View.OnClickListener, AppDialog.AppDialogClickListener,
		ToggleButton.OnToggleChanged {
	private TextView headerContent;
	private View headerLeft;
	
	private ToggleButton pushToggle;
	private ToggleButton soundToggle;
	private ToggleButton notifyToggle;
	private ToggleButton  gestureLockToggle;

	private View versionItem;
	private TextView versionNameText;
	
	
	private RelativeLayout kefuLayout;
	private RelativeLayout servicePhoneLayout;
	private View checkVersionItem;
	private TextView cacheSizeText;
	private Object cachedValue;
	private Button exitButton;
	
	private LinearLayout exitLoginLayout;
	
	private SharedPreferences configPrefs;
	
	private AppDialog updateDialog;
	private AppDialog messageDialog;
	/**
	 * Holds the handle returned by downloadApk so that onDestroy can cancel a download still
	 * running; it stays null until a download starts.
	 */
	private HttpHandler<File> downloadHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);

		configPrefs = getSharedPreferences("config",
				MODE_PRIVATE);

		// Both dialogs send their button clicks to this activity. updateDialog is later shown
		// against checkVersionItem and messageDialog against the clear-cache row, which is how
		// dialogConfirm tells them apart.
		updateDialog = new AppDialog(this,
				R.layout.dialog_update_layout, 6);
		updateDialog.setAppDialogClickListener(this);

		messageDialog = new AppDialog(this, R.layout.dialog_layout,
				4);
		messageDialog.setAppDialogClickListener(this);

		initViews();
		loadVersionInfo();
	}

	/**
	 * If the package lookup fails, versionName stays null. This method must run before
	 * downloadApk, because it sets downloadDir.
	 */
	private void loadVersionInfo() {
		try {
			versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
			Log.d("versionCode", "版本号："+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Uses a fixed folder on external storage when it is mounted and the app's data folder
		// when it is not. Both paths end in "/" so a file name can be appended directly.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downloadDir = "/sdcard/CST_DOWNLOAD/";
		} else {
			downloadDir = "/data/data/" + this.getPackageName() + "/";
		}
	}

	private void initViews() {
		versionNameText = (TextView) findViewById(R.id.tv_version_name);
		headerContent = (TextView) findViewById(R.id.tv_common_activity_header_content);
		headerLeft = findViewById(R.id.tv_common_activity_header_left);
		checkVersionItem = findViewById(R.id.item_check_new_version);
		gestureLockToggle = (ToggleButton) findViewById(R.id.tb_gestureLock);
		findViewById(R.id.item_about).setOnClickListener(this);
		servicePhoneLayout = (RelativeLayout) findViewById(R.id.item_service_phone);
		servicePhoneLayout.setOnClickListener(this);
		findViewById(R.id.item_clear_cache).setOnClickListener(this);
		cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
		exitButton = (Button) findViewById(R.id.btn_exit);

		headerContent.setText(R.string.setting);
		headerLeft.setVisibility(View.VISIBLE);
		headerLeft.setOnClickListener(this);
		headerLeft.setClickable(true);
		
		gestureLockToggle.setOnToggleChanged(this);
		checkVersionItem.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		
		
		kefuLayout = (RelativeLayout) findViewById(R.id.item_setting_activity_kefu_meizi);
		
		kefuLayout.setOnClickListener(this);
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// The size is worked out by the controller and comes back as a LOCAL_CACHE_SIZE result.
		controller.loadCacheSize();

		boolean isNotificationsEnabled = configPrefs.getBoolean(
				"ring", false);
		
		// Re-read on every resume, so after returning from LockSetupActivity the toggle shows
		// whether a lock password was actually stored.
		if (AppSettings.getInstance().hasLockPsw()) {
			gestureLockToggle.setToggleOn();
		} else {
			gestureLockToggle.setToggleOff();
		}
		versionNameText.setText(AppUtils.getVersionName(this));

		// Only the phone row depends on the language flag; kefuLayout is set to GONE in both
		// branches.
		if (!AppSettings.getInstance().getLanguage()) {
			servicePhoneLayout.setVisibility(View.GONE);
			kefuLayout.setVisibility(View.GONE);
			
		} else {
			servicePhoneLayout.setVisibility(View.VISIBLE);
			kefuLayout.setVisibility(View.GONE);
		}
	}


	

	@Override
	public void onClick(View v) {
		// Every row except the exit button also closes the exit popup if it is open.
		switch (v.getId()) {
		
		case R.id.item_setting_activity_kefu_meizi:
			
			if (AppSettings.getInstance().isLoggedIn()) {
				startActivity(new Intent(ApplicationManager.getInstance(), MyChatActivity.class));
			} else {
				openActivity(LoginActivity.class);
			}
			dismissExitPopup();
			break;
		case R.id.item_service_phone:
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Intent dialIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:055501000000"));
			dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dialIntent);
			dismissExitPopup();
			break;
			
		case R.id.item_check_new_version:
			Log.i("", "alex.....setting");
			checkNewVersion();
			dismissExitPopup();
			break;
		case R.id.item_clear_cache:
			messageDialog.setMessage(getString(R.string.message_cache));
			// Passing v as the anchor makes dialogConfirm receive the clear-cache row's id when
			// the user confirms.
			messageDialog.show(v);
			dismissExitPopup();
			break;
		case R.id.item_about:
			openActivity(AbountActivity.class);
			dismissExitPopup();
			break;
		case R.id.btn_exit:
			toggleExitPopup();
			break;
		case R.id.tv_common_activity_header_left:
			finish();
			break;
		}
	}

	@Override
	public void onCommandResult(Command command, Object result) {
		switch (command.action) {
		
		// Stat 0 means no update, 2 means the check failed, and 1 means an update is offered. When
		// stat is 1 but the server's version code is not higher than the installed one, nothing is
		// shown.
		case CHECK_UPDATE:
			VersionInfo updateInfo = (VersionInfo) result;
			if (updateInfo != null) {
				if (updateInfo.getStat() == 0) {
					CustomToast.showShort(this,
							getString(R.string.no_update_hint));
				} else if (updateInfo.getStat() == 2) {
					CustomToast.showShort(this,
							getString(R.string.update_failed));
					LogUtils.error("updateInfo "
							+ updateInfo.getVersion_name() + "    "
							+ updateInfo.getDownload_url());
				} else if (updateInfo.getStat() == 1
						&& updateInfo.getVersion_code() > AppUtils
								.getVersionCode(this)) {
					updateDialog
							.setTitle(getString(R.string.new_version)
									+ updateInfo.getVersion_name());
					updateDialog
							.setMessage(updateInfo.getChange_log());
					// The download URL is kept in the view's tag, and dialogConfirm reads it back
					// when the user confirms the update.
					checkVersionItem.setTag(updateInfo
							.getDownload_url());
					updateDialog.show(checkVersionItem);
				}
			}
			break;
		case LOCAL_CACHE_SIZE:
			// The byte count is first cut to whole kilobytes by integer division and then divided
			// as a float. For example, 5,767,168 bytes gives 5632 KB and then 5.5 MB.
			long sizeKB = (Long) result / 1024;
			float sizeMB = sizeKB / 1024f;
			cacheSizeText.setText(String.format(
					getString(R.string.cache_size), sizeMB));
			break;
		}
	}

	@Override
	public void onToggle(ToggleButton toggleButton,
			boolean toggleOn) {
		switch (toggleButton.getId()) {
		case R.id.tb_gestureLock:
			// Switching on opens the setup screen. Switching off clears the stored lock password
			// by writing an empty string.
			if (toggleOn) {
				openActivity(LockSetupActivity.class);
			} else {
				AppSettings.getInstance().setLockPsw("");
			}
			break;
		default:
			break;
		}
	}

	private void startPollingService() {
		ServiceUtils.startService(this,
				PollingService.class,
				"com.example.service.PollingService");
		
	}

	/**
	 * 24 * 60 * 60 is 86,400, the number of seconds in a day.
	 */
	private void startPollingServiceDaily() {
		ServiceUtils.startPollingService(this,
				24 * 60 * 60,
				PollingService.class,
				"com.example.service.PollingService");
		
	}

	@Override
	public void dialogCancel(View accessView) {
	}

	@Override
	public void dialogConfirm(View accessView) {
		switch (accessView.getId()) {
		case R.id.item_check_new_version:
			// The tag is null unless an update dialog was set up earlier, and in that case nothing
			// happens. ACTION_VIEW hands the URL to whichever app handles it, and any exception,
			// such as no matching activity, is caught and printed.
			String downloadUrl = (String) accessView.getTag();
			if (downloadUrl != null) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(downloadUrl));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.item_clear_cache:
			// The displayed size is reset to 0 right away rather than waiting for a new size from
			// the controller.
			controller.clearCache();
			cacheSizeText.setText(String.format(
					getString(R.string.cache_size), 0f));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		messageDialog.dismiss();
		if (downloadHandler != null) {
			// Stops a download started by downloadApk so it does not keep running after the
			// activity is gone.
			downloadHandler.cancel();
		}
	}

	/**
	 * Returns the current time in 24-hour form, for example "14:05".
	 */
	public String getCurrentTime() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	@Override
	public void showPreviousPage() {
		super.showPreviousPage();
		finish();
	}


	PopupWindow exitPopup;

	/**
	 * The logout row appears only when a user is logged in. The window alpha is lowered to 0.7
	 * while the popup is up, and dismissExitPopup sets it back to 1. The true argument makes the
	 * popup focusable, so the key listener on its content receives key presses.
	 */
	private void showExitPopup() {
		View contentView = View.inflate(this, R.layout.exit_pop, null);
		View parent = getWindow()
				.getDecorView();
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		exitLoginLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_exit_login);
		if (AppSettings.getInstance().isLoggedIn()) {
			exitLoginLayout.setVisibility(View.VISIBLE);
		} else {
			exitLoginLayout.setVisibility(View.GONE);
		}
	
		// dim the activity while the popup is shown
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
	
		exitPopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		exitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		exitPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	
		
		exitPopup.setOutsideTouchable(false);
		exitPopup.setAnimationStyle(R.style.PopupAnimation);
		exitPopup.setOnDismissListener(new SettingPopupDismissListener(this));
	
		contentView.findViewById(R.id.ll_exit_app).setOnClickListener(
				new SettingExitListener(this));
		contentView.findViewById(R.id.ll_exit_login).setOnClickListener(
				new SettingLogoutListener(this));
	
		// 退出弹出框监听
		contentView.setOnKeyListener(new SettingKeyListener(this));
	
	}

	/**
	 * A non-null exitPopup means the popup is treated as open, so the exit button alternates
	 * between showing and closing it.
	 */
	private void toggleExitPopup() {
		if (exitPopup != null) {
			dismissExitPopup();
		} else {
			showExitPopup();
		}
	}

	/**
	 * Does nothing unless the popup is currently showing. Clearing the field lets the next
	 * exit-button press build a fresh popup.
	 */
	final void dismissExitPopup() {
		if (exitPopup != null && exitPopup.isShowing()) {
			exitPopup.dismiss();
			exitPopup = null;
			WindowManager.LayoutParams params = getWindow()
					.getAttributes();
			params.alpha = 1f;
			SettingActivity.this.getWindow().setAttributes(params);
		}
	}
	
	/**
	 * These fields are package-visible, so the listener and callback classes in this package that
	 * are built with this activity can reach them.
	 */
	String downloadDir;
	String versionName, newVersionName, downloadUrl,
			downloadFileName;
	int updateFlag;
	int progressValue;
	TextView downloadText;
	ProgressBar downloadProgress;
	
	
	/**
	 * Without a connection, only a toast is shown. Otherwise the device type, product and area are
	 * posted as one JSON string in the "jsonData" parameter, and SettingCheckVersionHandler
	 * receives the reply.
	 */
	private void checkNewVersion() {
		if (!isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();

		} else {

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			JSONObject object = new JSONObject();

			try {
				object.put("mobileType", 1);
				object.put("productName", "kegeler");// 产品名
				object.put("area", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			params.put("jsonData", object);

			String url = ServerConfig.url("https://203.0.113.56:8080/exercise/checkVersion/");
			
			Log.i("", "alex..checkVersion()...url="+url + " params="+params);

			client.post(url, params,
					new SettingCheckVersionHandler(this));
		}
	}
	
	/**
	 * Returns true if either the mobile or the Wi-Fi network is connected, and false for a null
	 * context. The Wi-Fi check can only raise the result, never clear it.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isOpenNetwork = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null) {
				isOpenNetwork = info.isConnected();
			}
			info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// either connection is enough
			if (info != null && info.isConnected()) {
				isOpenNetwork = true;
			}
		}
		return isOpenNetwork;
	}
	
	/**
	 * Not cancelable, so the user has to choose either confirm or cancel to leave it.
	 */
	final void showFindNewVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.find_newVersion);
		builder.setPositiveButton(R.string.confirm,
				new SettingDownloadConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, new SettingUpdateDismissListener(this)).setCancelable(false)
				.create().show();
	}
	
	/**
	 * Saves to downloadDir plus downloadFileName, so both must be set first. The returned handle
	 * is kept for cancellation in onDestroy.
	 */
	void downloadApk(String url) {
		HttpUtils httpUtils = new HttpUtils();
		downloadHandler = httpUtils.download(url, downloadDir
				+ downloadFileName, true, new SettingDownloadCallback(this));
	}

	/**
	 * The custom layout is set on the window after show(), because the AlertDialog installs its
	 * own content when first shown and would otherwise replace it. The text and progress views are
	 * kept in fields for updating during the download.
	 */
	final void showDownloadDialog() {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = layoutInflater.inflate(R.layout.pop_download, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		downloadText = (TextView) layout.findViewById(R.id.tv_download);
		downloadProgress = (ProgressBar) layout.findViewById(R.id.pb_download);
		
		dialog.setCancelable(true);

	}

	/**
	 * Deletes only a regular file at the path; directories and missing paths are left alone, and
	 * the result of delete is ignored.
	 */
	final void deleteFileIfExists(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	
}
