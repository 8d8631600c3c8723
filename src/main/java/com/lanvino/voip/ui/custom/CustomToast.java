package com.lanvino.voip.ui.custom;

import android.content.Context;
import android.widget.Toast;

import com.solmetro.gd.R;

/** Toasts with the branded text of a string resource. */
public final class CustomToast {

    private CustomToast() {
    }

    /** The text's "[BRAND]" is replaced by the app name. */
    public static Toast makeCustText(Context context, int resId, int duration) {
        String text = context.getString(resId).replace("[BRAND]", context.getString(R.string.app_name));
        return Toast.makeText(context, text, duration);
    }
}
