package com.lanvino.common.util;

import android.content.Context;

/** Sets up the static helpers of this package. */
public final class UtilsController {

    private UtilsController() {
    }

    /**
     * @param context any context of the app; its application context is kept
     * @param verbose whether Log writes debug lines
     */
    public static void init(Context context, boolean verbose) {
        Utils.sContext = context.getApplicationContext();
        Log.sVerbose = verbose;
    }
}
