package com.melteVan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.melteVan.CmsResourceIds;

import java.util.Locale;

/** What the CMS tells its server about the device. */
public class DeviceInfo {

    /** The installer of the app, set by isFromStore. */
    public static String storeName;

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Maker "Maker" with model "Maker M1" gives "Maker M1". Model "M1" gives "Maker M1".
        // Locale.ROOT keeps the case folding independent of the device language.
        return model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT)) ? model : manufacturer + " " + model;
    }

    /** Whether a store installed the app; its package becomes storeName. */
    public static boolean isFromStore(Context context) {
        // Overwritten on every call. It is null when no installer is recorded, as with side-loaded
        // installs.
        storeName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return storeName != null;
    }

    public static String getCountry(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device may have no telephony, or an empty network country. The locale's country is
        // used then.
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // "de" becomes "DE". With no SIM network and no locale country the result is "".
        return country.toUpperCase(Locale.ROOT);
    }

    public static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // In the current orientation, so the two numbers swap on rotation.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** WIFI, MOBILE, ... or NONE without a connection. */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // A network that is known but not connected also counts as NONE.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /** The CMS is on when the app names the address of its config. */
    public static boolean isCmsEnabled(Context context) {
        // An empty address string switches the CMS off. A null context also gives false.
        return context != null && !context.getString(CmsResourceIds.string.cmsGetOptionAddress).isEmpty();
    }
}
