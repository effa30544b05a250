/*
 * Builds an explicit Intent for a service class with an action, then either starts the service at
 * once or hands it to AlarmManager as a repeating PendingIntent.
 */
package com.galledex.kegeler.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service once, or again and again through the AlarmManager.
 */
public class ServiceUtils {

    public static void startService(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        context.startService(intent);
    }

    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // With request code 0 and FLAG_UPDATE_CURRENT, a repeat call for the same service and
        // action gets the same PendingIntent, so its alarm replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run is due at once; ELAPSED_REALTIME does not wake the device, and 1000L keeps
        // the product from overflowing an int.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds * 1000L, pendingIntent);
    }
}
