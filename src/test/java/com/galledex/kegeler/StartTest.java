/*
 * Checks with Robolectric that LaunchActivity starts LockActivity first once a lock pattern is
 * stored. The @Before step clears the AppSettings singleton by reflection, so each test's settings
 * are built against that test's own application.
 */
package com.galledex.kegeler;

import android.content.Intent;

import com.galledex.kegeler.activity.LaunchActivity;
import com.galledex.kegeler.activity.LockActivity;
import com.galledex.kegeler.core.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshSettings() {
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
    }

    @Test
    public void aStoredPatternOpensTheLockFirst() {
        AppSettings.getInstance().setLockPsw("0125");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // getNextStartedActivity returns the earliest started intent not yet read, so the lock
        // screen must be the first activity launched.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
    }
}
