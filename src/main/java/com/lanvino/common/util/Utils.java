/*
 * Reads resources, the package name and strings by name through a context stored statically by
 * UtilsController.init, and offers address and build checks. Any context-based call made before
 * that init throws NullPointerException.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.lanvino.common.controller.ClientConfig;

/** Static helpers over the application context set by UtilsController. */
public final class Utils {

    static Context sContext;

    private Utils() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    /** The string resource with the given name, or null when there is none. */
    public static String getResourceString(String resName) {
        int id = sContext.getResources().getIdentifier(resName, "string", sContext.getPackageName());
        // getIdentifier returns 0 when no string resource of that name exists in the package,
        // which is why 0 maps to null.
        return id == 0 ? null : sContext.getString(id);
    }

    public static String getPartBeforeAtSign(String address) {
        int at = address.indexOf('@');
        // For example, "user@host" gives "user", and a string without '@' is returned whole.
        return at < 0 ? address : address.substring(0, at);
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean isGoodDynamicsBuild() {
        return ClientConfig.get().isGoodDynamicsBuild();
    }
}
