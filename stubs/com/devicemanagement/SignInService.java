// Stand-in for the device-management library's sign-in service: a plain replacement that
// "signs in" at once and authorises the activity that asked, once, on the main looper.
package com.devicemanagement;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/** Sign-in of the managed container: the app learns through Listener when it is authorised. */
public final class SignInService {

    /** Told once the user has signed in. */
    public interface Listener {
        void onAuthorized();
    }

    private static Drawable sBranding;

    private SignInService() {
    }

    /** Keeps the logo shown on the sign-in screens. */
    public static void setBranding(Drawable logo) {
        sBranding = logo;
    }

    /** Signs in for the activity; the listener is called once, unless the activity finished first. */
    public static void signIn(final Activity activity, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.onAuthorized();
                }
            }
        });
    }
}
