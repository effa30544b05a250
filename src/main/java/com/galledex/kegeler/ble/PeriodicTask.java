/*
 * Timer task that forwards each scheduled run to the service's onTimerTick on the timer's thread.
 */
package com.galledex.kegeler.ble;

import java.util.TimerTask;

class PeriodicTask extends TimerTask {
    final BluetoothLeService service;

    PeriodicTask(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onTimerTick();
    }
}
