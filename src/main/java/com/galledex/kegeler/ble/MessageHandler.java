/*
 * Runs on the looper of the thread that created it, calls the service's processPending for
 * messages whose what is 1, as sent by ServiceStarter, and ignores other codes.
 */
package com.galledex.kegeler.ble;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final BluetoothLeService service;

    MessageHandler(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;
            case 1:
                this.service.processPending();
                return;
        }
    }
}
