package com.galledex.kegeler.course;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import com.galledex.kegeler.stub.device.KegelerDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFragmentTest {
    private KegelerDevice device;
    private MainTabActivity host;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        device = KegelerDevice.install();
    }

    private Intent openTab() {
        host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        return shadowOf(host).getNextStartedActivity();
    }

    private Intent click(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
        return shadowOf(host).getNextStartedActivity();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void link() throws InterruptedException {
        linked(() -> ApplicationManager.getInstance().connect(device.address()));
    }

    /** Runs step, then waits for the battery query that the service's timer sends once linked, and its answer. */
    private void linked(Runnable step) throws InterruptedException {
        int queries = Collections.frequency(device.commands(), "battery?");
        step.run();
        idle(0);
        for (int i = 0; i < 500 && Collections.frequency(device.commands(), "battery?") == queries; i++) {
            Thread.sleep(20);
        }
        idle(0);
    }

    @Test
    public void firstVisitOpensTheQuestionnaireOnce() {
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
        assertEquals(64, ((ProgressBar) root.findViewById(R.id.title_bar_change_battery)).getProgress());
        click(root, R.id.tb_exercise);
        idle(5000);
        assertFalse(device.isConnected());
        assertFalse(AppSettings.getInstance().isInitiativeOff());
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
        Intent intent = click(host.getWindow().getDecorView(), R.id.iv_fragment_exercise_massage);
        MassageActivity massage = Robolectric.buildActivity(MassageActivity.class, intent).setup().get();
        link();
        massage.findViewById(R.id.rb_massage_mode3).performClick();
        for (int i = 0; i < 500 && !device.commands().contains("pulse 100 0"); i++) {
            Thread.sleep(20);
        }
        assertTrue(device.commands().contains("pulse 500 130"));
        assertTrue(device.commands().contains("pulse 100 0"));
        device.goAway();
        idle(4000);
        linked(device::comeBack);
        assertTrue(device.isConnected());
        Thread.sleep(600);
        int sent = device.commands().size();
        Thread.sleep(600);
        assertEquals(sent, device.commands().size());
    }
}
