/*
 * Starts the device-management sign-in for an activity and forwards the library's authorization
 * and wipe callbacks to that activity's onAuthorized and onWiped.
 */
package com.lanvino.common.mdm.gd;

import android.app.Activity;

import com.devicemanagement.SignInService;
import com.lanvino.common.mdm.gd.wrapper_interfaces.IGoodStateListenerWrapper;

/** Starts the device-management sign-in for an activity and forwards its events to it. */
public final class GoodLibraryWrapper {

    private GoodLibraryWrapper() {
    }

    /**
     * The bound needs one object that is both the Activity the sign-in runs in and the receiver of
     * its events.
     */
    public static <T extends Activity & IGoodStateListenerWrapper> void startGdFragment(final T activity) {
        SignInService.signIn(activity, new SignInService.Listener() {
            @Override
            public void onAuthorized() {
                activity.onAuthorized();
            }

            @Override
            public void onWiped() {
                activity.onWiped();
            }
        });
    }
}
