package com.galledex.kegeler;

import android.app.Application;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds its one instance, sets up the image loader and gives the device id.
 */
public class ApplicationManager extends Application {
    private static ApplicationManager instance;

    public static int tabBarHeight;

    public static ApplicationManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(getDisplayOptions(R.mipmap.ic_default_avatar)).build());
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
}
