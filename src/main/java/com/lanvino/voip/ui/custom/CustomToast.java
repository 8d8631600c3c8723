package com.lanvino.voip.ui.custom;

import android.content.Context;
import android.widget.Toast;

import com.lanvino.common.util.LocalString;

/** Toasts with the branded text of a string resource. */
public final class CustomToast {

    private CustomToast() {
    }

    /** The text's "[BRAND]" is replaced by the app name. */
    public static Toast makeCustText(Context context, int resId, int duration) {
        return Toast.makeText(context, LocalString.getBrandedString(context.getString(resId)), duration);
    }
}
