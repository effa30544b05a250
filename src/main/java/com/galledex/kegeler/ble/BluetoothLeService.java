package com.galledex.kegeler.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.activity.LowPowerActivity;
import com.galledex.kegeler.core.AppSettings;

import java.util.Timer;
import java.util.UUID;

/**
 * The link to the "kegeler" pressure device, kept by ApplicationManager for the whole app.
 *
 * GATT layout and bytes (stubs/device KegelerDevice uses the same):
 * <pre>
 * service 0000fff0-0000-1000-8000-00805f9b34fb
 *   0000fff1-...  notify + read   device -> app, packets [kind, value]
 *                   0x01 pressure: value = raw reading 0..255 (unsigned byte)
 *                        -> ACTION_DATA_AVAILABLE (raw), ACTION_PRESS_CHANGED (raw * 1000 / 255)
 *                   0x02 battery:  value = percent 0..100 -> ACTION_POWER_CHANGED
 *     00002902-... client configuration descriptor (notifications on)
 *   0000fff2-...  write           app -> device
 *                   [0x10, code]                 sendCommand(code): 3 cue on, 1 cue off
 *                   [0x20, ms hi, ms lo, s hi, s lo]  sendCommand(ms, strength): one massage pulse
 *                   [0x30]                       battery query (periodic task); answered by a 0x02 packet
 * </pre>
 * Every broadcast carries its int value in EXTRA_DATA.
 */
public class BluetoothLeService extends Service {

    static final String TAG = "BluetoothLeService";

    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_PRESS_CHANGED = "com.example.bluetooth.le.ACTION_PRESS_CHANGED";
    public static final String ACTION_POWER_CHANGED = "com.example.bluetooth.le.ACTION_POWER_CHANGED";
    public static final String ACTION_PAIR_SUCCESS = "com.example.bluetooth.le.ACTION_PAIR_SUCCESS";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int KIND_PRESSURE = 0x01;
    public static final int KIND_BATTERY = 0x02;
    public static final int COMMAND_CODE = 0x10;
    public static final int COMMAND_PULSE = 0x20;
    public static final int COMMAND_BATTERY = 0x30;

    /** Below this battery percent LowPowerActivity opens, once until the battery is above it again. */
    static final int LOW_POWER = 20;
    static final long PERIOD_MS = 30 * 1000;

    volatile int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    String deviceAddress;
    Handler handler;
    BluetoothGatt bluetoothGatt;
    BluetoothGattService gattService;
    BluetoothGattCharacteristic readCharacteristic;
    BluetoothGattCharacteristic writeCharacteristic;
    boolean started;
    int currentPage;

    private BluetoothAdapter bluetoothAdapter;
    private Timer timer;
    private boolean lowPowerShown;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new MessageHandler(this);
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ApplicationManager.getInstance().setBluetoothService(this);
        new ServiceStarter(this).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopPeriodicTask();
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        super.onDestroy();
    }

    /** Once the service runs: links again to the device paired last, unless the user turned the link off. */
    void processPending() {
        String address = AppSettings.getInstance().getIballAddress();
        if (address.length() > 0 && AppSettings.getInstance().isInitiativeOff()) {
            connect(address);
        }
    }

    public int getConnectionState() {
        return connectionState;
    }

    /** Connects to the device at address, reusing the GATT client of the same device; false if no request went out. */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        if (address.equals(deviceAddress) && bluetoothGatt != null) {
            connectionState = BluetoothProfile.STATE_CONNECTING;
            if (bluetoothGatt.connect()) {
                return true;
            }
            connectionState = BluetoothProfile.STATE_DISCONNECTED;
            return false;
        }
        BluetoothDevice device;
        try {
            device = bluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "no device at " + address);
            return false;
        }
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        deviceAddress = address;
        connectionState = BluetoothProfile.STATE_CONNECTING;
        bluetoothGatt = device.connectGatt(this, false, new GattCallback(this));
        return true;
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public void sendCommand(int code) {
        write(new byte[]{COMMAND_CODE, (byte) code});
    }

    /** One massage pulse: duration in ms and strength; called from timer threads. */
    public void sendCommand(int duration, int strength) {
        write(new byte[]{COMMAND_PULSE, (byte) (duration >> 8), (byte) duration,
                (byte) (strength >> 8), (byte) strength});
    }

    private synchronized boolean write(byte[] value) {
        if (connectionState != BluetoothProfile.STATE_CONNECTED || bluetoothGatt == null
                || writeCharacteristic == null) {
            return false;
        }
        writeCharacteristic.setValue(value);
        return bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    synchronized void findCharacteristics() {
        gattService = bluetoothGatt.getService(SERVICE_UUID);
        readCharacteristic = gattService == null ? null : gattService.getCharacteristic(NOTIFY_UUID);
        writeCharacteristic = gattService == null ? null : gattService.getCharacteristic(WRITE_UUID);
    }

    /** Drops the GATT table the phone cached, so the next link discovers the device's services again. */
    void clearCache() {
        try {
            bluetoothGatt.getClass().getMethod("refresh").invoke(bluetoothGatt);
        } catch (Exception e) {
            Log.w(TAG, "refresh: " + e);
        }
    }

    /** Turns notifications on; the link is usable once the device took that. */
    void enableNotify() {
        bluetoothGatt.setCharacteristicNotification(readCharacteristic, true);
        BluetoothGattDescriptor descriptor = readCharacteristic.getDescriptor(CONFIG_UUID);
        if (descriptor == null) {
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (bluetoothGatt.writeDescriptor(descriptor)) {
            lowPowerShown = false;
            AppSettings.getInstance().setHaveConnectedIball(true);
            broadcastUpdate(this, ACTION_PAIR_SUCCESS);
        }
    }

    void startPeriodicTask() {
        stopPeriodicTask();
        timer = new Timer();
        timer.schedule(new PeriodicTask(this), 0, PERIOD_MS);
    }

    private void stopPeriodicTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Asks the device for its battery level. */
    void onTimerTick() {
        write(new byte[]{COMMAND_BATTERY});
    }

    static void broadcastUpdate(BluetoothLeService service, String action) {
        service.sendBroadcast(new Intent(action));
    }

    /** Sends the raw reading of a pressure packet; other packets carry no raw reading. */
    static void broadcastUpdate(BluetoothLeService service, String action, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 1 && value[0] == KIND_PRESSURE) {
            service.sendBroadcast(new Intent(action).putExtra(EXTRA_DATA, value[1] & 0xff));
        }
    }

    static void handleCharacteristic(BluetoothLeService service, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (value == null || value.length < 2) {
            return;
        }
        int data = value[1] & 0xff;
        if (value[0] == KIND_PRESSURE) {
            service.sendBroadcast(new Intent(ACTION_PRESS_CHANGED).putExtra(EXTRA_DATA, data * 1000 / 255));
        } else if (value[0] == KIND_BATTERY) {
            service.sendBroadcast(new Intent(ACTION_POWER_CHANGED).putExtra(EXTRA_DATA, data));
            if (data >= LOW_POWER) {
                service.lowPowerShown = false;
            } else if (!service.lowPowerShown) {
                service.lowPowerShown = true;
                service.startActivity(new Intent(service, LowPowerActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
