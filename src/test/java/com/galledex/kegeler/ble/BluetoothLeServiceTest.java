/*
 * Checks the Bluetooth service against a KegelerDevice that answers its commands. It covers raw
 * pressure readings and their scaled pressure, battery reports with one low-power warning per
 * drop, commands sent from several threads at once, and the report of a lost link and its return.
 * Before each test, link() resets the settings singleton and records the device address as paired.
 * It then listens for the service's broadcasts, installs the device and waits for the first
 * battery answer, so every test starts linked with an empty log. last() and count() read that log
 * in arrival order.
 */
package com.galledex.kegeler.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.activity.LowPowerActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.stub.device.KegelerDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {
    private final List<Intent> heard = new ArrayList<>();
    private KegelerDevice device;
    private BluetoothLeService service;

    @Before
    public void link() throws Exception {
        // Clearing the singleton makes AppSettings load afresh, so values set by an earlier test
        // do not carry over.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        // paired before: the service links to it again by itself once it runs
        AppSettings.getInstance().setIballAddress(KegelerDevice.ADDRESS);
        IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        for (String action : new String[]{"PAIR_SUCCESS", "DATA_AVAILABLE", "PRESS_CHANGED", "POWER_CHANGED"}) {
            filter.addAction("com.example.bluetooth.le.ACTION_" + action);
        }
        // listening before the service runs: it may link and get its first battery answer while it starts
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        device = KegelerDevice.install();
        service = ApplicationManager.getBluetoothService();
        // the periodic battery query goes out from the timer's thread; wait for its answer
        for (int i = 0; i < 500 && last(BluetoothLeService.ACTION_POWER_CHANGED) == -1; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals(80, last(BluetoothLeService.ACTION_POWER_CHANGED));
        // The log is emptied so each test sees only its own broadcasts.
        heard.clear();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int last(String action) {
        // Keeps the extra of the last matching intent; the result is -1 when no intent matches or
        // the extra is absent.
        int value = -1;
        for (Intent intent : heard) {
            value = action.equals(intent.getAction()) ? intent.getIntExtra(BluetoothLeService.EXTRA_DATA, -1) : value;
        }
        return value;
    }

    @Test
    public void parsesPressureAndBatteryAndWarnsOnceOfLowPower() {
        assertEquals(2, ApplicationManager.getInstance().getConnectionState());
        device.press(255);
        idle(0);
        assertEquals(255, last(BluetoothLeService.ACTION_DATA_AVAILABLE));
        // Raw readings scale by 1000/255: 255 gives 1000, and 51 gives 200.
        assertEquals(1000, last(BluetoothLeService.ACTION_PRESS_CHANGED));
        device.press(51);
        idle(0);
        assertEquals(51, last(BluetoothLeService.ACTION_DATA_AVAILABLE));
        assertEquals(200, last(BluetoothLeService.ACTION_PRESS_CHANGED));

        device.setBattery(15);
        idle(0);
        assertEquals(15, last(BluetoothLeService.ACTION_POWER_CHANGED));
        // Battery reports add no data broadcasts, so the count stays at the two pressure readings.
        assertEquals(2, count(BluetoothLeService.ACTION_DATA_AVAILABLE));
        Intent warning = shadowOf(service).getNextStartedActivity();
        assertEquals(LowPowerActivity.class.getName(), warning.getComponent().getClassName());
        device.setBattery(14);
        idle(0);
        // 14 is still low, but the warning was already given, so nothing starts. A rise to 60
        // rearms the warning, and the drop to 10 warns again.
        assertNull(shadowOf(service).getNextStartedActivity());
        device.setBattery(60);
        device.setBattery(10);
        idle(0);
        assertEquals(LowPowerActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commandsFromTimerThreadsArriveWhole() throws Exception {
        ApplicationManager.getInstance().sendCommand(3);
        Set<String> sent = new HashSet<>();
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            // Bases 0, 100, 200 and 300 keep all 4 × 50 = 200 pulse strings distinct, so a set can
            // tell exactly which ones arrived.
            final int base = t * 100;
            for (int i = 0; i < 50; i++) {
                sent.add("pulse 600 " + (base + i));
            }
            threads.add(new Thread(() -> {
                for (int i = 0; i < 50; i++) {
                    service.sendCommand(600, base + i);
                }
            }));
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        List<String> got = device.commands();
        assertTrue(got.contains("command 3"));
        got.removeIf(c -> !c.startsWith("pulse"));
        // Exactly 200 pulses, with none left over in the set, shows that no command was dropped,
        // split or merged with another.
        assertEquals(200, got.size());
        sent.removeAll(got);
        assertTrue("lost: " + sent, sent.isEmpty());
    }

    @Test
    public void lostLinkIsReportedAfterThreeSecondsAndComesBackByItself() {
        device.goAway();
        idle(2000);
        // Two seconds after the link goes, nothing is reported yet. By four seconds exactly one
        // disconnect has been broadcast and the state has fallen from 2 to 1.
        assertEquals(0, count(BluetoothLeService.ACTION_GATT_DISCONNECTED));
        idle(2000);
        assertEquals(1, count(BluetoothLeService.ACTION_GATT_DISCONNECTED));
        assertEquals(1, service.getConnectionState());

        device.comeBack();
        idle(0);
        // The service links again on its own, returning to state 2 with a single pairing
        // broadcast.
        assertEquals(2, service.getConnectionState());
        assertEquals(1, count(BluetoothLeService.ACTION_PAIR_SUCCESS));
    }

    private int count(String action) {
        return (int) heard.stream().filter(intent -> action.equals(intent.getAction())).count();
    }
}
