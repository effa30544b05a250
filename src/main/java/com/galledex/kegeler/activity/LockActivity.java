/*
 * Gesture unlock screen. The saved lock password is decoded into pattern cells once in onCreate,
 * and each finished pattern from LockPatternView is compared with it. A match sets RESULT_OK,
 * opens MainActivity and finishes; a mismatch marks the pattern wrong, clears it and shows a
 * toast.
 */
package com.galledex.kegeler.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.entity.UserInfo;
import com.galledex.kegeler.view.CustomToast;
import com.galledex.kegeler.view.LockPatternView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LockActivity extends BaseActivity implements LockPatternView.OnPatternListener {
  private LockPatternView lockPatternView;
  private ImageView avatarView;
  private List<LockPatternView.Cell> patternCells;

  @Override protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_lock);
    super.onCreate(savedInstanceState);
    titleText.setText(R.string.gesture_unlock);
    leftText.setText(getString(R.string.quit));
    patternCells = LockPatternView.stringToPattern(AppSettings.getInstance().getLockPsw());
    lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
    lockPatternView.setOnPatternListener(this);
    avatarView = (ImageView) findViewById(R.id.iv_avatar);
    loadAvatar();
  }

  // loads the user's avatar
  private void loadAvatar() {
    UserInfo userInfo = AppSettings.getInstance().getUserInfo();
    if (userInfo != null)
      ImageLoader.getInstance().displayImage(userInfo.getAge(), avatarView, ApplicationManager.getInstance().getDisplayOptions(R.mipmap.ic_default_avatar));
  }

  @Override public void onPatternStart() {

  }

  @Override public void onPatternCleared() {

  }

  @Override public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

  }

  @Override public void onPatternDetected(List<LockPatternView.Cell> pattern) {
    // List.equals compares the cells in order, so the same cells drawn in a different order do not
    // match.
    if (pattern.equals(patternCells)) {
      setResult(RESULT_OK);
      openActivity(MainActivity.class);
      finish();
    } else {
      lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
      lockPatternView.clearPattern();
      CustomToast.showShort(this, R.string.lockpattern_error);
    }
  }
}
