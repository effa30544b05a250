package com.galledex.kegeler.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Settings would start for polling (its starters are never called).
 */
public class PollingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
