/*
 * Tests the presence controller through the running service with SIP and XMPP accounts. It covers
 * saving and loading the user's presence in settings, publishing to watchers and answering them,
 * ending publications and subscriptions at shutdown, incoming SIP and XMPP statuses, and buddy
 * requests. start() stores the accounts, starts the service and attaches an observer that records
 * presence changes as strings in mEvents, in the order they arrive. Tests then drive the SDK
 * objects directly and call TestApp.idle() so queued events reach the controller before the
 * assertions run.
 */
package com.lanvino.common.controller.presence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.counterpath.sdk.SipPresenceApi;
import com.counterpath.sdk.SipPresencePublication;
import com.counterpath.sdk.SipPresenceSubscription;
import com.counterpath.sdk.XmppRoster;
import com.counterpath.sdk.pb.Presence.CannedStatus;
import com.counterpath.sdk.pb.Presence.PresenceEvents.IncomingPresenceStatusEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent;
import com.counterpath.sdk.pb.Xmpproster;
import com.counterpath.sdk.pb.Xmpproster.PresenceType;
import com.counterpath.sdk.pb.Xmpproster.ResourceItem;
import com.counterpath.sdk.pb.Xmpproster.RosterItem;
import com.counterpath.sdk.pb.Xmpproster.UserActivity;
import com.counterpath.sdk.pb.Xmpproster.XmppCannedPresence;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contact.local.data.ContactsDB;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.presence.Presence.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.SettingsCtrl.SettingsUpdateTransaction;
import com.lanvino.common.sdkwrapper.RegistrationManager;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.testutil.TestApp;
import com.lanvino.voip.controller.service.BriaVoipService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PresenceControllerTest {
    /**
     * Entries are "account address status note" for remote changes and "me status" for the user's
     * own presence; a null note is concatenated as the text "null".
     */
    private final List<String> mEvents = new ArrayList<>();
    private IPresenceCtrlEvents mPresence;

    @After
    public void tearDown() {
        if (BriaVoipService.Instance() != null)
            BriaVoipService.Instance().onDestroy();
    }

    @SafeVarargs
    private final void start(Map<EAccSetting, String>... accounts) {
        // A call with no arguments stores an empty account list, which
        // presenceIsSavedToAndLoadedFromSettings relies on.
        TestApp.storeAccounts(accounts);
        TestApp.startService();
        // Attached after startService, so presence changes made during startup are not in mEvents;
        // for example, incomingSipStatusReachesObservers expects exactly three entries.
        Controllers.get().getPresenceCtrl().getObservable().attachObserver(new IPresenceCtrlObserver() {
            public void onRemoteEndPresenceChanged(String acc, String address, EPresenceStatus status, String note) {
                mEvents.add(acc + " " + address + " " + status + " " + note);
            }
            public void onPresenceUpdate(Presence presence) {
                mEvents.add("me " + presence.getStatus());
            }
            public void onSubscriptionRequest() {
            }
            public void onBuddyRequestNumberChanged(int newCount, int allCount) {
            }
        });
        mPresence = Controllers.get().presence;
    }

    private static Map<EAccSetting, String> xmpp(String nickname, String domain) {
        // Reuses the SIP account map with user "me" and switches only AccountType to Xmpp.
        Map<EAccSetting, String> acc = TestApp.sipAccount(nickname, "me", domain);
        acc.put(EAccSetting.AccountType, "Xmpp");
        return acc;
    }

    private static RegistrationManager regMgr() {
        return SipStackManager.getInstance().getRegistrationManager();
    }

    private static SipPresenceApi api(String nickname) {
        return SipPresenceApi.get(regMgr().getSipAccount(nickname));
    }

    private static Presence presence(EPresenceStatus status, String note) {
        Presence p = new Presence(null, null);
        p.setStatus(status);
        p.setPresenceNote(note);
        return p;
    }

    private void assertLoaded(String stored, EPresenceStatus status, String note) {
        // The raw string is written through an update transaction and committed before the
        // controller reads it back with eConnected as the fallback status.
        SettingsUpdateTransaction t = Controllers.get().settings.startUpdateTransaction();
        t.set(ESetting.ImPresenceData, stored);
        t.commitUpdates();
        Presence p = mPresence.getPresenceFromSettings(EPresenceStatus.eConnected);
        // The stored string is the failure message, so a failing case names its input.
        assertEquals(stored, status, p.getStatus());
        assertEquals(stored, note, p.getRealPresenceNote());
    }

    @Test
    public void presenceIsSavedToAndLoadedFromSettings() {
        start();
        mPresence.savePresenceToSettings(presence(EPresenceStatus.eAway, "Lunch"));
        // The asserts show the stored form: the status number, then the "#!#!#" separator, then
        // the note, so eAway with "Lunch" becomes "9#!#!#Lunch".
        assertEquals("9#!#!#Lunch", Controllers.get().settings.getStr(ESetting.ImPresenceData));
        Presence loaded = mPresence.getPresenceFromSettings(EPresenceStatus.eAvailable);
        assertEquals(EPresenceStatus.eAway, loaded.getStatus());
        assertEquals("Lunch", loaded.getRealPresenceNote());
        // Traced cases: "3" loads as eAvailable with an empty note, while a missing number or a
        // missing separator falls back to the given default eConnected.
        assertLoaded("3#!#!#", EPresenceStatus.eAvailable, "");
        assertLoaded("#!#!#", EPresenceStatus.eConnected, "");
        assertLoaded("no separator", EPresenceStatus.eConnected, "");
        // A number with no matching status still loads, as eUnknown, and the note "x" after the
        // separator is kept.
        assertLoaded("42#!#!#x", EPresenceStatus.eUnknown, "x");
    }

    @Test
    public void updatePublishesNotifiesWatchersInDomainAndSendsXmppPresence() {
        Map<EAccSetting, String> agent = TestApp.sipAccount("pub", "alice", "a.com");
        // Only "pub" is a presence agent, and the test expects it to hold a publication at index
        // 0.
        agent.put(EAccSetting.IsPresenceAgent, "true");
        start(agent, TestApp.sipAccount("sip", "bob", "b.com"), xmpp("xmpp", "c.com"));
        SipPresenceSubscription inDomain = api("sip").receiveWatcher("sip:dan@b.com");
        SipPresenceSubscription outside = api("sip").receiveWatcher("sip:eve@elsewhere.com");
        // The watcher in the account's own domain b.com is accepted with 200 and kept as a
        // subscription; the one from elsewhere.com gets 404 and is not kept.
        assertEquals(200, inDomain.getResponseCode());
        assertEquals(404, outside.getResponseCode());
        assertNotNull(api("sip").findSubscription("sip:dan@b.com"));
        assertNull(api("sip").findSubscription("sip:eve@elsewhere.com"));

        mPresence.updatePresence(presence(EPresenceStatus.eAway, "Lunch"), false);

        SipPresencePublication pub = api("pub").getPublications().get(0);
        assertEquals(CannedStatus.AWAY, pub.getStatus());
        assertEquals("Lunch", pub.getNote());
        assertEquals(CannedStatus.AWAY, inDomain.getSentStatus());
        assertEquals("Lunch", inDomain.getSentNote());
        // The rejected watcher was sent nothing, so its sent status still reads -1.
        assertEquals(-1, outside.getSentStatus());
        assertEquals(Xmpproster.CannedStatus.AWAY, regMgr().getXmppAccount("xmpp").getCannedStatus());
        assertEquals("Lunch", regMgr().getXmppAccount("xmpp").getNote());
        // One update reaches all three paths: the SIP publication, the in-domain watcher and the
        // XMPP account's canned status and note. It also marks presence as changed and notifies
        // observers with "me eAway".
        assertTrue(mPresence.isPresenceChanged());
        assertEquals(EPresenceStatus.eAway, mPresence.getPresence().getStatus());
        assertTrue(mEvents.contains("me eAway"));
    }

    @Test
    public void stoppingTheServiceEndsThePublicationAndContactSubscriptions() {
        // Bob is added before the service starts, so the "pub" account holds a subscription for
        // him that shutdown must end.
        try (ContactsDB db = new ContactsDB(TestApp.app())) {
            db.addContact("Bob", "bob@a.com");
        }
        Map<EAccSetting, String> agent = TestApp.sipAccount("pub", "alice", "a.com");
        agent.put(EAccSetting.IsPresenceAgent, "true");
        start(agent);
        SipPresencePublication pub = api("pub").getPublications().get(0);
        SipPresenceSubscription bob = api("pub").findSubscription("sip:bob@a.com");
        BriaVoipService.Instance().onDestroy();
        // One onDestroy ends both the publication and the contact subscription.
        assertTrue(pub.isEnded());
        assertTrue(bob.isEnded());
    }

    @Test
    public void watcherWithSipPrefixStaysOneBuddyAfterAStateEvent() {
        start(TestApp.sipAccount("sip", "bob", "b.com"));
        api("sip").receiveWatcher("sip:gus@b.com");
        ((PresenceController) Controllers.get().getPresenceCtrl()).onPresenceSubscriptionStateChangedEvent(
                api("sip").findSubscription("sip:gus@b.com"), new PresenceSubscriptionStateChangedEvent(1410));
        TestApp.idle();
        // After the watcher arrives and a state event follows on its subscription, the buddy list
        // holds one entry, not one per form of the address.
        assertEquals(1, Controllers.get().buddy.getDataProvider().getData().size());
    }

    @Test
    public void presenceIsForcedOfflineWithoutImAccount() {
        Map<EAccSetting, String> noIm = TestApp.sipAccount("sip", "alice", "a.com");
        noIm.put(EAccSetting.IsIMPresence, "false");
        start(noIm);
        // With IM presence off on the only account, the user's own status is eOffline.
        assertEquals(EPresenceStatus.eOffline, mPresence.getPresence().getStatus());
    }

    @Test
    public void incomingSipStatusReachesObservers() {
        start(TestApp.sipAccount("sip", "alice", "a.com"));
        // sipSubscribe returns true and creates the subscription that findSubscription retrieves
        // on the next line.
        assertTrue(mPresence.sipSubscribe("sip", "bob@a.com"));
        SipPresenceSubscription sub = api("sip").findSubscription("sip:bob@a.com");
        sub.receiveStatus(new IncomingPresenceStatusEvent(CannedStatus.ON_THE_PHONE, "call", ""));
        // unknown right after on-the-phone is ignored
        sub.receiveStatus(new IncomingPresenceStatusEvent(CannedStatus.UNKNOWN, null, ""));
        // The status is OTHER, but the rpid:other text in the body decides the result:
        // eBeRightBack with an empty note, not the note "x".
        sub.receiveStatus(new IncomingPresenceStatusEvent(CannedStatus.OTHER, "x",
                "<presence><tuple><status><basic>open</basic></status></tuple><rpid:other>Be right back</rpid:other></presence>"));
        TestApp.idle();
        // The first entry, eUnknown with an empty note, comes before any of the received statuses;
        // after it come on-the-phone and be-right-back, and the UNKNOWN in between produces
        // nothing.
        assertEquals(Arrays.asList("sip bob@a.com eUnknown ", "sip bob@a.com eOnThePhone call",
                "sip bob@a.com eBeRightBack "), mEvents);
    }

    @Test
    public void xmppRosterPresenceTakesHighestPriorityResource() {
        start(xmpp("x", "c.com"));
        XmppRoster roster = ImpsUtils.getXmppRoster("x");
        // Of dan's three resources, the result comes from "phone": its talking and on-the-phone
        // activity gives eOnThePhone, and its note "calling" is carried along.
        roster.receivePresence(new XmppRosterPresenceEvent(new RosterItem("dan@c.com/pc", Arrays.asList(
                new ResourceItem("pc", PresenceType.AWAY, 0, 0, "out"),
                new ResourceItem("phone", PresenceType.AVAILABLE, UserActivity.GENERAL_TALKING,
                        UserActivity.SPECIFIC_ON_THE_PHONE, "calling"),
                new ResourceItem("tab", PresenceType.DO_NOT_DISTURB, 0, 0, "busy"))), null, "pc"));
        // eve has no resources, so her canned INVISIBLE presence applies; it is reported as
        // eOffline, keeping the note "hidden".
        roster.receivePresence(new XmppRosterPresenceEvent(new RosterItem("eve@c.com", new ArrayList<ResourceItem>()),
                new XmppCannedPresence(Xmpproster.CannedStatus.INVISIBLE, "hidden"), null));
        TestApp.idle();
        assertEquals(Arrays.asList("x dan@c.com eOnThePhone calling", "x eve@c.com eOffline hidden"), mEvents);
    }

    @Test
    public void buddyRequestsAreListedCountedAndAnswered() {
        start(xmpp("x", "c.com"));
        XmppRoster roster = ImpsUtils.getXmppRoster("x");
        // Two requests from eve, one with a "/pc" resource and one without, are counted as one
        // request.
        roster.receiveSubscriptionRequest("eve@c.com/pc");
        roster.receiveSubscriptionRequest("eve@c.com");
        TestApp.idle();
        assertEquals(1, mPresence.getBuddyRequestsCount());
        assertEquals(1, mPresence.getNewRequestsCount());
        // Marking all requests seen resets the new count but leaves the total at 1; fay's later
        // request makes the new count 1 again and the total 2.
        mPresence.setAllBuddyRequestsSeen();
        assertEquals(0, mPresence.getNewRequestsCount());
        roster.receiveSubscriptionRequest("fay@c.com");
        TestApp.idle();
        assertEquals(2, mPresence.getBuddyRequestsCount());
        assertEquals(1, mPresence.getNewRequestsCount());

        mPresence.acceptAllBuddyRequests();
        assertEquals(0, mPresence.getBuddyRequestsCount());
        // Accepting sends an accept for each requester and, for eve, also a subscribe back.
        // containsAll checks only these three messages, not the full list sent.
        assertTrue(roster.getSent().containsAll(Arrays.asList("accept eve@c.com", "subscribe eve@c.com", "accept fay@c.com")));

        roster.receiveSubscriptionRequest("gus@c.com");
        TestApp.idle();
        mPresence.declineAllBuddyRequests();
        assertTrue(roster.getSent().contains("reject gus@c.com"));
        // Declining sends a reject and does not add gus as a buddy of account "x".
        assertNull(Controllers.get().buddy.getBuddy("gus@c.com", "x"));

        roster.receiveSubscriptionRequest("hal@c.com");
        TestApp.idle();
        assertEquals(1, mPresence.getBuddyRequestsCount());
        // Disabling the account drops its pending request, taking the count from 1 to 0.
        mPresence.accountIsBeingDisabled(Controllers.get().accounts.getAccount("x"));
        assertEquals(0, mPresence.getBuddyRequestsCount());
    }
}
