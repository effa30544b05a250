/*
 * Tests the course tab of the main screen with a server on a free port and the device in range.
 * openTab() builds MainActivity, takes the view of its CourseFragment and clears any started
 * activities, so click() returns only what its own tap started. The tests cover the participant
 * counts loaded from the server, the link toggle and battery bar, and the massage modes whose
 * pulses come from a timer thread. They also cover the tiles that need a link before a game opens.
 * link() and linked() block until the service's first battery query reaches the device.
 */
package com.galledex.kegeler.course;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.ConnectDiloagActivity;
import com.galledex.kegeler.activity.FishActivity;
import com.galledex.kegeler.activity.MainActivity;
import com.galledex.kegeler.activity.PrepareBeforeUseActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest extends DeviceHost {
    private StubServer server;
    private MainActivity main;
    private View tab;

    @Before
    public void startServer() {
        // Port 0 lets the system pick a free port.
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CourseFragment) {
                tab = fragment.getView();
            }
        }
        shadowOf(main).clearNextStartedActivities();
    }

    private Intent click(int id) {
        tab.findViewById(id).performClick();
        idle(0);
        // Returns null when the tap started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Waits for the device to get the command from the massage timer. */
    private boolean arrives(String command) throws InterruptedException {
        // Polls for about ten seconds. The commands come from a timer thread, so sleeping, rather
        // than idling the looper, is what lets them arrive.
        for (int i = 0; i < 500 && !device.commands().contains(command); i++) {
            Thread.sleep(20);
        }
        return device.commands().contains(command);
    }

    @Test
    public void showsHowManyPeopleTookPart() throws Exception {
        // Three starts: one in mode "1" and two in mode "2" by different users, so the labels
        // below read 1 and 2.
        server.state.gameStarts.add(Map.of("userName", "ann", "mode", "1"));
        server.state.gameStarts.add(Map.of("userName", "bea", "mode", "2"));
        server.state.gameStarts.add(Map.of("userName", "ann", "mode", "2"));
        openTab();
        TextView fishing = (TextView) tab.findViewById(R.id.feel_the_tightne_people);
        // The counts arrive from the server off the main thread. The loop keeps idling the looper
        // until the first label has text or about ten seconds pass.
        for (int i = 0; i < 500 && fishing.getText().length() == 0; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals("1 people joined", fishing.getText().toString());
        assertEquals("2 people joined", ((TextView) tab.findViewById(R.id.pelvic_floor_people)).getText().toString());
        assertEquals("2 people joined", ((TextView) tab.findViewById(R.id.feel_the_tightness_people)).getText().toString());
    }

    @Test
    public void toggleOpensPairingShowsBatteryUnlinksAndLinksAgain() throws Exception {
        openTab();
        Intent pairing = click(R.id.tb_exercise);
        assertEquals(ConnectDiloagActivity.class.getName(), pairing.getComponent().getClassName());
        // Without a link, the toggle opens pairing and tags the start with SOURCE_3; the plan tile
        // below uses SOURCE_1.
        assertEquals(ConnectDiloagActivity.SOURCE_3, pairing.getIntExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, 0));

        link();
        ProgressBar battery = (ProgressBar) tab.findViewById(R.id.title_bar_change_battery);
        assertEquals(View.VISIBLE, battery.getVisibility());
        device.setBattery(50);
        idle(0);
        // A battery report of 50 sets the bar to 55.
        assertEquals(55, battery.getProgress());

        click(R.id.tb_exercise);
        // Five seconds of looper time let the unlink complete. Afterwards the battery bar is
        // hidden, and isInitiativeOff() reads false until the next link sets it true.
        idle(5000);
        assertFalse(device.isConnected());
        assertFalse(AppSettings.getInstance().isInitiativeOff());
        assertEquals(View.GONE, battery.getVisibility());
        link();
        assertTrue(AppSettings.getInstance().isInitiativeOff());
        assertEquals(View.VISIBLE, battery.getVisibility());
    }

    @Test
    public void massageModesPulseUntilTappedAgainOrTheLinkIsLost() throws Exception {
        openTab();
        link();
        click(R.id.rela_title);
        // The expected first pulse for each of the four modes, in the same order as modes.
        String[] firstPulse = {"pulse 600 130", "pulse 600 78", "pulse 500 130", "pulse 600 104"};
        int[] modes = {R.id.rb_massage_mode1, R.id.rb_massage_mode2, R.id.rb_massage_mode3, R.id.rb_massage_mode4};
        for (int i = 0; i < modes.length; i++) {
            click(modes[i]);
            assertTrue(firstPulse[i], arrives(firstPulse[i]));
        }
        // Tapping the selected mode again stops it: the command count stays the same across a
        // further 600 ms.
        click(R.id.rb_massage_mode4);
        Thread.sleep(600);
        int sent = device.commands().size();
        Thread.sleep(600);
        assertEquals(sent, device.commands().size());

        click(R.id.rb_massage_mode1);
        assertTrue(arrives("pulse 600 130"));
        // A lost link held for 4000 ms, past the disconnect report, also stops the pulses; once
        // the device returns, no new commands are sent.
        device.goAway();
        idle(4000);
        linked(device::comeBack);
        assertTrue(device.isConnected());
        Thread.sleep(600);
        sent = device.commands().size();
        Thread.sleep(600);
        assertEquals(sent, device.commands().size());
    }

    @Test
    public void tilesOpenTheirScreensAndGamesNeedTheLink() throws Exception {
        // The zh-rCN qualifiers give this run Chinese resources and locale.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        openTab();
        assertEquals(PrepareBeforeUseActivity.class.getName(),
                click(R.id.rela_feel_the_tightness).getComponent().getClassName());
        Intent pairing = click(R.id.rela_feel_the_tightne_plan);
        // Without a link, the plan tile opens pairing with SOURCE_1 instead of the game.
        assertEquals(ConnectDiloagActivity.SOURCE_1, pairing.getIntExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, 0));
        link();
        assertEquals(FishActivity.class.getName(), click(R.id.rela_feel_the_tightne_plan).getComponent().getClassName());
        // The game start reaches the server from another thread, so the loop waits up to about ten
        // seconds for it.
        for (int i = 0; i < 500 && server.state.gameStarts.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, server.state.gameStartCount("2"));
    }
}
