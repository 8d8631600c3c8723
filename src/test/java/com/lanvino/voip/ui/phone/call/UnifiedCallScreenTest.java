/*
 * Robolectric tests start MainActivity with a call or dial intent and follow the call screen from
 * opening to hang-up. They check the contact name, the proximity wake lock, speakerphone routing,
 * the phone state and the screen shown afterwards. Each test stores an account and starts the
 * service before the activity. tearDown lets background work finish and destroys the service, so
 * the next test starts without a running instance.
 */
package com.lanvino.voip.ui.phone.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.controller.contact.local.data.ContactsDB;
import com.lanvino.testutil.TestApp;
import com.lanvino.voip.controller.service.BriaVoipService;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.uicontroller.phone.IPhoneUIEvents;
import com.solmetro.gd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/** A call intent through MainActivity to the call screen and back. */
@RunWith(RobolectricTestRunner.class)
public class UnifiedCallScreenTest {

    @After
    public void tearDown() {
        TestApp.finishBackgroundWork();
        // The null check covers a test that failed before the service started.
        if (BriaVoipService.Instance() != null)
            BriaVoipService.Instance().onDestroy();
    }

    @Test
    public void callIntentShowsContactHoldsProximityLockAndRoutesToSpeaker() {
        // The device is made to report a proximity sensor, which the wake lock check below relies
        // on.
        shadowOf(TestApp.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        TestApp.storeAccounts(TestApp.sipAccount("acc", "me", "d.test"));
        TestApp.startService();
        try (ContactsDB db = new ContactsDB(TestApp.app())) {
            db.addContact("Alice", "100");
        }
        // The call intent targets tel:100, the number stored for Alice, and carries the splash
        // extra.
        MainActivity main = TestApp.startMain(new Intent(Intent.ACTION_CALL, Uri.parse("tel:100")).putExtra("splash", true));

        View root = ((UnifiedCallScreen) main.getScreenManager().getCurrentScreen()).getScreenLayout();
        TextView name = root.findViewById(R.id.call_screen_name);
        // Idles up to 100 times until the name appears, because the lookup runs off the main
        // thread. A name still empty after that fails the equals check.
        for (int i = 0; i < 100 && name.length() == 0; i++)
            TestApp.idle(); // the contact is looked up off the main thread
        assertEquals("Alice", name.getText().toString());
        // The latest wake lock taken is the one the call screen holds while the call is up.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        root.findViewById(R.id.audio_output_picker_speakerphone).performClick();
        assertTrue(audio.isSpeakerphoneOn());

        // Ending the call releases the lock, turns the speaker off, sets the phone state to eIdle
        // and leaves the call screen.
        root.findViewById(R.id.call_screen_end).performClick();
        assertFalse(lock.isHeld());
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(IPhoneUIEvents.EPhoneUIState.eIdle, main.getUIController().getPhoneUICBase().getPhoneUIState());
        assertFalse(main.getScreenManager().getCurrentScreen() instanceof UnifiedCallScreen);
    }

    @Test
    public void callFromTheDialerReturnsToTheDialer() {
        TestApp.storeAccounts(TestApp.sipAccount("acc", "me", "d.test"));
        TestApp.startService();
        // A dial intent opens the dialer, and its call button places the call. Ending that call
        // goes back to the dialer rather than to another screen.
        MainActivity main = TestApp.startMain(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:200")));
        main.findViewById(R.id.dialer_call).performClick();
        TestApp.idle();
        assertTrue(main.getScreenManager().getCurrentScreen() instanceof UnifiedCallScreen);

        main.findViewById(R.id.call_screen_end).performClick();
        assertEquals(EScreen.DialerScreen, main.getScreenManager().getCurrentScreen().getScreen());
    }
}
