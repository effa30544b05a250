/*
 * Reads the locale's country from the resources' configuration, and the app's version from the
 * PackageManager's record of its own package.
 */
package com.galledex.kegeler.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The phone's region and the app's version. */
public class AppUtils {
    /** ISO country code of the phone's locale, e.g. "CN". */
    public static String getCountryCode(Context context) {
        // Locale.getCountry() gives "" when the locale has no country.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The running app's own package is installed, so this should not happen; it becomes
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
