/*
 * Robolectric tests for the pairing dialog screen. Each test sets up stub devices with
 * KegelerDevice, opens the screen with a start-source extra through start(), then drives it with
 * clicks, item taps and broadcasts. Robolectric's main looper is paused here, so timed steps such
 * as the scan timeout only run when idle() moves the clock forward. setUp resets the AppSettings
 * singleton and starts a StubServer before every test, and tearDown stops that server afterwards.
 * Because of this, a test can read the paired address and the exit flags from AppSettings without
 * seeing values left by an earlier test.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.ble.BluetoothLeService;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.stub.device.KegelerDevice;
import com.galledex.kegeler.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectDiloagActivityTest {
    /**
     * Holds the stub server for one test; setUp creates it and tearDown stops it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Sets the static AppSettings instance to null, because otherwise it outlives a test in
        // its sandbox and would still hold an address paired earlier.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the screen through create, start and resume. The source extra tells the screen
     * where it was opened from, and the routing tests depend on that value.
     */
    private static ActivityController<ConnectDiloagActivity> start(int source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectDiloagActivity.class)
                .putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, source);
        return Robolectric.buildActivity(ConnectDiloagActivity.class, intent).setup();
    }

    /**
     * idleFor moves the paused looper's clock forward by ms and runs every task due by then, while
     * idle(0) runs only the tasks that are already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Throws if the id is not in the screen's current layout, so a wrong id fails the test loudly
     * and does not just return false.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Two devices are in range, but only the one made by install() with no arguments must be
     * listed. Once the item is tapped, its address has to be stored, the link made, the screen
     * finished and AssesActivity opened for SOURCE_5.
     */
    @Test
    public void listsOnlyKegelerDevicesAndPairsTheTappedOne() {
        KegelerDevice.install("Other", "00:11:22:33:44:66");
        KegelerDevice device = KegelerDevice.install();
        ConnectDiloagActivity activity = start(ConnectDiloagActivity.SOURCE_5).get();
        activity.findViewById(R.id.iv_connect_view1_center_pic1).performClick();
        assertTrue(shown(activity, R.id.linear_activity_connect_dialog_view_searching));
        idle(1000);
        assertTrue(shown(activity, R.id.linear_activity_connect_dialog_view_devicelist));
        ListView list = (ListView) activity.findViewById(R.id.listview_device_list);
        assertEquals(1, list.getAdapter().getCount());

        // Passes a null view, position 0 and id 0, which picks the only row left after filtering.
        list.performItemClick(null, 0, 0);
        assertEquals(device.address(), AppSettings.getInstance().getIballAddress());
        // Runs the connect work that the tap posted, without moving the clock.
        idle(0);
        assertTrue(device.isConnected());
        assertTrue(activity.isFinishing());
        assertEquals(AssesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With no device that matches, the searching panel must still show at 9 s and be replaced by
     * the failed panel at 10 s. By then the LE scan callback must also be removed.
     */
    @Test
    public void noDeviceOfThatNameShowsSearchFailedAfterTenSeconds() {
        KegelerDevice.install("Other", "00:11:22:33:44:66");
        ConnectDiloagActivity activity = start(ConnectDiloagActivity.SOURCE_4).get();
        activity.findViewById(R.id.iv_connect_view1_center_pic1).performClick();
        idle(9000);
        assertTrue(shown(activity, R.id.linear_activity_connect_dialog_view_searching));
        idle(1000);
        assertTrue(shown(activity, R.id.linear_activity_connect_dialog_search_failed));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    /**
     * If the click blocked until the connecting flag cleared, the rescue thread would clear it
     * after 6 s so the test could end. The 3 s limit on the click turns such a block into a
     * failure. Interrupting the thread makes its sleep throw, so it returns without touching the
     * flag.
     */
    @Test
    public void retryWithAnAddressTheAdapterRefusesKeepsTheScreenAnswering() {
        KegelerDevice.install();
        AppSettings.getInstance().setIballAddress("no address");
        ConnectDiloagActivity activity = start(ConnectDiloagActivity.SOURCE_4).get();
        Thread rescue = new Thread(() -> {
            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                return;
            }
            activity.connecting = false;
        });
        rescue.start();
        long start = System.nanoTime();
        activity.findViewById(R.id.tv_activity_connect_view_connect_failed_leftbutton).performClick();
        // The limit is 3_000_000_000 ns, which is 3 s measured around the retry click.
        assertTrue(System.nanoTime() - start < 3_000_000_000L);
        rescue.interrupt();
        assertTrue(shown(activity, R.id.linear_activity_connect_dialog_connecting));
        idle(10000);
        assertTrue(shown(activity, R.id.linear_activity_connect_dialog_search_failed));
    }

    /**
     * With the adapter disabled, setup asks for ACTION_REQUEST_ENABLE for a result, and a canceled
     * answer must finish the screen.
     */
    @Test
    public void bluetoothOffAsksToTurnItOnAndCancelCloses() {
        KegelerDevice.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ConnectDiloagActivity activity = start(ConnectDiloagActivity.SOURCE_4).get();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * Each row pairs a start source with the screen expected after a pair-success broadcast. For
     * SOURCE_3 the screen must finish without opening anything.
     */
    @Test
    public void pairSuccessRoutesBySource() {
        KegelerDevice.install();
        Object[][] routes = {{ConnectDiloagActivity.SOURCE_1, FishActivity.class},
                {ConnectDiloagActivity.SOURCE_10, WeightLiftingActivity.class},
                {ConnectDiloagActivity.SOURCE_7, CatFlyActivity.class},
                {ConnectDiloagActivity.SOURCE_2, PrivateLessonHallActivity.class},
                {ConnectDiloagActivity.SOURCE_3, null}};
        for (Object[] route : routes) {
            ActivityController<ConnectDiloagActivity> controller = start((Integer) route[0]);
            ConnectDiloagActivity activity = controller.get();
            activity.sendBroadcast(new Intent(BluetoothLeService.ACTION_PAIR_SUCCESS));
            // Runs the broadcast delivery that the paused looper queued.
            idle(0);
            assertTrue(activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (route[1] == null) {
                assertNull(next);
            } else {
                assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            }
            // Ends this screen's lifecycle before the next source is tried, so only one instance
            // of the screen is alive when the next broadcast goes out.
            controller.pause().stop().destroy();
        }
        // At least one of the routes must have set the personal-exit flag by the end of the loop.
        assertTrue(AppSettings.getInstance().isGamePersonalExit());
    }
}
