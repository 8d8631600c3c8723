/*
 * Blanks the call screen while something is held close to the device and brings it back shortly
 * after that thing moves away. activateProximitySensor acquires a ProximityWeakLock, built on
 * first use from the activity's PowerManager, and deactivateProximitySensor releases it.
 * isProximitySensorActive reports only whether that lock is held. As a SensorEventListener, the
 * class darkens the whole MainActivity screen on a near reading. On a far reading it schedules a
 * TimeoutTask, and onTimeout lifts the darkening if the reading is still far. While an incoming
 * call is shown, both activation and sensor events are ignored.
 */
package com.lanvino.voip.ui.phone.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.timer.ITimerTask;
import com.lanvino.common.util.timer.TimeoutTask;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.phone.call.UnifiedCallScreen;

import java.util.Timer;

public class ProximityHandler implements SensorEventListener, ITimerTask {
    private static final String LOG_TAG = ProximityHandler.class.getSimpleName();

    /**
     * A far reading must last this long before the screen comes back, so a brief flicker does not
     * wake the display.
     */
    private static final int DISPLAY_DELAY = 500; //ms

    private SensorManager mSensorManager;
    private Sensor mProximitySensor;
    /**
     * Holds the time the pending restore was scheduled, in milliseconds, or 0 when none is
     * pending.
     */
    private long mTimerSet = 0;

    /**
     * Holds the latest proximity reading, which onSensorChanged and onTimeout both judge through
     * isPhoneClose.
     */
    private float mCurrentDistance;

    private Timer mProximityTimer;
    private TimeoutTask mProximityTimeoutTask;
    private UnifiedCallScreen mCallScreen;
    private MainActivity mMainActivity;
    
    private ProximityWeakLock mProximityWakeLock = null;

    /** 
     * Whether a proximity screen-off wake lock is used during calls.
     */
    public static final boolean USE_PROXIMITY_SCREEN_OFF_WAKE_LOCK = true;

    public ProximityHandler(UnifiedCallScreen callScreen) {
        mCallScreen = callScreen;
        mMainActivity = mCallScreen.getMainActivity();

        Log.i(LOG_TAG, "ProximityHandler(): USE_PROXIMITY_SCREEN_OFF_WAKE_LOCK = " + USE_PROXIMITY_SCREEN_OFF_WAKE_LOCK);
    }

    public void activateProximitySensor() {
        Log.i(LOG_TAG, "activateProximitySensor()");
        if (isProximitySensorActive()) {
            Log.d(LOG_TAG, "Proximity sensor already active");
            return;
        }

        // Activation is also refused on emulators and on devices without a proximity feature.
        // Since the already-active check passed, the lock stays unheld in each of these cases.
        if (mCallScreen.getIncomingCall() != null) {
            Log.d(LOG_TAG, "Is Incoming Call: true, ignore");
            return;
        }

        if (Utils.isEmulator()) {
            Log.i(LOG_TAG, "Emulator doesn't have proximity sensor!");
            return;
        }

        if (!Utils.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY)) {
            Log.i(LOG_TAG, "Device doesn't have proximity sensor!");
            return;
        }

        // The lock object is created once and reused across later activate and deactivate cycles.
        if (mProximityWakeLock == null) {
            PowerManager pm = (PowerManager) mMainActivity.getSystemService(Context.POWER_SERVICE);
            mProximityWakeLock = new ProximityWeakLock(pm);
            Log.i(LOG_TAG, "New proximity wakelock created");
        }
        mProximityWakeLock.acquire();
        Log.i(LOG_TAG, "Proximity wakelock acquired");
    }

    public void deactivateProximitySensor() {
        Log.i(LOG_TAG, "deactivateProximitySensor()");
        if (!isProximitySensorActive()) {
            Log.d(LOG_TAG, "Proximity sensor already deactivated");
            return;
        }

        mProximityWakeLock.release();
        Log.i(LOG_TAG, "Proximity wakelock released");


        Log.d(LOG_TAG, "Proximity - screen will be enabled");
    }

    /**
     * Near means below 1.0, or at most 5.0 and below the sensor's maximum range. With a maximum
     * range of 5, a reading of 5 is far. With a range of 8 it is near, except on the two listed
     * models, where exactly 5 counts as far. A reading of 0.5 is near on any device.
     * mProximitySensor must be set.
     */
    private boolean isPhoneClose() {

        if ((mCurrentDistance < 1.0) ||
            ((mCurrentDistance <= 5.0) &&
             (mCurrentDistance < mProximitySensor.getMaximumRange()))) {
            String deviceModel = Utils.getDeviceModel();

            // On these models a reading of exactly 5 is not treated as near.
            if (!((mCurrentDistance == 5) &&
                  ((deviceModel.contains("SM-G800")) ||
                   (deviceModel.contains("LG-P769")))))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        Log.d(LOG_TAG, "onSensorChanged: started");

        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            Log.e(LOG_TAG, "Sensor type is not PROXIMITY!");
            return;
        }

        // Events are handled only while mProximitySensor is set, because isPhoneClose reads its
        // maximum range.
        if (mProximitySensor == null) {
            Log.e(LOG_TAG, "Received sensor event when not registered!");
            return;
        }

        if (mCallScreen.getIncomingCall() != null) {
            Log.d(LOG_TAG, "Is Incoming Call: true, ignore");
            return;
        }

        mCurrentDistance = event.values[0];
        Log.i(LOG_TAG, "Proximity value = " + mCurrentDistance + " (Max " + mProximitySensor.getMaximumRange() + ")");
        Log.i(LOG_TAG, "Phone is " + (isPhoneClose() ? "NEAR" : "FAR"));
        
        if (mMainActivity == null) {
            Log.e(LOG_TAG, "MainActivity is null during call of onSensorChanged!");
            return;
        }

        if (isPhoneClose()) {
            mMainActivity.darkenWholeScreen(true);
            Log.d(LOG_TAG, "Proximity - screen disabled");

            // A near reading cancels any pending restore, so the screen stays dark.
            if(mProximityTimeoutTask!=null){
                mProximityTimeoutTask.cancel();
                mProximityTimeoutTask = null;
            }
            
        } else { //FAR
            /*
             * Enable main screen after a delay, so a quick
             * proximity change doesn't enable it.
             */
            if (mMainActivity.isWholeScreenDarkened()) {
                // Only the first far reading starts the delay. Further far readings before it
                // fires keep the original start time.
                if (mProximityTimeoutTask == null) {
                    mTimerSet = System.currentTimeMillis();
                    mProximityTimeoutTask = new TimeoutTask(this);
                    mProximityTimer.schedule(mProximityTimeoutTask, DISPLAY_DELAY);
                    Log.i(LOG_TAG, "Timer for Proximity started");
                } else {
                    Log.i(LOG_TAG, "Second call to enable screen, ignore");
                }
            } else {
                Log.i(LOG_TAG, "Timer for Proximity not started");
            }
        }

        Log.d(LOG_TAG, "onSensorChanged: done");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onTimeout() {

        Log.d(LOG_TAG, "onTimeout()");

        long now = System.currentTimeMillis();
        // Acts only for a task that is still pending and whose full delay has passed since
        // mTimerSet. A task cancelled by a near reading in between finds mProximityTimeoutTask
        // null and does nothing.
        if (mProximityTimeoutTask != null && mTimerSet > 0 && (now -mTimerSet) >= DISPLAY_DELAY) {
            Log.i(LOG_TAG, "Timer for Proximity done");
            if (mProximityTimer != null) {
                mProximityTimeoutTask.cancel();
                mProximityTimeoutTask = null;
                mTimerSet = 0;
            }

            // The reading is checked again here, so the screen is restored only if the device is
            // still far and the screen is still darkened.
            if (!isPhoneClose() && mMainActivity.isWholeScreenDarkened()) {
                mMainActivity.darkenWholeScreen(false);
                Log.d(LOG_TAG, "Proximity - screen enabled");
            } else {
                Log.i(LOG_TAG, "Proximity is Close again");
            }
        }
    }

    /**
     * Reports only whether the wake lock exists and is held. The sensor fields and the timer play
     * no part.
     */
    public boolean isProximitySensorActive()
    {
        boolean isActive = false;

        if ((mProximityWakeLock != null) && (mProximityWakeLock.isHeld()))
        {
            isActive = true;
        }

        Log.i(LOG_TAG, "Proximity wakelock is held = " + isActive);
        return isActive;
    }

}
