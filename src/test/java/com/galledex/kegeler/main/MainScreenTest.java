/*
 * Exercises the main screen and the older tab host: tab switching and fragment visibility, and the
 * two-press exit. It also covers the single login on a first launch in China, the tabs picked by
 * game exit flags, the update check and its dialog, and the location prompt on one device model.
 * Each test starts from fresh settings and a server on a free port reporting version 1.0.0; the
 * update tests raise that version to get a dialog. Those tests wait with Ui.waitFor until the
 * dialog or the install intent appears, then drive the dialog's buttons and read the started
 * intents.
 */
package com.galledex.kegeler.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.MainActivity;
import com.galledex.kegeler.activity.MainTabActivity;
import com.galledex.kegeler.activity.SettingActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.course.AthleticsFragment;
import com.galledex.kegeler.course.CourseFragment;
import com.galledex.kegeler.course.ExerciseFragment;
import com.galledex.kegeler.course.MineFragment;
import com.galledex.kegeler.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-6: the main screen, its update and its location prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() {
        Ui.freshSettings();
        server = StubServer.start(0);
        server.state.version = "1.0.0";
        AppSettings.getInstance().setLanguage(false); // the region an earlier run remembered
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabsShowTheirFragmentsAboveTheBarAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main, CourseFragment.class));
        // Runs the pending layout pass so the bar has a measured height to compare with.
        ShadowLooper.idleMainLooper();
        ViewGroup.MarginLayoutParams content = (ViewGroup.MarginLayoutParams) main.findViewById(R.id.layout_content).getLayoutParams();
        // The content sits above the bottom bar: its bottom margin equals the bar's height.
        assertEquals(main.findViewById(R.id.ii_bottom_group).getHeight(), content.bottomMargin);

        main.findViewById(R.id.main_tab_3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, MineFragment.class));
        assertFalse(shown(main, CourseFragment.class));
        main.findViewById(R.id.item_setting).performClick();
        Ui.assertStarted(main, SettingActivity.class);
        // With no user logged in, the change-password row leads to login instead.
        main.findViewById(R.id.item_change_pwd).performClick(); // logged out
        Ui.assertStarted(main, "LoginActivity");
        main.findViewById(R.id.main_tab_2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, AthleticsFragment.class));
        main.findViewById(R.id.item_ranking).performClick();
        Ui.assertStarted(main, "TopActivity");

        // The first back press only warns; the second, right after it, finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstLaunchInChinaOpensLoginOnce() {
        RuntimeEnvironment.setQualifiers("zh-rCN");
        Ui.assertStarted(Robolectric.buildActivity(MainActivity.class).setup().get(), "LoginActivity");
        // A second launch with the same settings opens nothing, so login is asked for only once.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void gameExitFlagsPickTheTabAndAreCleared() {
        AppSettings.getInstance().setGameCompetitiveExit(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the competitive exit flag set, the screen opens on the second tab and clears the
        // flag within 1.6 s. The personal exit flag below opens the first tab the same way.
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_2)).isChecked());
        assertTrue(shown(main, AthleticsFragment.class));
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertFalse(AppSettings.getInstance().isGameCompetitiveExit());

        AppSettings.getInstance().setGamePersonalExit(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_1)).isChecked());
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertFalse(AppSettings.getInstance().isGamePersonalExit());
    }

    @Test
    public void olderTabHostShowsOnlyTheChosenTab() {
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        host.findViewById(R.id.main_tab_3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(host, MineFragment.class));
        host.findViewById(R.id.main_tab_1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(host, ExerciseFragment.class));
        assertFalse(shown(host, MineFragment.class));

        View row = host.findViewById(R.id.find_assess);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Centre of the row in window coordinates. The tap goes through touch dispatch rather than
        // performClick, so hit testing and the row's own touch handling take part.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        host.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        host.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        Ui.assertStarted(host, "AssessIntroPageActivity2");
    }

    @Test
    public void newerVersionConfirmDownloadsTheApkAndAsksToInstall() throws Exception {
        // Versions compare number by number: 1 equals 1, then 1 beats 0, so 1.1 counts as newer
        // even though it has fewer parts.
        server.state.version = "1.1"; // newer than 1.0.0 part by part
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The directory is given with a trailing slash; the apk is then expected directly inside
        // it as kegeler-1.1.apk.
        ReflectionHelpers.setField(main, "downloadDir", folder.getRoot() + "/");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(folder.getRoot(), "kegeler-1.1.apk");
        assertEquals(apk.getPath(), install.getData().getPath());
        // A non-empty file shows the apk was actually fetched from the server, not just named.
        assertTrue(apk.length() > 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelClosesTheAppOnlyOnAForcedUpdate() throws Exception {
        server.state.version = "1.0.1";
        for (int isup = 0; isup <= 1; isup++) {
            server.state.isup = isup;
            // The previous dialog is kept so the wait below ends only once this launch has raised
            // its own.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            // With isup 0 the app keeps running after cancel; with isup 1 the update is forced,
            // and cancel finishes the activity.
            assertEquals(isup == 1, main.isFinishing());
        }
    }

    @Test
    public void locationPromptOnNx531jOpensLocationSettings() {
        String model = Build.MODEL;
        // MODEL is a static field, so it is restored in finally to keep later tests on the
        // original value.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "NX531J");
        try {
            LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            // With both providers off, the screen raises its location dialog at start.
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getWindow().findViewById(R.id.tvOk).performClick();
            // The settings screen is started for a result, so it is read from the for-result
            // starts.
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
            assertFalse(dialog.isShowing());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        }
    }

    private static boolean shown(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the visibility of the first fragment of the given type, or false if none is
        // attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.isVisible();
            }
        }
        return false;
    }
}
