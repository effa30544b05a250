package com.galledex.kegeler.web;

import android.app.Activity;
import android.content.Intent;

import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.stub.server.StubServer;
import com.galledex.kegeler.util.StringDigest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Test helpers: the server stand-in, fresh settings, a logged-in account, waiting for answers. */
abstract class WebTestBase {
    static final String USER = "13800000001";
    StubServer server;

    @Before
    public void startServer() {
        // AppSettings keeps the preferences of the application it was first made with
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** USER holds an account on the server and was logged in on the phone at loginTime. */
    void logIn(long loginTime) {
        Map<String, String> account = new ConcurrentHashMap<>();
        account.put("password", StringDigest.digest("secret1"));
        account.put("uid", "42");
        account.put("token", "tok1");
        server.state.accounts.put(USER, account);
        AppSettings settings = AppSettings.getInstance();
        settings.setAccount(USER);
        settings.setPass("secret1");
        settings.setUid("42");
        settings.setToken("tok1");
        settings.edit().putLong("loginTime", loginTime).commit();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        boolean answered = done.getAsBoolean();
        for (int i = 0; i < 200 && !answered; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            answered = done.getAsBoolean();
        }
        assertTrue("no answer in time", answered);
    }
}
