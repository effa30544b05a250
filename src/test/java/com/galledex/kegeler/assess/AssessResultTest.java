/*
 * Tests the assessment result screen. result() opens it with given grip and explosive scores, plus
 * fixed stamina and overall values. The first test checks the level images at each threshold edge.
 * The second links the device through AssessHost.connect() and checks the recommended course: it
 * saves the levels straight away for a user without courses, asks first for a user with courses,
 * and reports both game starts to the stub server. The last test checks that without a device the
 * course opens pairing, and that assess-again closes the screen.
 */
package com.galledex.kegeler.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.AssessResultActivity;
import com.galledex.kegeler.activity.ConnectDiloagActivity;
import com.galledex.kegeler.activity.FishActivity;
import com.galledex.kegeler.activity.WeightLiftingActivity;
import com.galledex.kegeler.core.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AssessResultTest extends AssessHost {

    @Test
    public void levelImagesFollowTheThresholds() {
        // Each threshold is tried on both sides. Grip maps 79 to primary school, 80 and 99 to
        // junior high, 100 and 199 to high school and 200 to university. Explosive does the same
        // with 399, 400, 499, 500, 999 and 1000.
        int[] grips = {79, 80, 99, 100, 199, 200};
        int[] explosives = {399, 400, 499, 500, 999, 1000};
        int[] gripImages = {R.mipmap.levelinterface_primaryschool_normal, R.mipmap.levelinterface_juniorhigh_normal,
                R.mipmap.levelinterface_juniorhigh_normal, R.mipmap.levelinterface_highschool_normal,
                R.mipmap.levelinterface_highschool_normal, R.mipmap.levelinterface_university_normal};
        int[] explosiveImages = {R.mipmap.chooselevel_primary_normal, R.mipmap.chooselevel_junior_normal,
                R.mipmap.chooselevel_junior_normal, R.mipmap.chooselevel_senior_normal,
                R.mipmap.chooselevel_senior_normal, R.mipmap.chooselevel_college_normal};
        for (int i = 0; i < grips.length; i++) {
            AssessResultActivity screen = result(grips[i], explosives[i]);
            assertEquals("grip " + grips[i], gripImages[i], image(screen, R.id.weightlifting));
            assertEquals("explosive " + explosives[i], explosiveImages[i], image(screen, R.id.gofishing));
        }
    }

    /**
     * Runs with the zh-rCN resource qualifier, under which the recommended-course panel is
     * asserted visible.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void recommendedCourseSavesTheLevelsAndStartsItsGame() throws Exception {
        connect();
        AppSettings.getInstance().setTuristasUsername("guest-course");
        AssessResultActivity screen = result(150, 700);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linea_recommended_course).getVisibility());
        // a user without courses gets the levels saved without being asked
        screen.findViewById(R.id.weightlifting).performClick();
        // The save goes through the stub server on another thread, so the test polls until a
        // started activity appears.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(WeightLiftingActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // now the user has courses: asked first; cancel keeps them, confirm saves and starts fishing
        AssessResultActivity again = result(50, 1200);
        again.findViewById(R.id.gofishing).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Peek leaves the queue as it is, and a canceled dialog must have started nothing.
        assertEquals(null, shadowOf(again).peekNextStartedActivity());
        again.findViewById(R.id.gofishing).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(FishActivity.class.getName(), next(again).getComponent().getClassName());
        // The reports arrive in click order, so the weight-lifting start carries mode "2" and the
        // fishing start carries mode "3".
        await(() -> server.state.gameStarts.size() == 2);
        assertEquals("2", server.state.gameStarts.get(0).get("mode"));
        assertEquals("3", server.state.gameStarts.get(1).get("mode"));
    }

    /**
     * connect() is never called, so no device is linked here.
     */
    @Test
    public void withoutTheDeviceTheCourseOpensPairing() throws Exception {
        AssessResultActivity screen = result(90, 450);
        screen.findViewById(R.id.weightlifting).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pairing = next(screen);
        assertEquals(ConnectDiloagActivity.class.getName(), pairing.getComponent().getClassName());
        assertEquals(ConnectDiloagActivity.SOURCE_8, pairing.getIntExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, 0));
        AssessResultActivity again = result(90, 450);
        again.findViewById(R.id.button_activity_assess_result_assess_again).performClick();
        assertTrue(again.isFinishing());
    }

    /**
     * Stamina 2 and overall 40 stay fixed, because only grip and explosive decide what these tests
     * check.
     */
    private static AssessResultActivity result(int grip, int explosive) {
        Intent intent = new Intent().putExtra("grip", grip).putExtra("explosive", explosive)
                .putExtra("stamina", 2).putExtra("overall", 40);
        return Robolectric.buildActivity(AssessResultActivity.class, intent).setup().get();
    }

    /**
     * Gives the resource id that the view's drawable was made from, so the test can compare it
     * with the mipmap ids.
     */
    private static int image(AssessResultActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Takes the intent off the queue, unlike peekNextStartedActivity, so every call sees the next
     * one started.
     */
    private static Intent next(AssessResultActivity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
