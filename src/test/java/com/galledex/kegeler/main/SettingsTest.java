/*
 * Drives the settings screen and two small notices through Robolectric: the cache size line and
 * its clearing, the version check and apk download, the gesture lock toggle, the exit popup, the
 * about page and service phone, the low-power notice and the location dialog. Each test starts
 * from cleared app settings and its own stub server, made in setUp and stopped in tearDown. Tests
 * that set server state do so before building the activity that reads it. Background work is
 * awaited with Ui.waitFor, which idles the main looper until a condition holds.
 */
package com.galledex.kegeler.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.AbountActivity;
import com.galledex.kegeler.activity.LockSetupActivity;
import com.galledex.kegeler.activity.LowPowerActivity;
import com.galledex.kegeler.activity.MainActivity;
import com.galledex.kegeler.activity.SettingActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.stub.server.StubServer;
import com.galledex.kegeler.view.KXLocationDialog;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-8: settings, the low-power notice and the location dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Gives the version test a fresh directory to download into; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Made fresh by each setUp; tests write server.state to choose what the app is told, such as
     * the newest version.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Drops the AppSettings singleton so this test reads the preferences of its own
        // application, not those left by an earlier test.
        Ui.freshSettings();
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // Writes exactly 1024 * 1024 = 1,048,576 bytes into the cache directory, which the size
        // line must show as 1.00 MB, so one MB here is 1024 KB of 1024 bytes.
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img"));
        out.write(new byte[1024 * 1024]);
        out.close();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        // The size may only arrive after setup, so the test idles the looper until the text
        // appears rather than reading it at once.
        Ui.waitFor(() -> "1.00 MB".equals(size.getText().toString()));
        settings.findViewById(R.id.item_clear_cache).performClick();
        // The clear runs only after the confirm button of the dialog that the item opened; the
        // text is checked only once the directory is empty.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Ui.waitFor(() -> settings.getCacheDir().list().length == 0);
        assertEquals("0.00 MB", size.getText().toString());
    }

    @Test
    public void checkTellsWhenThereIsNoNewerVersion() throws Exception {
        // Equal to the version the about page below shows, so the check must report that this
        // build is the newest.
        server.state.version = "1.0.0";
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.item_check_new_version).performClick();
        Ui.waitFor(() -> settings.getString(R.string.newest).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerVersionDownloadsAndAsksToInstall() throws Exception {
        server.state.version = "1.1"; // newer than 1.0.0 part by part
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.item_check_new_version).performClick();
        Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Set after the dialog appears and before its positive button is pressed, so the apk the
        // test later checks lands in the temporary folder.
        ReflectionHelpers.setField(settings, "downloadDir", folder.getRoot() + "/");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The install screen starts only after the download ends, so its launch is the signal to
        // wait for.
        Ui.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is named from the server's version, here kegeler-1.1.apk.
        assertTrue(new File(folder.getRoot(), "kegeler-1.1.apk").length() > 0);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void gestureLockToggleOpensSetupAndClearsTheLock() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no lock stored, the toggle sends the user to set one up.
        settings.findViewById(R.id.tb_gestureLock).performClick();
        Ui.assertStarted(settings, LockSetupActivity.class);
        AppSettings.getInstance().setLockPsw("0125");
        // A new screen is built so the toggle reads the lock stored just above; pressing it now
        // removes that lock.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tb_gestureLock).performClick();
        assertFalse(AppSettings.getInstance().hasLockPsw());
    }

    @Test
    public void exitPopupLogsOutOrClosesTheApp() {
        // A token is set so the logout branch has something to clear.
        AppSettings.getInstance().setToken("t1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_exit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Logging out sets the token to an empty string and closes settings.
        popup.getContentView().findViewById(R.id.ll_exit_login).performClick();
        assertEquals("", AppSettings.getInstance().getToken());
        assertTrue(settings.isFinishing());

        // A main screen is open first so the exit-app branch can be seen closing it along with
        // settings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_exit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_exit_app).performClick();
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndServicePhoneDials() {
        AppSettings.getInstance().setLanguage(true); // the service phone row shows in CN
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.item_about).performClick();
        Ui.assertStarted(settings, AbountActivity.class);
        // Robolectric only records the started intent, so the about screen is built by hand to
        // read its version line.
        AbountActivity about = Robolectric.buildActivity(AbountActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_about_version)).getText().toString().endsWith("1.0.0"));
        settings.findViewById(R.id.item_service_phone).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:055501000000", dial.getDataString());
    }

    @Test
    public void lowPowerConfirmCloses() {
        // The confirm button is reached by position as the second child of the layout's root view
        // group, so reordering that layout breaks this test.
        LowPowerActivity notice = Robolectric.buildActivity(LowPowerActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick(); // confirm
        assertTrue(notice.isFinishing());
    }

    @Test
    public void locationDialogReportsItsButtonAndCloses() {
        // A one-element array lets the lambda below store the reported button, since a captured
        // local int can't be assigned.
        final int[] result = {0};
        KXLocationDialog dialog = new KXLocationDialog(RuntimeEnvironment.getApplication(), 0, "on?");
        dialog.setAlertDialogDelegate(num -> result[0] = num);
        dialog.show();
        // After show, the dialog's width is the screen width less 200 pixels; on a 320-pixel-wide
        // screen that would be 120.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels - 200, dialog.getWindow().getAttributes().width);
        // The second button reports 2 through the delegate and dismisses the dialog.
        dialog.findViewById(R.id.tvOk2).performClick();
        assertEquals(2, result[0]);
        assertFalse(dialog.isShowing());
    }
}
