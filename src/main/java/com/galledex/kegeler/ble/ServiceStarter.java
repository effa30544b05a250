/*
 * Background thread that marks the service started, then posts message code 1 so MessageHandler
 * calls processPending on the handler's thread.
 */
package com.galledex.kegeler.ble;

import android.os.Message;

class ServiceStarter extends Thread {
    final BluetoothLeService service;

    ServiceStarter(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.started = true;
        Message message = Message.obtain();
        message.what = 1;
        service.handler.sendMessage(message);
    }
}
