/*
 * Stand-in for the "kegeler" pressure device (a Bluetooth LE peripheral; not its firmware), played on
 * Robolectric's Bluetooth shadows, with the phone's side of it: Bluetooth LE present and on, and the
 * services the app started running. It advertises until linked, takes the connection, offers its one
 * service, sends the pressure and battery values a run or test gives it and keeps the commands it got.
 * Callbacks reach the app on the main looper, after the call that caused them, as on a phone; none reaches
 * a later run of the app (the next test) from timers an earlier run left going.
 *
 * GATT layout and bytes, the same as at the top of ble/BluetoothLeService:
 *   service 0000fff0-0000-1000-8000-00805f9b34fb
 *     0000fff1 notify + read, packets [kind, value]: 0x01 pressure (raw 0..255), 0x02 battery (percent)
 *       00002902 client configuration descriptor
 *     0000fff2 write: [0x10, code] command, [0x20, ms hi, ms lo, strength hi, strength lo] massage pulse,
 *       [0x30] battery query (answered by a battery packet)
 */
package com.galledex.kegeler.stub.device;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class KegelerDevice implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final String NAME = "kegeler";
    public static final String ADDRESS = "00:11:22:33:44:55";
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final long ADVERTISE_MS = 500;

    private final String address;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object phone = RuntimeEnvironment.getActivityThread();
    private final List<String> commands = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private boolean inRange = true;
    private boolean advertising;
    private boolean connected;
    private boolean pending;
    private boolean notifying;
    private int battery = 80;

    /** The phone side and a "kegeler" device at ADDRESS. */
    public static KegelerDevice install() {
        return install(NAME, ADDRESS);
    }

    /** The phone side and a device of the given name and address (several may be installed). */
    public static KegelerDevice install(String name, String address) {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
        // in range before a service the app started can link to it
        KegelerDevice device = new KegelerDevice(name, address);
        runStartedServices();
        device.advertise();
        return device;
    }

    /** Runs each service the app started, as the phone would (Robolectric only records the start). */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private KegelerDevice(String name, String address) {
        this.address = address;
        device = adapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this);
    }

    public String address() {
        return address;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The commands it got, decoded: "command 3", "pulse 600 130", "battery?". */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    /** Sends a pressure reading (raw 0..255) while notifications are on. */
    public void press(int raw) {
        send(new byte[]{0x01, (byte) raw});
    }

    /** Sets the battery level and reports it. */
    public void setBattery(int percent) {
        battery = percent;
        send(new byte[]{0x02, (byte) percent});
    }

    /** Goes out of range: the link drops and connection attempts wait until it is back. */
    public void goAway() {
        inRange = false;
        if (gatt != null && connected) {
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(address);
        }
    }

    /** Back in range: a waiting connection attempt completes, or it advertises again. */
    public void comeBack() {
        inRange = true;
        if (pending) {
            pending = false;
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyConnection(address);
        } else {
            advertise();
        }
    }

    private void advertise() {
        if (advertising) {
            return;
        }
        advertising = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!inRange || connected) {
                    advertising = false;
                    return;
                }
                for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter()).getLeScanCallbacks()) {
                    scan.onLeScan(device, -50, new byte[0]);
                }
                main.postDelayed(this, ADVERTISE_MS);
            }
        });
    }

    private void send(final byte[] packet) {
        if (!connected || !notifying) {
            return;
        }
        final BluetoothGattCallback to = app;
        post(() -> {
            notify.setValue(packet);
            to.onCharacteristicChanged(gatt, notify);
        });
    }

    /** Runs r on the main looper while the app that it is linked to still runs. */
    private void post(Runnable r) {
        main.post(() -> {
            if (RuntimeEnvironment.getActivityThread() == phone) {
                r.run();
            }
        });
    }

    /** A new GATT client of the app for this device: offers the service and links when in range. */
    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        gatt = newGatt;
        app = shadow.getGattCallback();
        notifying = false;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Link(app));
        if (inRange) {
            post(() -> shadow.notifyConnection(address));
        } else {
            pending = true;
        }
    }

    private synchronized void received(byte[] value) {
        String command;
        if (value.length == 2 && value[0] == 0x10) {
            command = "command " + value[1];
        } else if (value.length == 5 && value[0] == 0x20) {
            command = "pulse " + word(value, 1) + " " + word(value, 3);
        } else if (value.length == 1 && value[0] == 0x30) {
            command = "battery?";
            setBattery(battery);
        } else {
            command = "unknown " + Arrays.toString(value);
        }
        commands.add(command);
        Log.i("KegelerDevice", address + " got " + command);
    }

    private static int word(byte[] value, int at) {
        return (value[at] & 0xff) << 8 | value[at + 1] & 0xff;
    }

    /** The device's end of the link: sees what the app does, and answers it later on the main looper. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback to;

        Link(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!inRange) {
                    pending = true;
                    return;
                }
                connected = true;
            } else {
                connected = false;
                notifying = false;
                if (inRange) {
                    advertise();
                }
            }
            post(() -> to.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            post(() -> to.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            post(() -> to.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            received(characteristic.getValue().clone());
            post(() -> to.onCharacteristicWrite(g, characteristic, status));
        }
    }
}
