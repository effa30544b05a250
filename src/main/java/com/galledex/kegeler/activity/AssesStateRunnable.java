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
        if (owner.activity.currentState == AssesActivity.stateGripping) {
            AssesActivity.assessing = true;
            owner.activity.schedulePhaseC();
        } else if (owner.activity.currentState == AssesActivity.stateReady) {
            owner.activity.startExplosivePhase();
        } else if (owner.activity.currentState == AssesActivity.stateDone) {
            owner.activity.beginAssessing();
        } else if (owner.activity.currentState == AssesActivity.stateRelaxing) {
            if (owner.activity.pressureIndex < 2) {// 共采样3次
                switch (owner.activity.pressureIndex) {
                    case 0:
                        AssesActivity.assessing = false;
                        owner.activity.gripSample1 = owner.activity.getPeakPressure();
                        owner.activity.staminaSample1 = owner.activity.getPeakDurationSeconds();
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
                owner.activity.pressureIndex++;
                owner.activity.schedulePhaseC();
            } else {// 这里表示3次采样均已完成
                AssesActivity.assessing = false;
                owner.activity.countdownLayout.setVisibility(View.INVISIBLE);
                owner.activity.pressureIndex = 0;
                owner.activity.staminaSample3 = owner.activity.getPeakDurationSeconds();
                owner.activity.gripSample3 = owner.activity.getPeakPressure();
                owner.activity.showExplosivePrompt();
                owner.activity.pressureList.clear();
            }
        } else if (owner.activity.currentState == AssesActivity.stateExplosive) {
            if (owner.activity.counter < 2) {
                switch (owner.activity.counter) {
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

                owner.activity.counter++;
                owner.activity.scheduleCountdownEnd();
            } else {
                AssesActivity.assessing = false;
                owner.activity.countdownLayout.setVisibility(View.INVISIBLE);
                owner.activity.counter = 0;
                owner.activity.explosiveSample3 = owner.activity.getPeakRate();
                owner.activity.finishAssessment();
            }
        } else if (owner.activity.currentState == AssesActivity.stateCountdownEnd) {
            owner.activity.schedulePhaseD();
        }
    }
}
