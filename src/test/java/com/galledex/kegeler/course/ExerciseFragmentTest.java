/*
 * Tests the exercise tab shown by MainTabActivity, using DeviceHost's device and link helpers.
 * openTab() builds the host and returns the first activity it started. click() taps a view under a
 * given root, runs the looper and returns what that tap started, so each test reads the intents in
 * order. The tests cover the questionnaire that opens only once, the link toggle with and without
 * a bound service, and the login prompt for games. They also cover a massage screen whose pulses
 * stop once the link is lost.
 */
package com.galledex.kegeler.course;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.galledex.kegeler.ApplicationManager;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.BearQuestionnaireActivity;
import com.galledex.kegeler.activity.ConnectDiloagActivity;
import com.galledex.kegeler.activity.LoginActivity;
import com.galledex.kegeler.activity.MainTabActivity;
import com.galledex.kegeler.activity.MassageActivity;
import com.galledex.kegeler.core.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFragmentTest extends DeviceHost {
    private MainTabActivity host;

    private Intent openTab() {
        host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        return shadowOf(host).getNextStartedActivity();
    }

    private Intent click(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void firstVisitOpensTheQuestionnaireOnce() {
        // The questionnaire opens on the first build only; a second host built in the same test
        // starts nothing.
        assertEquals(BearQuestionnaireActivity.class.getName(), openTab().getComponent().getClassName());
        assertNull(openTab());
    }

    @Test
    public void toggleOpensPairingShowsBatteryAndUnlinks() throws Exception {
        openTab();
        View root = host.getWindow().getDecorView();
        assertEquals(ConnectDiloagActivity.class.getName(), click(root, R.id.tb_exercise).getComponent().getClassName());
        link();
        device.setBattery(60);
        idle(0);
        // A battery report of 60 shows as 64 on the bar.
        assertEquals(64, ((ProgressBar) root.findViewById(R.id.title_bar_change_battery)).getProgress());
        click(root, R.id.tb_exercise);
        // Five seconds of looper time let the unlink finish before the device and the setting are
        // checked.
        idle(5000);
        assertFalse(device.isConnected());
        assertFalse(AppSettings.getInstance().isInitiativeOff());
    }

    @Test
    public void toggleBeforeTheServiceIsBoundOpensPairingAndTurnsOffAgain() {
        openTab();
        // Clearing the field makes the fragment behave as if no service were bound yet.
        ReflectionHelpers.setField(ApplicationManager.getInstance(), "bluetoothService", null);
        View root = host.getWindow().getDecorView();
        assertEquals(ConnectDiloagActivity.class.getName(), click(root, R.id.tb_exercise).getComponent().getClassName());
        // The second tap turns the toggle off again and starts nothing.
        assertNull(click(root, R.id.tb_exercise));
    }

    @Test
    public void gamesWithoutAUsernameAskToLogIn() {
        openTab();
        click(host.getWindow().getDecorView(), R.id.iv_fragment_exercise_open_exercise);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Intent login = click(dialog.getWindow().getDecorView(), R.id.tv_dialog_no_username_left_button);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void massageScreenPulsesUntilTheLinkIsLost() throws Exception {
        openTab();
        // The tile's intent is fed to a newly built MassageActivity, since Robolectric only
        // records started activities and does not create them.
        Intent intent = click(host.getWindow().getDecorView(), R.id.iv_fragment_exercise_massage);
        MassageActivity massage = Robolectric.buildActivity(MassageActivity.class, intent).setup().get();
        link();
        massage.findViewById(R.id.rb_massage_mode3).performClick();
        // Mode 3 sends "pulse 500 130" first and "pulse 100 0" later, so waiting for the later one
        // means both have been sent.
        for (int i = 0; i < 500 && !device.commands().contains("pulse 100 0"); i++) {
            Thread.sleep(20);
        }
        assertTrue(device.commands().contains("pulse 500 130"));
        assertTrue(device.commands().contains("pulse 100 0"));
        device.goAway();
        // Four seconds is past the point where a lost link gets reported. After the device
        // returns, a command count that holds steady for 600 ms shows the pulses have ended.
        idle(4000);
        linked(device::comeBack);
        assertTrue(device.isConnected());
        Thread.sleep(600);
        int sent = device.commands().size();
        Thread.sleep(600);
        assertEquals(sent, device.commands().size());
    }
}
