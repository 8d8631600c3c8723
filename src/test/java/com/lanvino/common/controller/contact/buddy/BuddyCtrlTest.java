/*
 * Checks contact presence through the buddy controller. The service is started with one SIP
 * account in domain a.com and two local contacts, one in that domain and one in another. Only the
 * in-domain contact gets a presence subscription. A status pushed on that subscription shows up in
 * the ONLINE buddy list, and removing the buddy ends the subscription and empties the list.
 */
package com.lanvino.common.controller.contact.buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.counterpath.sdk.SipPresenceApi;
import com.counterpath.sdk.pb.Presence.CannedStatus;
import com.counterpath.sdk.pb.Presence.PresenceEvents.IncomingPresenceStatusEvent;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contact.local.data.ContactsDB;
import com.lanvino.common.controller.presence.Presence.EPresenceStatus;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.testutil.TestApp;
import com.lanvino.voip.controller.service.BriaVoipService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuddyCtrlTest {

    @Test
    public void contactExtensionInDomainIsSubscribedAndItsStatusReachesTheBuddyList() {
        ContactsDB db = new ContactsDB(RuntimeEnvironment.getApplication());
        db.addContact("Bob", "bob@a.com");
        db.addContact("Eve", "eve@other.com");
        // The contacts are written and the database is closed before the service starts.
        db.close();
        TestApp.storeAccounts(TestApp.sipAccount("sip", "alice", "a.com"));
        TestApp.startService();
        SipPresenceApi api = SipPresenceApi.get(SipStackManager.getInstance().getRegistrationManager().getSipAccount("sip"));
        assertNull(api.findSubscription("sip:eve@other.com"));

        api.findSubscription("sip:bob@a.com").receiveStatus(new IncomingPresenceStatusEvent(CannedStatus.AWAY, "lunch", ""));
        // Idling delivers the queued status event before the filter is applied and the list is
        // read.
        TestApp.idle();

        IBuddyCtrlEvents buddies = Controllers.get().buddy;
        buddies.setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType.ONLINE);
        // The data is copied into a new list before the assertions index into it.
        List<Buddy> online = new ArrayList<>(buddies.getDataProvider().getData());
        assertEquals(1, online.size());
        Buddy bob = online.get(0);
        assertEquals("bob@a.com", bob.getUri());
        assertEquals(EPresenceStatus.eAway, bob.getPresence().getStatus());
        assertEquals("lunch", bob.getPresence().getRealPresenceNote());

        buddies.removeBuddy(bob);
        TestApp.idle();
        assertNull(api.findSubscription("sip:bob@a.com"));
        assertTrue(buddies.getDataProvider().getData().isEmpty());
        // This class has no @After, so the test destroys the service itself.
        BriaVoipService.Instance().onDestroy();
    }
}
