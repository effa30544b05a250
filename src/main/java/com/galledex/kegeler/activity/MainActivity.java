/*
 * Main screen that hosts three tab fragments in one content area and runs start-up checks.
 * onCreate reads the "config" preferences and may open login on a first CN launch. It then finds
 * the views, works out the version and download paths, and wires the tab listener plus a pre-draw
 * listener that keeps the content above the tab bar. Finally it shows the first tab and asks the
 * server whether a newer version exists. Flags in AppSettings about how a game ended can switch
 * the starting tab and schedule delayed work. The version response, dialog buttons and download
 * progress are passed to handler objects built with this activity; onDestroy cancels any download
 * still running.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.core.ServerConfig;
import com.galledex.kegeler.course.AthleticsFragment;
import com.galledex.kegeler.course.CourseFragment;
import com.galledex.kegeler.course.MineFragment;
import com.galledex.kegeler.util.AppLog;
import com.galledex.kegeler.util.AppUtils;
import com.galledex.kegeler.util.DebugLog;
import com.galledex.kegeler.util.EventReporter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

    private static final String TAG = "MainActivity";
    private static final String EXTRA_ACTION = "k_action";

    /**
     * Set in initViews, giving other code a static reference to the running main screen.
     */
    public static Activity activeInstance;

    private FrameLayout contentLayout;
    private Handler handler;
    private SharedPreferences prefs;
    RadioGroup tabGroup;
    RadioButton tab1, tab2, tab3;


    private CourseFragment courseFragment;
    private AthleticsFragment athleticsFragment;
    private MineFragment mineFragment;
    private FragmentManager fragmentManager;

    boolean downloadStarted;
    String versionName, downloadUrl, apkFileName, downloadDir;
    int updateFlag, downloadPercent;
    public static final int REQUEST_FIRST = 1;
    public static final int REQUEST_SECOND = 2;

    TextView downloadText;
    ProgressBar downloadProgress;
    private PopupWindow popupWindow;

    private HttpHandler<File> downloadHandler;
    /**
     * Mirrors whether the country code is "CN"; set in onCreate and refreshed in onResume when the
     * region changes.
     */
    private boolean isChinaRegion = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitOnBack = true;
        handler = new Handler();
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();

        prefs = getSharedPreferences("config", MODE_PRIVATE);
        // Runs before the views are found, so a first-launch login screen is started while this
        // screen is still being built.
        checkFirstLaunch();

        initViews();
        loadVersionInfo();
        setTabListener();
        addLayoutListener();

        if (!AppUtils.getCountryCode(this).equals("CN")){
            isChinaRegion = false;
        }else {
            isChinaRegion = true;
        }


        // The first tab is the default; the game-exit checks below may replace it.
        showFragment(0);
        tab1.setChecked(true);

        checkVersionUpdate();
        // If both flags are set, the personal branch runs last, so the first tab ends up shown,
        // while both delayed tasks are still posted 1.5 seconds later.
        if (AppSettings.getInstance().isGameCompetitiveExit()) {
            tab2.setChecked(true);
            showFragment(1);
            handler.postDelayed(new AthleticsTabRunnable(this), 1500);
        }
        if (AppSettings.getInstance().isGamePersonalExit()) {
            tab1.setChecked(true);
            showFragment(0);
            handler.postDelayed(new ResetStateRunnable(this), 1500);
        }

        showGpsDialog();


    }

    private void showGpsDialog() {
        Log.i("","kaven....showGPSDialog()");
        // The dialog appears only on one device model, and only when neither GPS nor network
        // location is on.
        if (Build.MODEL.equals("NX531J") && !isLocationEnabled(this)){

            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            // show() comes before setContentView on the window, so the custom layout replaces the
            // dialog's standard body once that body exists.
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            Window window=dialog.getWindow();
            window.setContentView(R.layout.dialog_alart);
            TextView tvContent=(TextView)window.findViewById(R.id.tvContent);
            TextView cancelTv=(TextView)window.findViewById(R.id.cancelTv);
            TextView tvOk=(TextView)window.findViewById(R.id.tvOk);
            tvContent.setText(getResources().getString(R.string.open_gps_prompt));
            tvOk.setText(getResources().getString(R.string.open_gps));
            cancelTv.setOnClickListener(new DismissDialogListener(this,dialog));
            tvOk.setOnClickListener(new OpenLocationSettingsListener(this,dialog));
        }
    }
    /**
     * Reports location as available when either provider is enabled, so network-only location is
     * enough to skip the GPS dialog.
     */
    public boolean isLocationEnabled(Context context){
        //1.拿到locationManager
        LocationManager locationManager= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //2.拿到GPS是否可用
        boolean gps=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //3.拿到网络定位是否可用
        boolean network=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        //4.如果有一个可用就返回true
        return gps||network;

    }

    private void checkFirstLaunch() {

        // The flag defaults to true and is cleared only for CN users, so a user outside CN who
        // later switches to CN still gets the login screen once. commit writes the flag before
        // login opens.
        if (prefs.getBoolean("is_first", true) && AppUtils.getCountryCode(this).equals("CN")) {
            prefs.edit().putBoolean("is_first", false).commit();
            openActivity(LoginActivity.class);
        }
    }

    private void loadVersionInfo() {
        try {
            // If the package lookup throws, apkFileName is also left null, because it is assigned
            // after this line.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            apkFileName = "kegeler.apk";
            DebugLog.v("versionCode", getString(R.string.version) + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both choices end with a slash because downloadApk appends apkFileName directly.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadDir = "/sdcard/CST_DOWNLOAD/";
        } else {  // device inner memory
            downloadDir = "/data/data/" + getPackageName() + "/";
        }
    }


    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.ii_bottom_group);
        tab1 = (RadioButton) findViewById(R.id.main_tab_1);
        tab2 = (RadioButton) findViewById(R.id.main_tab_2);
        tab3 = (RadioButton) findViewById(R.id.main_tab_3);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        activeInstance = this;
    }

    private void addLayoutListener() {
        // Listens on the tab bar's view tree because the tab bar's measured height is what the
        // content margin must match.
        tabGroup.getViewTreeObserver().addOnPreDrawListener(new LayoutHeightListener(this));
    }

    // Keeps the content area above the bottom tab bar
    static class LayoutHeightListener implements ViewTreeObserver.OnPreDrawListener {

        /**
         * Weak, so a listener that is still registered does not keep a destroyed activity in
         * memory.
         */
        WeakReference<MainActivity> activity;

        LayoutHeightListener(MainActivity activity) {
            this.activity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public boolean onPreDraw() {
            MainActivity act = this.activity.get();
            // With the activity gone, drawing simply goes on.
            if (act == null) {
                return true;
            }
            // Example: a tab bar measured at 56 px while the margin is 0 sets the bottom margin to
            // 56 and unregisters the listener. If the two already match, the listener stays and
            // checks again on the next draw.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) act.contentLayout.getLayoutParams();
            int height = act.tabGroup.getMeasuredHeight();
            if (params.bottomMargin != height) {
                params.setMargins(0, 0, 0, height);
                act.contentLayout.setLayoutParams(params);
                act.tabGroup.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // Returning true lets the current frame draw.
            return true;
        }
    }

    private void setTabListener() {
        tabGroup.setOnCheckedChangeListener(new MainTabCheckListener(this));

    }

    /**
     * Each fragment is created once, added on first use and afterwards only shown or hidden, so it
     * survives tab switches. An unknown index hides every fragment and shows none.
     */
    public void showFragment(int nav_id) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first means only the chosen tab is visible after commit.
        hideAllFragments(transaction);
        switch (nav_id) {
            case 0:
                if (courseFragment == null) {
                    AppLog.e(TAG, "CourseFragment");
                    courseFragment = new CourseFragment();
                    transaction.add(R.id.layout_content,courseFragment);
                } else {
                    transaction.show(courseFragment);
                }
                break;
            case 1:
                if (athleticsFragment == null) {
                    AppLog.e(TAG, "切换到 AthleticsFragment");
                    athleticsFragment = new AthleticsFragment();
                    transaction.add(R.id.layout_content, athleticsFragment);
                } else {
                    transaction.show(athleticsFragment);
                }
                break;
            case 2:
                if (mineFragment == null) {
                    AppLog.e(TAG, "切换到 MineFragment");
                    mineFragment = new MineFragment();
                    transaction.add(R.id.layout_content, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (courseFragment != null) {
            transaction.hide(courseFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (athleticsFragment != null) {
            transaction.hide(athleticsFragment);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_ACTION, 2);
        context.startActivity(intent);
    }

    private void recreateGameDataFile() {
        // Leaves an empty file at the reporter's path: it is created if missing, otherwise deleted
        // and recreated so old contents are dropped.
        File file = new File(EventReporter.filePath);
        if (!file.exists()) {
            try {
                // A failure to create is ignored here, while the recreate branch below prints it.
                file.createNewFile();
            } catch (Exception e) {
            }
        } else {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void writeGameDataDefaults() {
        try {
            // "rw" opens or creates the file without truncating it, so any bytes past the first 16
            // are left as they were.
            RandomAccessFile file = new RandomAccessFile(EventReporter.filePath, "rw");
            // Four 4-byte values: 200, then -1 three times
            file.write(EventReporter.toBytes(200), 0, 4);
            // Explicit seeks pin each value to offsets 0, 4, 8 and 12, whatever the previous write
            // did.
            file.seek(4);
            file.write(EventReporter.toBytes(-1), 0, 4);
            file.seek(8);
            file.write(EventReporter.toBytes(-1), 0, 4);
            file.seek(12);
            file.write(EventReporter.toBytes(-1), 0, 4);
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because super is not called, the base classes write nothing into outState either.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is deliberately not saved
    }


    @Override
    protected void enableDoubleBackExit() {
        super.enableDoubleBackExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 地区变化时重新显示为当前语言
        if (AppUtils.getCountryCode(this).equals("CN")!=AppSettings.getInstance().getLanguage()){
            if (!AppUtils.getCountryCode(this).equals("CN")){
                AppSettings.getInstance().setLanguage(false);
                isChinaRegion = false;
                showFragment(0);
                tab1.setChecked(true);
            }else {
                AppSettings.getInstance().setLanguage(true);
                isChinaRegion = true;
                showFragment(0);
                tab1.setChecked(true);
            }
        }
        DebugLog.w("xxx",AppUtils.getCountryCode(this));
    }




    private void checkVersionUpdate() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String url = ServerConfig.url("https://203.0.113.10:8080/exercise/checkVersion/");

        DebugLog.w("yang", "............. url = " +url);
        // The fields are sent as one JSON object under the jsonData form parameter; the numeric
        // codes are passed as given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileType", 1);
            jsonObject.put("productName", "kegeler");
            jsonObject.put("area", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.w("yang", "............ e =" + e.getMessage());
        }
        params.put("jsonData", jsonObject);

        // The response handler is built with a reference to this activity.
        httpClient.post(url, params, new VersionCheckResponseHandler(this));
    }

    /**
     * Not cancelable, so the dialog closes only through confirm or cancel, each with its own
     * listener built on this activity.
     */
    final void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.find_newVersion);
        builder.setPositiveButton(R.string.confirm, new UpdateConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new ExitOnUpdateListener(this));
        builder.setCancelable(false).create().show();
    }

    void downloadApk(String url) {
        DebugLog.v("MainActicity", "下载地址：" + url);

        HttpUtils http = new HttpUtils();
        // The handle is kept so onDestroy can cancel the transfer. The true argument asks xUtils
        // to resume a partly downloaded file, saved at downloadDir plus apkFileName.
        downloadHandler = http.download(url, downloadDir + apkFileName, true, new UpdateDownloadCallback(this));
    }

    final void showDownloadDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.pop_download, null);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // As with the GPS dialog, the inflated view replaces the window content after show().
        dialog.getWindow().setContentView(popView);
        // Kept in fields rather than locals, so progress can be written to them after this method
        // returns.
        downloadText = (TextView) popView.findViewById(R.id.tv_download);
        downloadProgress = (ProgressBar) popView.findViewById(R.id.pb_download);
        // Not cancelable, so a back press does not hide the progress while the download runs.
        dialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a running download from continuing after the screen is gone.
        if (downloadHandler != null) {
            downloadHandler.cancel();
        }
    }

    void deleteFileIfExists(String path) {
        File file = new File(path);
        // isFile skips both missing paths and directories; the result of delete is not checked.
        if (file.isFile()) {
            file.delete();
        }
    }
}
