/*
 * Tests the game screens and the ways into them. These are the lesson hall's three buttons and the
 * main tabs' exercise popup menu, both of which either open pairing or open a game depending on
 * the link. While a game runs, the test checks that a device press reaches the GameEngine stub as
 * a scaled pressure, that link loss is reported to the engine and that a finish broadcast closes
 * the screen. It also checks the static FishActivity.instance and WeightLiftingActivity.handler.
 * The GAMES list is indexed in step with the button, icon and source arrays, so its order must
 * match theirs.
 */
package com.galledex.kegeler.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.jni.JniHelper;
import com.galledex.kegeler.stub.device.KegelerDevice;
import com.galledex.kegeler.stub.engine.GameEngine;
import com.galledex.kegeler.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Every test that opens a game screen lives here: the engine's native library loads once a sandbox. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {
    /**
     * The order must match the hall's option buttons 1 to 3 and the menu icons fishing,
     * aoxiangguan and weightlifting.
     */
    private static final List<Class<? extends Activity>> GAMES =
            Arrays.asList(FishActivity.class, CatFlyActivity.class, WeightLiftingActivity.class);

    @Test
    public void hallOpensEachGame() {
        PrivateLessonHallActivity hall = Robolectric.buildActivity(PrivateLessonHallActivity.class).setup().get();
        int[] buttons = {R.id.button_activity_private_lesson_mall_option1,
                R.id.button_activity_private_lesson_mall_option2, R.id.button_activity_private_lesson_mall_option3};
        for (int i = 0; i < buttons.length; i++) {
            // Clears the flag before each click, so the check after the click proves that this
            // click set it.
            AppSettings.getInstance().setGameCompetitiveExit(false);
            hall.findViewById(buttons[i]).performClick();
            assertEquals(GAMES.get(i).getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
            assertTrue(AppSettings.getInstance().isGameCompetitiveExit());
        }
    }

    /**
     * raw goes up by one per game (51, 52, 53), so one game's pressure never matches the one
     * before it. With integer division, 51*1000/255 = 200, 52 gives 203 and 53 gives 207.
     */
    @Test
    public void gameGetsDevicePressureAndLinkLossThenClosesOnFinishBroadcast() {
        KegelerDevice device = KegelerDevice.install();
        int raw = 50;
        for (Class<? extends Activity> game : GAMES) {
            ApplicationManager.getInstance().connect(device.address());
            idle(0);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(game).setup();
            Activity activity = controller.get();
            assertTrue((activity.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
            // Marks the engine as connected first, so the later check that it became disconnected
            // means something.
            JniHelper.connectState(true);
            int count = GameEngine.pressureCount();

            device.press(++raw);
            idle(0);
            assertEquals(raw * 1000 / 255, GameEngine.lastPressure());
            assertEquals(count + 1, GameEngine.pressureCount());
            device.goAway();
            // Four seconds after the device goes away, the engine must have been told the link is
            // lost. comeBack then restores the device for the next game's connect.
            idle(4000);
            assertFalse(GameEngine.connected());
            device.comeBack();
            assertFalse(activity.isFinishing());
            // The same FishActivity.ACTION_FINISH broadcast must close each of the three games.
            activity.sendBroadcast(new Intent(FishActivity.ACTION_FINISH));
            idle(0);
            assertTrue(game.getSimpleName(), activity.isFinishing());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void openedGamesAreKnownAndTheWeightLiftingOneClosesOnItsMessage() {
        FishActivity fish = Robolectric.buildActivity(FishActivity.class).setup().get();
        assertSame(fish, FishActivity.instance);
        WeightLiftingActivity weight = Robolectric.buildActivity(WeightLiftingActivity.class).setup().get();
        // The static handler finishes the weight-lifting screen when it gets REQUEST_CODE, once
        // the looper runs.
        WeightLiftingActivity.handler.sendEmptyMessage(WeightLiftingActivity.REQUEST_CODE);
        idle(0);
        assertTrue(weight.isFinishing());
    }

    /**
     * Before any link, each menu icon must open pairing with sources 6, 7 and 8. After the link,
     * the same icons must open the games. Each game start is reported to the stub server under the
     * stored user name.
     */
    @Test
    public void gameMenuOpensPairingUntilLinkedThenReportsTheStart() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            KegelerDevice device = KegelerDevice.install();
            AppSettings.getInstance().setTuristasUsername("ann");
            Activity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            // Drops whatever MainTabActivity started during setup, so pickGame reads only the
            // intent its click started.
            shadowOf(tabs).clearNextStartedActivities();
            int[] icons = {R.id.iv_fishing, R.id.iv_aoxiangguan, R.id.iv_weightlifting};
            int[] sources = {ConnectDiloagActivity.SOURCE_6, ConnectDiloagActivity.SOURCE_7, ConnectDiloagActivity.SOURCE_8};
            for (int i = 0; i < icons.length; i++) {
                Intent pairing = pickGame(tabs, icons[i]);
                assertEquals(ConnectDiloagActivity.class.getName(), pairing.getComponent().getClassName());
                assertEquals(sources[i], pairing.getIntExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, 0));
            }

            ApplicationManager.getInstance().connect(device.address());
            idle(0);
            for (int i = 0; i < icons.length; i++) {
                AppSettings.getInstance().setGameCompetitiveExit(false);
                assertEquals(GAMES.get(i).getName(), pickGame(tabs, icons[i]).getComponent().getClassName());
                assertTrue(AppSettings.getInstance().isGameCompetitiveExit());
            }
            // The server records the reports on its own thread, so this polls real time for up to
            // 100 × 20 ms = 2 s until three have arrived.
            for (int i = 0; i < 100 && server.state.gameStarts.size() < 3; i++) {
                Thread.sleep(20);
            }
            assertEquals("ann", server.state.gameStarts.get(0).get("userName"));
            assertEquals(3, server.state.gameStartCount("1"));
        } finally {
            server.stop();
        }
    }

    /**
     * Opens the exercise popup, clicks the icon inside the latest popup window's content, runs the
     * posted tasks and then takes the started intent off the queue.
     */
    private static Intent pickGame(Activity tabs, int icon) {
        tabs.findViewById(R.id.iv_fragment_exercise_open_exercise).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(icon).performClick();
        idle(0);
        return shadowOf(tabs).getNextStartedActivity();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
