/*
 * Drives MainActivity with the intents it handles: doze-mode extras, a dial intent, the widget
 * contacts action and an empty call intent. Each test reads the outcome from Robolectric's record
 * of started activities and stopped services, or from the screen manager's current screen and the
 * phone UI state.
 */
package com.lanvino.voip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lanvino.testutil.TestApp;
import com.lanvino.voip.controller.service.BriaVoipService;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.IBaseScreen;
import com.lanvino.voip.uicontroller.phone.IPhoneUIEvents;
import com.solmetro.gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stores one enabled SIP account and starts the service before each test, so MainActivity
     * finds its controllers already set up.
     */
    @Before
    public void setUp() {
        TestApp.storeAccounts(TestApp.sipAccount("acc", "me", "d.test"));
        TestApp.startService();
    }

    @Test
    public void dozeExtrasOpenTheSettingsActionOrEndTheApp() {
        // The action travels as the value of an extra. MainActivity is expected to start an
        // activity with exactly that action while it stays open.
        String action = "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS";
        MainActivity main = TestApp.startMain(new Intent().putExtra("DOZE_MODE_SETTINGS", action));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(action, settings.getAction());
        assertFalse(main.isFinishing());

        // A true DOZE_MODE_EXIT is expected to finish the activity and record a stop request for
        // BriaVoipService.
        MainActivity exiting = TestApp.startMain(new Intent().putExtra("DOZE_MODE_EXIT", true));
        assertTrue(exiting.isFinishing());
        assertEquals(BriaVoipService.class.getName(),
                shadowOf(exiting).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void dialOpensTheDialerWithItsNumberAndWidgetContactsShowsContacts() {
        // The splash extra marks the intent as forwarded by the splash. For "tel:5551234" the
        // dialer's number field must show only the digits "5551234".
        MainActivity main = TestApp.startMain(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5551234")).putExtra("splash", true));
        IBaseScreen dialer = main.getScreenManager().getCurrentScreen();
        assertEquals(EScreen.DialerScreen, dialer.getScreen());
        assertEquals("5551234", ((EditText) dialer.getScreenLayout().findViewById(R.id.dialer_number)).getText().toString());

        // The widget action reaches the running activity through onNewIntent. The contacts screen
        // replaces the dialer, which ends up Destroyed rather than merely stopped.
        main.onNewIntent(new Intent("ACTION_WIDGET_SMP_CONTACTS"));
        TestApp.idle();
        assertEquals(EScreen.UnifiedContactsScreen, main.getScreenManager().getCurrentScreen().getScreen());
        assertEquals(IBaseScreen.EScreenState.Destroyed, dialer.getScreenState());

        // A "tel:" URI with no number must leave the phone UI in eIdle, so no call is started.
        main.onNewIntent(new Intent(Intent.ACTION_CALL, Uri.parse("tel:")).putExtra("splash", true));
        TestApp.idle();
        assertEquals(IPhoneUIEvents.EPhoneUIState.eIdle, main.getUIController().getPhoneUICBase().getPhoneUIState());
    }
}
