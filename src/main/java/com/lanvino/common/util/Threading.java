/*
 * Posts work to the main thread and tests whether the caller is on it by comparing loopers.
 */
package com.lanvino.common.util;

import android.os.Handler;
import android.os.Looper;

/** Main-thread helpers. */
public final class Threading {

    private Threading() {
    }

    public static void executeOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
