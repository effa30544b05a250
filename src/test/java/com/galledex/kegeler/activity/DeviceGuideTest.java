/*
 * Tests two guide screens on a paused main looper. The first test checks that
 * PrepareBeforeUseActivity's page dots follow the ViewPager and that its next-step button leads to
 * MainActivity. The second test times FindMuscleActivity's image animation frame by frame. It then
 * checks that the screen's button opens pairing with SOURCE_4 while no device is linked, and opens
 * the preparation guide after ApplicationManager has connected the stub device.
 */
package com.galledex.kegeler.activity;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.stub.device.KegelerDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceGuideTest {

    /**
     * Moves the looper's clock forward by ms and runs every task due by then.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void prepareGuideMarksThePageShownAndEndsOnTheMainScreen() {
        PrepareBeforeUseActivity guide = Robolectric.buildActivity(PrepareBeforeUseActivity.class).setup().get();
        // In this row of dots, the disabled one marks the current page: dot 0 starts out disabled,
        // and after paging to item 2, dot 2 is the disabled one.
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
        assertFalse(dots.getChildAt(0).isEnabled());
        ((ViewPager) guide.findViewById(R.id.viewpager_activity_prepare_guide)).setCurrentItem(2);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(2).isEnabled());
        guide.findViewById(R.id.tv_prepare_guide_next_step).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void findMuscleAnimatesItsSceneAndItsButtonNeedsTheLink() {
        // Resets the AppSettings singleton so that a device paired in an earlier test is not
        // linked again.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        KegelerDevice device = KegelerDevice.install();
        FindMuscleActivity screen = Robolectric.buildActivity(FindMuscleActivity.class).setup().get();
        ImageView scene = (ImageView) screen.findViewById(R.id.iv2);
        // The waits add up: jin2 shows at 150 ms, song1 at 650 ms and song2 at 800 ms, and the
        // later 450 ms step brings jin1 back at 1250 ms.
        int[] frames = {R.mipmap.jin2, R.mipmap.song1, R.mipmap.song2};
        int[] waits = {150, 500, 150};
        for (int i = 0; i < frames.length; i++) {
            idle(waits[i]);
            assertEquals(frames[i], shadowOf(scene.getDrawable()).getCreatedFromResId());
        }
        idle(450);
        assertEquals(R.mipmap.jin1, shadowOf(scene.getDrawable()).getCreatedFromResId());

        // No link exists yet, so the button must open pairing with SOURCE_4.
        screen.findViewById(R.id.tv_how_exercise_activity_find_musle).performClick();
        assertEquals(ConnectDiloagActivity.SOURCE_4, shadowOf(screen).getNextStartedActivity()
                .getIntExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, 0));
        ApplicationManager.getInstance().connect(device.address());
        // Runs the posted connect tasks so that the link is up before the second click.
        idle(0);
        screen.findViewById(R.id.tv_how_exercise_activity_find_musle).performClick();
        assertEquals(PrepareBeforeUseActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
