/*
 * Checks what SplashScreenActivity forwards to MainActivity. When the app is exempt from battery
 * optimizations, a call intent passes through with its action, data and extras, plus splash=true,
 * and the splash finishes. Without the exemption the splash shows a dialog. Its positive, negative
 * and neutral buttons each finish the splash and start MainActivity with a settings-action extra,
 * an exit flag, or neither. Each launch goes through TestApp.launch, which creates and binds the
 * service the way Android would.
 */
package com.lanvino.voip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;

import com.lanvino.testutil.TestApp;
import com.lanvino.voip.controller.service.BriaVoipService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The splash side: the doze prompt's buttons and the forwarded call intent. */
@RunWith(RobolectricTestRunner.class)
public class SplashForwardingTest {

    /**
     * Ends whatever service the launch left behind so the next test starts without one.
     */
    @After
    public void tearDown() {
        if (BriaVoipService.Instance() != null) {
            BriaVoipService.Instance().onDestroy();
        }
    }

    @Test
    public void callIntentReachesMainActivityWholeWithSplash() {
        // Exempt from battery optimizations means no doze prompt, so the splash forwards straight
        // away.
        whitelisted(true);
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:100")).putExtra("caller", "widget");
        SplashScreenActivity splash = TestApp.launch(call).get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.ACTION_CALL, main.getAction());
        assertEquals("tel:100", main.getDataString());
        assertEquals("widget", main.getStringExtra("caller"));
        // The forwarded intent carries everything from the call intent and also gains the splash
        // flag, which MainActivity reads.
        assertTrue(main.getBooleanExtra("splash", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void whitelistButtonAsksMainActivityForTheSettings() {
        Intent main = answerDozePrompt(DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", main.getStringExtra("DOZE_MODE_SETTINGS"));
    }

    @Test
    public void exitButtonAsksMainActivityToEnd() {
        assertTrue(answerDozePrompt(DialogInterface.BUTTON_NEGATIVE).getBooleanExtra("DOZE_MODE_EXIT", false));
    }

    @Test
    public void ignoreButtonJustStartsMainActivity() {
        Intent main = answerDozePrompt(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(main.hasExtra("DOZE_MODE_SETTINGS") || main.hasExtra("DOZE_MODE_EXIT"));
    }

    /**
     * With the exemption off, the splash must still be open while its dialog shows. After the
     * given button is clicked and the looper idles, it must have finished. The intent for the
     * MainActivity it started is returned so the caller can check its extras.
     */
    private Intent answerDozePrompt(int button) {
        whitelisted(false);
        SplashScreenActivity splash = TestApp.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertFalse(splash.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestApp.idle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Sets whether the shadow PowerManager reports this package as ignoring battery optimizations.
     */
    private static void whitelisted(boolean on) {
        PowerManager pm = (PowerManager) TestApp.app().getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIgnoringBatteryOptimizations(TestApp.app().getPackageName(), on);
    }
}
