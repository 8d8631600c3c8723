/*
 * Runs the real SplashScreenActivity through three launches: a cold start, a start against a
 * service whose controllers were destroyed, and a managed build authorized by its library. These
 * tests play Android's part by hand. bindTo registers the binder that Robolectric returns from
 * bindService. runToServiceStart pumps the main looper until the splash starts the service, and
 * only then is the service created. setUp exempts the app from battery optimizations so no doze
 * prompt appears. tearDown ends the service and clears the managed flag, which lives on the
 * ClientConfig singleton and would otherwise carry over into the next test.
 */
package com.lanvino.voip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.devicemanagement.SignInService;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.provisioning.EProvisioningLoginState;
import com.lanvino.common.util.UtilsController;
import com.lanvino.testutil.TestApp;
import com.lanvino.voip.controller.service.BriaVoipService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The launch through the real splash: cold start, installation error, managed build. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private Application mApp;
    private ShadowApplication mShadowApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mShadowApp = shadowOf(mApp);
        shadowOf((PowerManager) mApp.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(mApp.getPackageName(), true);
    }

    @After
    public void tearDown() throws Exception {
        if (BriaVoipService.Instance() != null) {
            BriaVoipService.Instance().onDestroy();
        }
        setManaged(false);
    }

    /**
     * Any bindService call for BriaVoipService's component then receives this service's binder.
     * onBind is called here with a null intent.
     */
    private void bindTo(BriaVoipService service) {
        mShadowApp.setComponentNameAndServiceForBindService(
                new ComponentName(mApp, BriaVoipService.class), service.onBind(null));
    }

    /** Runs tasks up to the splash's delayed start of the service and returns its intent. */
    private Intent runToServiceStart() {
        Intent started;
        // Runs one main-looper task at a time and stops as soon as a started service is recorded.
        // There is no cap on the count, so the loop waits for as long as the splash takes to start
        // the service.
        while ((started = mShadowApp.getNextStartedService()) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return started;
    }

    /**
     * Writes ClientConfig's private mGoodDynamicsBuild on the instance returned by
     * ClientConfig.get(), using reflection. The value stays set until it is written again.
     */
    private static void setManaged(boolean managed) throws Exception {
        Field f = ClientConfig.class.getDeclaredField("mGoodDynamicsBuild");
        f.setAccessible(true);
        f.set(ClientConfig.get(), managed);
    }

    @Test
    public void coldStartBindsServiceAndHandsOverToMain() {
        // The clock is read before setup, so the delay check below is measured from the launch
        // itself.
        long t0 = SystemClock.uptimeMillis();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ImageView);

        // Advances the looper to t0 + 999 ms. For example, if setup used 30 ms, it idles 969 ms.
        // The start must not have happened yet, so the splash's delay is at least one second.
        ShadowLooper.idleMainLooper(t0 + 999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull("no start before the delay", mShadowApp.getNextStartedService());
        // Built but not yet created, so the binder can be registered before the splash asks to
        // bind.
        ServiceController<BriaVoipService> service = Robolectric.buildService(BriaVoipService.class);
        bindTo(service.get());
        assertEquals(BriaVoipService.class.getName(), runToServiceStart().getComponent().getClassName());
        service.create(); // Android creates the started service before it connects
        TestApp.idle();

        // After the service is created and the looper idles, the splash must have started
        // MainActivity and be finishing. Starting that intent must give a current screen.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(TestApp.startMain(main).getScreenManager().getCurrentScreen() != null);
    }

    @Test
    public void invalidInstallationShowsErrorDialog() {
        BriaVoipService service = TestApp.startService();
        Controllers.destroy(); // the service's set-up is now incomplete
        // The splash binds to a service whose controllers are gone, which is the state the error
        // dialog is expected for.
        bindTo(service);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Five milliseconds of looper time are enough for the error dialog, so it comes before any
        // one-second delay would run out.
        ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(com.solmetro.gd.R.string.tInstallationError),
                shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(mApp.getString(com.solmetro.gd.R.string.app_name)));
        // The error keeps the splash open and starts no activity.
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void managedBuildStartsServiceOnFirstAuthorizationOnlyAndWipes() throws Exception {
        UtilsController.init(mApp, false);
        setManaged(true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.onAuthorized(); // repeated callbacks of the library
        // A second authorization callback must not bind again. The assertion below expects exactly
        // one bound connection.
        splash.onAuthorized();
        ServiceController<BriaVoipService> service = Robolectric.buildService(BriaVoipService.class);
        bindTo(service.get());
        runToServiceStart();
        service.create();
        // Five seconds of looper time cover the splash's delay and its hand-over to MainActivity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("bound once", 1, mShadowApp.getBoundServiceConnections().size());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Puts a value in the settings file so the wipe has something to clear. Afterwards the
        // file must be empty and the provisioning login state LoggedOut.
        mApp.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("ImPresence", "false").commit();
        SignInService.wipe();
        assertTrue(mApp.getSharedPreferences("settings", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(EProvisioningLoginState.LoggedOut,
                Controllers.get().getProvisioningCtrl().getEvents().getLoginState());
    }
}
