package com.galledex.kegeler.course;

import android.os.Looper;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.stub.device.KegelerDevice;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** The phone with the device stand-in in range, for the course tabs' tests. */
abstract class DeviceHost {
    KegelerDevice device;

    @Before
    public void installDevice() {
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        device = KegelerDevice.install();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void link() throws InterruptedException {
        linked(() -> ApplicationManager.getInstance().connect(device.address()));
    }

    /** Runs step, then waits for the battery query that the service's timer sends once linked, and its answer. */
    void linked(Runnable step) throws InterruptedException {
        int queries = Collections.frequency(device.commands(), "battery?");
        step.run();
        idle(0);
        for (int i = 0; i < 500 && Collections.frequency(device.commands(), "battery?") == queries; i++) {
            Thread.sleep(20);
        }
        idle(0);
    }
}
