/*
 * Tests the assessment flow on a paused looper. The intro pages must lead to pairing, or to the
 * assessment once linked. A full six-trial assessment plays scripted device readings and checks
 * the result extras and the result screen's bars. The exit dialog must keep or close the screen,
 * and the music volume is muted during the assessment and restored after. trial() and until()
 * share the assess field and move the clock in small steps, so each reading lands at a set offset
 * from the prompt that asked for it.
 */
package com.galledex.kegeler.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.AssesActivity;
import com.galledex.kegeler.activity.AssessIntroPageActivity1;
import com.galledex.kegeler.activity.AssessIntroPageActivity2;
import com.galledex.kegeler.activity.AssessResultActivity;
import com.galledex.kegeler.activity.ConnectDiloagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The app's own classes are instrumented so that the readings' System.currentTimeMillis follows the host's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galledex.kegeler.activity")
public class AssessmentTest extends AssessHost {
    /**
     * Set by the scripted-assessment test before trial() reads the countdown text from it.
     */
    private AssesActivity assess;

    @Test
    public void introLeadsToPairingThenToTheAssessment() {
        Activity page1 = Robolectric.buildActivity(AssessIntroPageActivity1.class).setup().get();
        page1.findViewById(R.id.tv_activity_assess_introduce1_next_button).performClick();
        assertEquals(AssessIntroPageActivity2.class.getName(), next(page1).getComponent().getClassName());
        assertTrue(page1.isFinishing());

        Activity page2 = Robolectric.buildActivity(AssessIntroPageActivity2.class).setup().get();
        page2.findViewById(R.id.tv_activity_assess_introduce2_next_button).performClick();
        Intent pairing = next(page2);
        assertEquals(ConnectDiloagActivity.class.getName(), pairing.getComponent().getClassName());
        // Before any link, page 2 must open pairing with SOURCE_5. After connect(), the same
        // button opens AssesActivity.
        assertEquals(ConnectDiloagActivity.SOURCE_5, pairing.getIntExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, 0));

        connect();
        page2 = Robolectric.buildActivity(AssessIntroPageActivity2.class).setup().get();
        page2.findViewById(R.id.tv_activity_assess_introduce2_next_button).performClick();
        assertEquals(AssesActivity.class.getName(), next(page2).getComponent().getClassName());
    }

    /**
     * Three grip trials (hold 5 s, relax 3 s) and three explosive ones (squeeze 3 s, relax 3 s); the
     * device gives known readings after each prompt, and the scores follow the rules by hand (raw r
     * reads as r*1000/255).
     */
    @Test
    public void knownPressureCurveGivesTheRulesScores() {
        connect();
        assess = Robolectric.buildActivity(AssesActivity.class).setup().get();
        assess.findViewById(R.id.imageView_activity_assess_start_button).performClick();
        String hold = assess.getString(R.string.assess_hold);
        String fast = assess.getString(R.string.assess_fast);
        // grip 1: peak 400 at 1.5 s, first below 70% at 6 s -> stamina 4.5
        trial(hold, 500, 51, 1500, 102, 2500, 102, 3500, 90, 4500, 80, 6000, 60);
        // grip 2: peak 600 at 1 s, never below 70% -> the last reading, 1.9 s after the peak
        trial(hold, 500, 100, 1000, 153, 2900, 130);
        // grip 3: peak 1000, never below 70% -> the last reading, 6 s after the peak
        trial(hold, 500, 51, 1500, 255, 2500, 230, 4500, 220, 7500, 200);
        // explosive: 1000 in 1 s -> 1000; 800 in 2 s -> 400; the peak first (800) -> 800
        trial(fast, 500, 51, 1500, 255);
        trial(fast, 500, 102, 1500, 150, 2500, 204);
        // The first reading, raw 204, gives 204*1000/255 = 800, and the later 100 gives 392, so
        // the peak is the first value.
        trial(fast, 500, 204, 1500, 100);
        // Waits up to 3000 × 10 ms = 30 s of clock time for the move to the result screen.
        until(() -> shadowOf(assess).peekNextStartedActivity() != null);

        Intent result = next(assess);
        assertEquals(AssessResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(666, result.getIntExtra("grip", -1));       // (400 + 600 + 1000) / 3
        assertEquals(733, result.getIntExtra("explosive", -1));  // (1000 + 400 + 800) / 3
        assertEquals(4, result.getIntExtra("stamina", -1));      // (4.5 + 1.9 + 6) / 3
        assertEquals(61, result.getIntExtra("overall", -1));     // (733/4000 + 666/800 + 4/5) / 3, rounded
        // The device's command log must hold exactly six "command 3" and six "command 1", the same
        // count as the trials.
        assertEquals(6, Collections.frequency(device.commands(), "command 3"));
        assertEquals(6, Collections.frequency(device.commands(), "command 1"));

        AssessResultActivity screen = Robolectric.buildActivity(AssessResultActivity.class, result).setup().get();
        assertEquals("61", text(screen, R.id.tv_activity_assess_result_overall));
        // The bars show the scores as a fraction of each maximum: 666/800 = 0.8325 gives 83,
        // 733/4000 = 0.183 gives 18, and stamina 4/5 gives 80.
        assertEquals(83, ((ProgressBar) screen.findViewById(R.id.progressBar_activity_assess_result_grip)).getProgress());
        assertEquals(18, ((ProgressBar) screen.findViewById(R.id.progressBar_activity_assess_result_explosive)).getProgress());
        assertEquals(80, ((ProgressBar) screen.findViewById(R.id.progressBar_activity_assess_result_stamina)).getProgress());
        screen.findViewById(R.id.button_activity_assess_result_start_exercise).performClick();
        assertTrue(screen.isFinishing());
        // Starting the exercise must close both the result screen and the assessment under it.
        assertTrue(assess.isFinishing());
    }

    /**
     * The volume is set to 7 first, and the assessment must mute it to 0 on setup and restore 7
     * when destroyed. The back key and the header's left button both open the exit dialog. Its
     * right button only closes the dialog, and its left button finishes the screen.
     */
    @Test
    public void exitDialogStaysOrLeavesAndTheMutedVolumeComesBack() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ActivityController<AssesActivity> controller = Robolectric.buildActivity(AssesActivity.class).setup();
        AssesActivity assess = controller.get();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assess.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_exit_assess_right_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(assess.isFinishing());
        assess.findViewById(R.id.tv_common_activity_header_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exit_assess_left_button).performClick();
        assertTrue(assess.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Waits for the trial's prompt, then sends the readings (ms after it, raw value) at their time. */
    private void trial(String prompt, int... readings) {
        // Waits for the prompt to go away first, so the last trial's prompt, if still showing, is
        // not taken as this trial's start.
        until(() -> !prompt.equals(text(assess, R.id.tv_activity_assess_countdown_text)));
        until(() -> prompt.equals(text(assess, R.id.tv_activity_assess_countdown_text)));
        // Offsets count from the moment the prompt appeared, give or take the 10 ms step of
        // until().
        long start = SystemClock.uptimeMillis();
        // The readings come as pairs of offset and raw value, and the offsets must rise.
        for (int i = 0; i < readings.length; i += 2) {
            // Moves the clock only by the time left before this reading's offset, so earlier waits
            // are not counted twice.
            advance(start + readings[i] - SystemClock.uptimeMillis());
            device.press(readings[i + 1]);
            // Runs the tasks that the press posted, without moving the clock.
            idle();
        }
    }

    /**
     * Moves the clock in 10 ms steps, up to 30 s in all, and fails if the condition still does not
     * hold.
     */
    private static void until(BooleanSupplier condition) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            advance(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
