/*
 * Robolectric tests build a ProximityHandler around the call screen and check when it activates
 * and when a sensor reading darkens the whole screen. setUp reports a proximity sensor, stores an
 * account and starts the service and activity. Each test places or receives a call before making
 * the handler, and the kind of call decides whether it activates. near() sets the sensor's range
 * and the device model, lights the screen, feeds one reading and reads back whether the screen
 * went dark.
 */
package com.lanvino.voip.ui.phone.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Sensor;

import com.lanvino.testutil.TestApp;
import com.lanvino.voip.controller.service.BriaVoipService;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.EScreenContainer;
import com.lanvino.voip.ui.phone.call.UnifiedCallScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ProximityHandlerTest {

    private MainActivity mMain;

    @Before
    public void setUp() {
        shadowOf(TestApp.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        TestApp.storeAccounts(TestApp.sipAccount("acc", "me", "d.test"));
        TestApp.startService();
        mMain = TestApp.startMain(null);
    }

    @After
    public void tearDown() {
        TestApp.finishBackgroundWork();
        BriaVoipService.Instance().onDestroy();
    }

    /**
     * The call screen is shown first, and the handler wraps that current screen instance.
     */
    private ProximityHandler handlerOnCallScreen() {
        mMain.getScreenManager().showScreen(EScreenContainer.MainScreen, EScreen.UnifiedCallScreen);
        return new ProximityHandler((UnifiedCallScreen) mMain.getScreenManager().getCurrentScreen());
    }

    @Test
    public void lockNotForIncomingCallNorOnEmulatorAndReleasedOnce() {
        // With an incoming call, activation is refused.
        mMain.getUIController().getPhoneUICBase().onIncomingCall("acc", "500", null);
        ProximityHandler handler = handlerOnCallScreen();
        handler.activateProximitySensor();
        assertFalse(handler.isProximitySensorActive());

        mMain.getUIController().getPhoneUICBase().placeCall("acc", "100");
        // With an outgoing call, this emulator fingerprint still blocks activation. After
        // ShadowBuild.reset the same call activates.
        ShadowBuild.setFingerprint("generic/sdk_phone/emu");
        handler.activateProximitySensor();
        assertFalse(handler.isProximitySensorActive());
        ShadowBuild.reset();
        handler.activateProximitySensor();
        assertTrue(handler.isProximitySensorActive());
        handler.deactivateProximitySensor();
        // The lock is reference counted: a second release would throw "under-locked".
        handler.deactivateProximitySensor();
        assertFalse(handler.isProximitySensorActive());
    }

    @Test
    public void nearBelowOneOrWithinRangeUpToFiveExceptTwoModelsAtFive() throws Exception {
        mMain.getUIController().getPhoneUICBase().placeCall("acc", "100");
        ProximityHandler handler = handlerOnCallScreen();
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // The handler never registers for the sensor itself.
        Field field = ProximityHandler.class.getDeclaredField("mProximitySensor");
        field.setAccessible(true);
        field.set(handler, sensor);

        // Worked cases: 0.5 is near even within a 0.9 range. With range 8, readings 3 and 5 are
        // near but 5.5 is not. With range 2, a reading of 3 is not near. Range 5 with reading 5 is
        // not near. Models SM-G800F and LG-P769 are not near at exactly 5, though LG-P769 is near
        // at 4.5.
        assertTrue(near(handler, sensor, 0.5f, "Pixel", 0.9f));
        assertTrue(near(handler, sensor, 8f, "Pixel", 3f));
        assertFalse(near(handler, sensor, 2f, "Pixel", 3f));
        assertTrue(near(handler, sensor, 8f, "Pixel", 5f));
        assertFalse(near(handler, sensor, 8f, "SM-G800F", 5f));
        assertFalse(near(handler, sensor, 8f, "LG-P769", 5f));
        assertTrue(near(handler, sensor, 8f, "LG-P769", 4.5f));
        assertFalse(near(handler, sensor, 5f, "Pixel", 5f));
        assertFalse(near(handler, sensor, 8f, "Pixel", 5.5f));
    }

    /** Whether a reading darkens the (lit) screen. */
    private boolean near(ProximityHandler handler, Sensor sensor, float range, String model, float value) {
        shadowOf(sensor).setMaximumRange(range);
        ShadowBuild.setModel(model);
        // The screen is lit before each reading so that every case starts from the same state.
        mMain.darkenWholeScreen(false);
        handler.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[]{value}).build());
        return mMain.isWholeScreenDarkened();
    }
}
