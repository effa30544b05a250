/*
 * Decides where to go after a successful pairing, based on the startSource value that
 * ConnectDiloagActivity was opened with. Some sources only finish the dialog activity, and some
 * open another screen and then finish. The game sources set an exit flag in AppSettings, report
 * the username, token, getImei value and a mode through EventReporter, and start the game without
 * calling finish. The receiver has already called finish before posting this runnable, so every
 * branch leaves the dialog activity closing, and the finish calls here only repeat it.
 */
package com.galledex.kegeler.activity;

import android.content.Intent;
import android.util.Log;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.util.EventReporter;

class ConnectPairRunnable implements Runnable {

    final ConnectPairReceiver receiver;

    ConnectPairRunnable(final ConnectPairReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // The sources are checked one by one against the ConnectDiloagActivity constants. A value
        // that matches none of them runs no branch, so only the receiver's earlier finish takes
        // effect.
        if (receiver.activity.startSource == ConnectDiloagActivity.SOURCE_3) {
            receiver.activity.finish();
        } else if (receiver.activity.startSource == ConnectDiloagActivity.SOURCE_2) {
            // SOURCE_2 opens PrivateLessonHallActivity using the activity's stored context.
            Intent intent = new Intent(receiver.activity.context, PrivateLessonHallActivity.class);
            receiver.activity.startActivity(intent);
            receiver.activity.finish();
        } else if (receiver.activity.startSource == ConnectDiloagActivity.SOURCE_1) {
            // The personal-exit flag is set before the report and the game launch. Both personal
            // branches, SOURCE_1 and SOURCE_10, report mode 2, while the branches that set
            // setGameCompetitiveExit report mode 1.
            AppSettings.getInstance().setGamePersonalExit(true);
            String username = AppSettings.getInstance().getCurrentUsername();
            String token = AppSettings.getInstance().getToken();
            String gid = ApplicationManager.getImei();
            String mode = String.valueOf(2);
            EventReporter.report(receiver.activity, username, token, gid, mode);
            Intent intent = new Intent(receiver.activity.context, FishActivity.class);
            receiver.activity.startActivity(intent);
        } else if (receiver.activity.startSource == ConnectDiloagActivity.SOURCE_4) {
            receiver.activity.finish();
        } else if (receiver.activity.startSource == ConnectDiloagActivity.SOURCE_5) {

            // SOURCE_5 continues to AssesActivity and closes the dialog activity.
            Intent intent = new Intent(receiver.activity.context, AssesActivity.class);
            receiver.activity.startActivity(intent);
            receiver.activity.finish();

        } else if (receiver.activity.startSource == ConnectDiloagActivity.SOURCE_6) {
            // SOURCE_6, SOURCE_7 and SOURCE_8 send the same report with mode 1. They differ only
            // in the game started: FishActivity, CatFlyActivity or WeightLiftingActivity.
            AppSettings.getInstance().setGameCompetitiveExit(true);
            String username = AppSettings.getInstance().getCurrentUsername();
            String token = AppSettings.getInstance().getToken();
            String gid = ApplicationManager.getImei();
            String mode = String.valueOf(1);
            EventReporter.report(receiver.activity, username, token, gid, mode);
            Intent intent = new Intent(receiver.activity.context, FishActivity.class);
            receiver.activity.startActivity(intent);
        }else if (receiver.activity.startSource == ConnectDiloagActivity.SOURCE_7) {
            AppSettings.getInstance().setGameCompetitiveExit(true);
            Log.e("xxxx","sfvsdfbfgbf");
            String username = AppSettings.getInstance().getCurrentUsername();
            String token = AppSettings.getInstance().getToken();
            String gid = ApplicationManager.getImei();
            String mode = String.valueOf(1);
            EventReporter.report(receiver.activity, username, token, gid, mode);
            Intent intent = new Intent(receiver.activity.context, CatFlyActivity.class);
            receiver.activity.startActivity(intent);
        }else if (receiver.activity.startSource == ConnectDiloagActivity.SOURCE_8) {
            AppSettings.getInstance().setGameCompetitiveExit(true);

            // Here the intent is built before the report. The order has no effect, since the
            // intent is only used by startActivity afterwards.
            Intent intent = new Intent(receiver.activity.context, WeightLiftingActivity.class);
            String username = AppSettings.getInstance().getCurrentUsername();
            String token = AppSettings.getInstance().getToken();
            String gid = ApplicationManager.getImei();
            String mode = String.valueOf(1);
            EventReporter.report(receiver.activity, username, token, gid, mode);
            receiver.activity.startActivity(intent);

        }else if (receiver.activity.startSource == ConnectDiloagActivity.SOURCE_10) {
            // SOURCE_10 starts the same WeightLiftingActivity as SOURCE_8, but sets
            // setGamePersonalExit and reports mode 2.
            AppSettings.getInstance().setGamePersonalExit(true);
            Intent intent = new Intent(receiver.activity.context, WeightLiftingActivity.class);
            String username = AppSettings.getInstance().getCurrentUsername();
            String token = AppSettings.getInstance().getToken();
            String gid = ApplicationManager.getImei();
            String mode = String.valueOf(2);
            EventReporter.report(receiver.activity, username, token, gid, mode);
            receiver.activity.startActivity(intent);

        }


        else if (receiver.activity.startSource == ConnectDiloagActivity.SOURCE_9) {
            // 中途关闭dialog标志
            receiver.activity.finish();
        }
    }
}
