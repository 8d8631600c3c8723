package com.lanvino.voip.ui.phone.helpers;

import android.os.PowerManager;

/** The proximity screen-off wake lock held during a call: the screen goes off while the phone is near. */
public class ProximityWeakLock {

    private static final String TAG = "lanvino:proximity";

    private final PowerManager.WakeLock mWakeLock;

    public ProximityWeakLock(PowerManager pm) {
        mWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
    }

    public void acquire() {
        mWakeLock.acquire();
    }

    /** Releases without turning the screen on while something is still near. */
    public void release() {
        mWakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
    }

    public boolean isHeld() {
        return mWakeLock.isHeld();
    }
}
