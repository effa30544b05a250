/*
 * Walks the user through drawing a gesture lock pattern twice and saves it only when both drawings
 * match. The step field is set by the pattern callback and by the reset link. applyStep then turns
 * that step into the view's state and the hint text. The first pattern of at least four cells is
 * kept in firstPattern, and the next one is compared to it. A match stores the pattern's string
 * form through AppSettings and closes the screen, while a mismatch lets the user draw again
 * against the same first pattern or tap reset to start over.
 */
package com.galledex.kegeler.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.view.LockPatternPreView;
import com.galledex.kegeler.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends BaseActivity implements View.OnClickListener, LockPatternView.OnPatternListener {

    /**
     * The steps run first, second, confirm; after a mismatch the step stays at confirm until a
     * match or a reset.
     */
    private static final int STEP_FIRST = 1;
    private static final int STEP_SECOND = 2;
    private static final int STEP_CONFIRM = 3;

    private LockPatternView lockPatternView;
    private LockPatternPreView lockPreview;
    private TextView hintText;
    private TextView resetText;
    private int step;
    private List<LockPatternView.Cell> firstPattern;
    /**
     * Set by onPatternDetected just before the step moves to confirm; applyStep reads it to choose
     * between saving and reporting a mismatch.
     */
    private boolean confirmed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lock_setup);
        super.onCreate(savedInstanceState);

        titleText.setText(R.string.set_gesture_lock);
        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
        lockPreview = (LockPatternPreView) findViewById(R.id.lock_preview);
        hintText = (TextView) findViewById(R.id.tv_lock_hint);
        resetText = (TextView) findViewById(R.id.tv_reset_lock);
        resetText.setOnClickListener(this);

        step = STEP_FIRST;
        applyStep();
    }

    private void applyStep() {
        // Hidden on every step change so the reset link appears only after a failed repeat, where
        // the confirm branch or the short-second-drawing branch makes it visible again.
        resetText.setVisibility(View.GONE);
        switch (step) {
            case STEP_FIRST:
                // Clearing firstPattern here is what makes the next long-enough drawing count as a
                // new first pattern.
                firstPattern = null;
                confirmed = false;
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                hintText.setText(R.string.please_input_lock_pattern);
                break;
            case STEP_SECOND:
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                hintText.setText(R.string.please_re_draw_lock_pattern);
                break;
            case STEP_CONFIRM:
                if (confirmed) {
                    hintText.setText("");
                    lockPatternView.disableInput();
                    // 设置密码成功
                    AppSettings.getInstance().setLockPsw(LockPatternView.patternToString(firstPattern));
                    finish();
                } else {
                    // firstPattern is kept and the step stays at confirm, so the next drawing is
                    // compared to the same first pattern again.
                    showPatternMismatch();
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    lockPatternView.enableInput();
                    resetText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_lock:
                // Going back to the first step clears the preview and, through applyStep, drops
                // the saved first pattern.
                step = STEP_FIRST;
                lockPreview.update(null);
                applyStep();
                break;
        }
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A drawing of fewer than four cells never advances the step. On the first step it is
        // reported as too short, and on the second it is treated as a mismatch and offers reset.
        // At the confirm step neither branch runs, so the previous display stays.
        if (pattern.size() < 4) {
            if (step == STEP_FIRST) {
                hintText.setText(R.string.lockpattern_recording_incorrect_too_short);
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            } else if (step == STEP_SECOND) {
                showPatternMismatch();
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                resetText.setVisibility(View.VISIBLE);
            }
        } else if (firstPattern == null) {
            // Copied into a new list so the stored first attempt is a separate list from the one
            // the view passes in.
            firstPattern = new ArrayList<LockPatternView.Cell>(pattern);
            step = STEP_SECOND;
            // The small preview shows the first pattern while the user redraws it.
            lockPreview.update(pattern);
            applyStep();
        } else {
            // List equality compares the cells in order, so the same cells drawn in another order
            // count as a mismatch.
            if (firstPattern.equals(pattern)) {
                confirmed = true;
            } else {
                confirmed = false;
            }
            step = STEP_CONFIRM;
            applyStep();
        }
    }

    private void showPatternMismatch() {
        hintText.setText(R.string.gesture_lock_not_match);
    }

}
