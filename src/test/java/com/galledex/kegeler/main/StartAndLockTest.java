/*
 * Walks the first screens of the app: the launch screen's timed hand-off to the guide or the main
 * screen, the three-page guide, setting a gesture lock by drawing it twice, unlocking with it, and
 * the five first-use pages. Patterns are drawn with Ui.draw on a 3 by 3 grid whose cells are
 * numbered row * 3 + column, 0 to 8. A stored pattern is the string of its cell numbers, such as
 * 0125. Each test clears the AppSettings singleton first, so settings written in one test aren't
 * seen by the next.
 */
package com.galledex.kegeler.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.FirstUseActivity;
import com.galledex.kegeler.activity.GuideActivity;
import com.galledex.kegeler.activity.LaunchActivity;
import com.galledex.kegeler.activity.LockActivity;
import com.galledex.kegeler.activity.LockSetupActivity;
import com.galledex.kegeler.activity.MainActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: start, guide, gesture lock, first-use pages. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLockTest {

    @Before
    public void setUp() {
        Ui.freshSettings();
    }

    @Test
    public void guideButtonOpensMainAndLaterLaunchesSkipTheGuide() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Moves the main looper's clock on by 1.1 s, enough for the launch screen's delayed
        // hand-off to run; a first launch goes to the guide and the launch screen closes.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Ui.assertStarted(first, GuideActivity.class);
        assertTrue(first.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 2 is the last of three, where the button is pressed as a user reaching the end
        // would press it.
        pager.setCurrentItem(2);
        guide.findViewById(R.id.buttononclik).performClick();
        Ui.assertStarted(guide, MainActivity.class);
        assertTrue(guide.isFinishing());

        // Built in the same test, so it sees what finishing the guide stored and goes straight to
        // the main screen.
        LaunchActivity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Ui.assertStarted(second, MainActivity.class);
    }

    @Test
    public void setupStoresAPatternDrawnTwice() {
        LockSetupActivity setup = Robolectric.buildActivity(LockSetupActivity.class).setup().get();
        LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_pattern);
        Ui.draw(view, 0, 2, 5); // the straight move from 0 to 2 takes 1 as well
        // The first drawing is only held while the hint asks for the same pattern again.
        assertEquals(setup.getString(R.string.please_re_draw_lock_pattern), hint(setup));
        Ui.draw(view, 0, 1, 2, 5);
        // Both drawings give cells 0, 1, 2, 5, so they match and are stored as the string 0125
        // before the screen closes.
        assertEquals("0125", AppSettings.getInstance().getLockPsw());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void setupRejectsATooShortOrDifferentPattern() {
        LockSetupActivity setup = Robolectric.buildActivity(LockSetupActivity.class).setup().get();
        LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_pattern);
        View reset = setup.findViewById(R.id.tv_reset_lock);
        // Three cells are refused as too short; four, as drawn next, are taken as a first drawing.
        Ui.draw(view, 0, 1, 2);
        assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_too_short), hint(setup));
        Ui.draw(view, 0, 1, 2, 5);
        // 0, 3, 6, 7 runs down the left column and along the bottom, unlike 0, 1, 2, 5, so nothing
        // is stored and the reset link appears.
        Ui.draw(view, 0, 3, 6, 7);
        assertEquals(setup.getString(R.string.gesture_lock_not_match), hint(setup));
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertFalse(AppSettings.getInstance().hasLockPsw());
        // Reset returns to asking for a first drawing and hides itself again.
        reset.performClick();
        assertEquals(setup.getString(R.string.please_input_lock_pattern), hint(setup));
        assertEquals(View.GONE, reset.getVisibility());
    }

    @Test
    public void lockOpensMainOnlyOnTheStoredPattern() {
        AppSettings.getInstance().setLockPsw("0125");
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        LockPatternView view = (LockPatternView) lock.findViewById(R.id.lock_pattern);
        // A wrong pattern only shows an error toast, and the lock screen stays open for another
        // try.
        Ui.draw(view, 0, 3, 6, 7);
        assertEquals(lock.getString(R.string.lockpattern_error), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        Ui.draw(view, 0, 1, 2, 5);
        Ui.assertStarted(lock, MainActivity.class);
        // On the stored pattern the lock screen opens main, sets RESULT_OK for whoever started it,
        // and closes.
        assertEquals(LockActivity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void firstUsePagerShowsItsPagesAndSkipCloses() {
        FirstUseActivity firstUse = Robolectric.buildActivity(FirstUseActivity.class).setup().get();
        assertEquals(5, ((ViewPager) firstUse.findViewById(R.id.my_vp)).getAdapter().getCount());
        // The header's right text works as skip and closes the pages.
        firstUse.findViewById(R.id.tv_community_fragment_header_right).performClick();
        assertTrue(firstUse.isFinishing());
    }

    /**
     * Reads the prompt line that the setup screen changes after each drawing.
     */
    private static String hint(LockSetupActivity setup) {
        return ((TextView) setup.findViewById(R.id.tv_lock_hint)).getText().toString();
    }
}
