package com.lanvino.common.util;

import android.content.Context;

import com.solmetro.gd.R;

/** String resources, with the "[BRAND]" placeholder replaced by the app name. */
public final class LocalString {

    private static final String BRAND = "[BRAND]";
    private static Context sContext;

    private LocalString() {
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getStr(int resId) {
        return sContext.getString(resId);
    }

    /** The string resource with the brand filled in. */
    public static String getExtStr(int resId) {
        return getBrandedString(sContext.getString(resId));
    }

    public static String getBrandedString(String text) {
        return text.replace(BRAND, sContext.getString(R.string.app_name));
    }
}
