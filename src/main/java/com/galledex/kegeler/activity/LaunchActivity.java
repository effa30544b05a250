/*
 * Shows the splash layout and sets the first-exercise flag to true only for the CN country code.
 * When a lock password is saved, it hands off to the gesture lock screen and finishes at once;
 * otherwise it posts a SplashHandler message after 1 s.
 */
package com.galledex.kegeler.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.util.AppLog;
import com.galledex.kegeler.util.AppUtils;

public class LaunchActivity extends BaseFragmentActivity {
  private static final String TAG = "LaunchActivity";
  SharedPreferences preferences;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_splash);
    preferences = getSharedPreferences("config", MODE_PRIVATE);
    if (AppUtils.getCountryCode(this).equals("CN")) {
      AppSettings.getInstance().setFirstExercise(true);
    } else AppSettings.getInstance().setFirstExercise(false);
    AppLog.e(TAG, "开启LaunchActivity");
    if (AppSettings.getInstance().hasLockPsw()) {
      startActivityForResult(new Intent(this, LockActivity.class), 1);
      finish();
    } else {
      new SplashHandler(this).sendEmptyMessageDelayed(0, 1000L);
    }
  }
}
