/*
 * Runs on the UI thread each time a countdown finishes and advances the assessment according to
 * the activity's currentState. Grip testing runs three hold-and-relax rounds. After each relax,
 * the peak pressure and peak duration are read from pressureList into the matching sample fields
 * and the list is cleared, and after the third round the explosive prompt is shown. The explosive
 * phase works the same way with three peak-rate samples and then calls finishAssessment.
 * gripSampleIndex and explosiveSampleIndex count the rounds and are reset to 0 when their phase
 * ends.
 */
package com.galledex.kegeler.activity;

import android.view.View;

/**
 * 界面计时完成后的回调
 */
class AssesStateRunnable implements Runnable {
    private final AssesTickCallback owner;

    AssesStateRunnable(AssesTickCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // When the grip countdown ends, pressure recording starts and the hold countdown is
        // scheduled.
        if (owner.activity.currentState == AssesActivity.stateGripping) {
            AssesActivity.assessing = true;
            owner.activity.scheduleGripHold();
        } else if (owner.activity.currentState == AssesActivity.stateGripHold) {
            owner.activity.startGripRelax();
        } else if (owner.activity.currentState == AssesActivity.stateExplosiveCountdown) {
            owner.activity.beginAssessing();
        } else if (owner.activity.currentState == AssesActivity.stateRelaxing) {
            // Indexes 0 and 1 store samples 1 and 2 and start another hold; index 2 falls to the
            // else branch for sample 3, which makes three rounds in total.
            if (owner.activity.gripSampleIndex < 2) {// 共采样3次
                switch (owner.activity.gripSampleIndex) {
                    case 0:
                        AssesActivity.assessing = false;
                        owner.activity.gripSample1 = owner.activity.getPeakPressure();
                        owner.activity.staminaSample1 = owner.activity.getPeakDurationSeconds();
                        // Clearing the list keeps the next round's peaks from including earlier
                        // readings.
                        owner.activity.pressureList.clear();
                        break;
                    case 1:
                        owner.activity.gripSample2 = owner.activity.getPeakPressure();
                        owner.activity.staminaSample2 = owner.activity.getPeakDurationSeconds();
                        owner.activity.pressureList.clear();
                        break;
                    default :
                        break;
                }
                owner.activity.gripSampleIndex++;
                owner.activity.scheduleGripHold();
            } else {// 这里表示3次采样均已完成
                AssesActivity.assessing = false;
                owner.activity.countdownLayout.setVisibility(View.INVISIBLE);
                // Resetting the index lets a later grip phase start again from sample 1.
                owner.activity.gripSampleIndex = 0;
                owner.activity.staminaSample3 = owner.activity.getPeakDurationSeconds();
                owner.activity.gripSample3 = owner.activity.getPeakPressure();
                owner.activity.showExplosivePrompt();
                // The list is cleared after sample 3 is read, so the explosive phase starts with
                // no grip readings.
                owner.activity.pressureList.clear();
            }
        } else if (owner.activity.currentState == AssesActivity.stateExplosiveRelax) {
            // This uses the same three-round scheme as grip, but reads the peak rate instead of
            // pressure and duration.
            if (owner.activity.explosiveSampleIndex < 2) {
                switch (owner.activity.explosiveSampleIndex) {
                    case 0 :
                        AssesActivity.assessing = false;
                        owner.activity.explosiveSample1 = owner.activity.getPeakRate();
                        owner.activity.pressureList.clear();
                        break;
                    case 1 :
                        AssesActivity.assessing = false;
                        owner.activity.explosiveSample2 = owner.activity.getPeakRate();
                        owner.activity.pressureList.clear();
                        break;
                    default :
                        break;
                }

                owner.activity.explosiveSampleIndex++;
                owner.activity.scheduleExplosiveSqueeze();
            } else {
                AssesActivity.assessing = false;
                owner.activity.countdownLayout.setVisibility(View.INVISIBLE);
                owner.activity.explosiveSampleIndex = 0;
                owner.activity.explosiveSample3 = owner.activity.getPeakRate();
                // All three explosive samples are stored before finishAssessment runs.
                owner.activity.finishAssessment();
            }
        } else if (owner.activity.currentState == AssesActivity.stateExplosiveSqueeze) {
            // A finished squeeze countdown leads to its relax step.
            owner.activity.startExplosiveRelax();
        }
    }
}
