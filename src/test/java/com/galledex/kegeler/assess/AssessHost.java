package com.galledex.kegeler.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.stub.device.KegelerDevice;
import com.galledex.kegeler.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part for the assessment area's tests: server stand-in, clip durations, the device. */
abstract class AssessHost {
    static final int CLIP_MS = 1000;
    StubServer server;
    KegelerDevice device;

    @Before
    public void startHost() {
        // AppSettings outlives a test in its sandbox: a device paired in an earlier test would be linked again by
        // the service's own start thread, at a moment that thread picks, before the device stand-in exists
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        server = StubServer.start(0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
    }

    @After
    public void stopHost() {
        server.stop();
    }

    void connect() {
        device = KegelerDevice.install();
        ApplicationManager.getInstance().connect(KegelerDevice.ADDRESS);
        advance(1000);
        assertEquals(2, ApplicationManager.getInstance().getConnectionState());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits, bounded, for the server stand-in's answer to reach the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
