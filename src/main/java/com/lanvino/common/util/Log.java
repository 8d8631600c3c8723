package com.lanvino.common.util;

/**
 * The application's log. Nothing is written until a destination is added; debug lines are
 * written only when UtilsController was initialised as verbose.
 */
public final class Log {

    /** Destination: the platform log (logcat). */
    public static final int LOGCAT = 2;

    private static final String DEFAULT_TAG = "Lanvino";

    private static int sDestinations;
    static boolean sVerbose;

    private Log() {
    }

    public static void addDestination(int destination) {
        sDestinations |= destination;
    }

    private static boolean toLogcat() {
        return (sDestinations & LOGCAT) != 0;
    }

    public static void d(String tag, String msg) {
        if (sVerbose && toLogcat()) android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (toLogcat()) android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (toLogcat()) android.util.Log.w(tag, msg);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (toLogcat()) android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (toLogcat()) android.util.Log.e(tag, msg, t);
    }
}
