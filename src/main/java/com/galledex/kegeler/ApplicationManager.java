package com.galledex.kegeler;

import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.provider.Settings;

import com.galledex.kegeler.ble.BluetoothLeService;
import com.galledex.kegeler.core.AppSettings;

import com.galledex.kegeler.entity.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds its one instance, sets up the image loader and gives the device id.
 */
public class ApplicationManager extends Application {
    private static ApplicationManager instance;

    public static int tabBarHeight;

    private BluetoothLeService bluetoothService;

    public static ApplicationManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Constant.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(getDisplayOptions(R.mipmap.ic_default_avatar)).build());
        startService(new Intent(this, BluetoothLeService.class));
    }

    /** Options that show the given image while loading, for an empty URL and on failure. */
    public DisplayImageOptions getDisplayOptions(int defaultImageRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImageRes)
                .showImageForEmptyUri(defaultImageRes)
                .showImageOnFail(defaultImageRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /** The phone's device id, sent to the server as mobileIMEI. */
    public static String getImei() {
        return Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device link; null until the service runs. */
    public static BluetoothLeService getBluetoothService() {
        return instance.bluetoothService;
    }

    /** Called by the service once it runs. */
    public void setBluetoothService(BluetoothLeService service) {
        bluetoothService = service;
    }

    /** The user asks for the link: auto-reconnect is on again until the user turns the link off. */
    public boolean connect(String address) {
        if (bluetoothService == null) {
            return false;
        }
        AppSettings.getInstance().setInitiativeOff(true);
        return bluetoothService.connect(address);
    }

    public int getConnectionState() {
        return bluetoothService == null ? BluetoothProfile.STATE_DISCONNECTED : bluetoothService.getConnectionState();
    }

    public void sendCommand(int code) {
        if (bluetoothService != null) {
            bluetoothService.sendCommand(code);
        }
    }

    public void setCurrentPage(int page) {
        if (bluetoothService != null) {
            bluetoothService.setCurrentPage(page);
        }
    }
}
