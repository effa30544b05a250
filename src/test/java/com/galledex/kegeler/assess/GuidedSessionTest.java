/*
 * Drives the guided exercise screen with a linked device. The test taps start, lets simulated time
 * run through the count-down and both start dialogs, then feeds pressure readings a quarter second
 * apart. A round with no squeeze restarts, and a round with steady pressure ends in the tip
 * dialog, whose left button moves on to the next screen. A second test checks that the screen
 * mutes the music stream while it is shown and gives the earlier volume back once paused. press()
 * only counts toward a session after the start dialogs have been accepted, so it must come after
 * those clicks.
 */
package com.galledex.kegeler.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.View;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.HowDoActivity;
import com.galledex.kegeler.activity.HowExerciseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuidedSessionTest extends AssessHost {

    @Test
    public void sessionRestartsOnBadPressureAndEndsOnGood() {
        // The device is linked before the screen is built so that its readings reach the session
        // from the first one.
        connect();
        HowExerciseActivity how = Robolectric.buildActivity(HowExerciseActivity.class).setup().get();
        // Robolectric leaves the window GONE; a phone shows it, and only then does the chronometer tick
        how.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        how.findViewById(R.id.imageView_how_exercise_start_button).performClick();
        advance(5000); // count-down, "go", the intro clip, then the start dialog
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog2_how_exercise_right_button).performClick();

        press(0, 9000); // no squeeze in phase one: phase two ends in a restart
        // While a round runs, the start button stays unclickable; it turns clickable again only
        // once the final tip dialog shows.
        assertFalse(how.findViewById(R.id.imageView_how_exercise_start_button).isClickable());
        // 14000 ms at 250 ms per reading is 56 readings of 100, enough for the restarted round's
        // three phases and its closing one.
        press(100, 14000); // the restarted round passes its three phases and the final one
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip.findViewById(R.id.tv_dialog1_how_exercise_left_button));
        assertTrue(how.findViewById(R.id.imageView_how_exercise_start_button).isClickable());

        tip.findViewById(R.id.tv_dialog1_how_exercise_left_button).performClick();
        assertEquals(HowDoActivity.class.getName(),
                shadowOf(how).getNextStartedActivity().getComponent().getClassName());
        assertTrue(how.isFinishing());
    }

    @Test
    public void leavingTheScreenGivesTheMutedVolumeBack() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Seven is a non-zero starting volume, so the zero after setup shows the screen muted the
        // stream, and the seven after pause shows it restored the saved value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ActivityController<HowExerciseActivity> controller = Robolectric.buildActivity(HowExerciseActivity.class).setup();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.pause();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The device gives the raw reading every quarter second for the time given. */
    private void press(int raw, long ms) {
        // Sends one reading per 250 ms step, rounding up, so 9000 ms gives 36 readings. Idling
        // after each press delivers that reading's broadcasts before the clock moves on.
        for (long t = 0; t < ms; t += 250) {
            device.press(raw);
            idle();
            advance(250);
        }
    }
}
