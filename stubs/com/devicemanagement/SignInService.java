// Stand-in for the device-management library's sign-in service: a plain replacement that
// "signs in" at once and authorises the activity that asked, once, on the main looper. wipe() is
// how a run plays the management console's remote wipe.
package com.devicemanagement;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Sign-in of the managed container: the app learns through Listener when it is authorised. */
public final class SignInService {

    /** Told once the user has signed in, and when the container is wiped. */
    public interface Listener {
        void onAuthorized();

        void onWiped();
    }

    private static Drawable sBranding;
    private static final List<Listener> sSignedIn = new ArrayList<Listener>();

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
                    sSignedIn.add(listener);
                    listener.onAuthorized();
                }
            }
        });
    }

    /** The remote wipe: tells the listener of each activity that signed in. */
    public static void wipe() {
        for (Listener listener : new ArrayList<Listener>(sSignedIn)) {
            listener.onWiped();
        }
    }
}
