/*
 * Exercises the genbandContact controller against a GenbandServerStub. setUp starts the server
 * with argument 0, seeds it with two users, two address-book friends of USER and two pending
 * requests for USER, then turns FeatureGenband on and points the account's GenbandAccSopiServer at
 * the server's URL. It then starts the service and waits until the first friends load has
 * finished. Results arrive asynchronously, so tests poll them with await, which idles the main
 * looper between checks. tearDown destroys the service before stopping the server.
 */
package com.lanvino.common.controller.contact.genband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.counterpath.sdk.SipPresenceApi;
import com.counterpath.sdk.pb.Presence.CannedStatus;
import com.counterpath.sdk.pb.Presence.PresenceEvents.IncomingPresenceStatusEvent;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contact.buddy.BuddyRequest;
import com.lanvino.common.controller.contact.buddy.IBuddyRequest.EBuddyRequestType;
import com.lanvino.common.controller.contact.buddy.IBuddyRequest.EGenbandResponseType;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.Presence.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.stubs.genband.GenbandServerStub;
import com.lanvino.testutil.TestApp;
import com.lanvino.voip.controller.service.BriaVoipService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Genband mode against the server stand-in: friends, directory search, request answers. */
@RunWith(RobolectricTestRunner.class)
public class GenbandContactCtrlTest {

    /**
     * USER is both the login the server knows and the owner of the seeded address book and
     * requests; the account built from "alice" at example.com matches it.
     */
    private static final String USER = "alice@example.com";
    private GenbandServerStub mServer;
    private BriaVoipService mService;
    private IGenbandContactCtrlEvents mGenband;

    @Before
    public void setUp() throws Exception {
        // The server is built from DIRECTORY_FILE. The directory search test expects "Frank
        // Garcia", who is not among the entries added below.
        mServer = new GenbandServerStub(new File(GenbandServerStub.DIRECTORY_FILE));
        mServer.start(0);
        mServer.addUser(USER, "secret");
        // A second user whose lists must stay empty, so that approveAndDeclineRecordedUnderTheUser
        // can check that answers land only under USER.
        mServer.addUser("zed@example.com", "secret");
        mServer.addAddressBookEntry(USER, "Bob Carter", "bob.carter@example.com", true);
        mServer.addAddressBookEntry(USER, "Carol Davis", "carol.davis@example.com", true);
        mServer.addPendingRequest(USER, "dave.evans@example.com", "Dave Evans");
        mServer.addPendingRequest(USER, "eve.foster@example.com", "Eve Foster");
        // Stored as the string "true" and committed synchronously, so the setting is in place
        // before startService runs.
        TestApp.app().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("FeatureGenband", "true").commit();
        Map<EAccSetting, String> account = TestApp.sipAccount("gb", "alice", "example.com");
        account.put(EAccSetting.GenbandAccSopiServer, mServer.getUrl());
        TestApp.storeAccounts(account);
        mService = TestApp.startService();
        mGenband = Controllers.get().genbandContact;
        // Every test assumes the friends list is already filled, so setUp blocks here until the
        // first load ends.
        await(() -> !mGenband.isFirstLoadingFriends());
    }

    @After
    public void tearDown() {
        mService.onDestroy();
        mServer.stop();
    }

    @Test
    public void friendsLoadedAfterRegistrationAndFilteredOnline() {
        assertEquals(Arrays.asList("Bob Carter", "Carol Davis"), names(mGenband.getFriendsDataProvider().getData()));
        mGenband.setFriendFilterType(IGenbandContactCtrlEvents.EFriendFilterType.ONLINE);
        // Neither friend has reported presence yet, so the ONLINE filter leaves nothing.
        assertTrue(mGenband.getFriendsDataProvider().getData().isEmpty());
        final List<String> heard = new ArrayList<>();
        // The observer is attached after the filter is set, so it hears only what bobStatus
        // causes.
        Controllers.get().getGenbandContactCtrl().getObservable().attachObserver(new IGenbandContactCtrlObserver() {
            public void onFriendsListUpdated() {
                heard.add("list");
            }
            public void onFriendsPresenceChanged() {
                heard.add("presence");
            }
            public void onDirectoryListUpdated() {
            }
        });

        // Bob's presence arrives on the subscription made for him as a buddy
        bobStatus(CannedStatus.AVAILABLE);
        // After AVAILABLE arrives, Bob passes the ONLINE filter and Carol, who has no status,
        // still does not.
        assertEquals(Arrays.asList("Bob Carter"), names(mGenband.getFriendsDataProvider().getData()));
        // The message names the expectation: exactly one list update and no presence event were
        // heard.
        assertEquals("who is listed changed", Arrays.asList("list"), heard);
    }

    @Test
    public void editedFriendKeepsItsStatus() {
        // Bob is given a status before his entry is edited, so the test can check that the edit
        // carries it over.
        bobStatus(CannedStatus.ON_THE_PHONE);
        GenbandContactDataObject edited = new GenbandContactDataObject();
        edited.setAccountId("gb");
        edited.setName("Bob C.");
        edited.setPrimaryContact("bob.carter@example.com");
        edited.setBuddy(true);
        // The new entry has Bob's primary contact but another name, so it replaces his friend
        // entry instead of adding a third friend.
        mGenband.addAddressBookEntry(edited);
        await(() -> names(mGenband.getFriendsDataProvider().getData()).contains("Bob C."));
        assertEquals(EPresenceStatus.eOnThePhone, edited.getPresenceStatus());
    }

    private static void bobStatus(int status) {
        // The subscription was made when Bob was loaded as a buddy; if it were missing,
        // findSubscription would give null and this line would throw.
        SipPresenceApi.get(SipStackManager.getInstance().getRegistrationManager().getSipAccount("gb"))
                .findSubscription("sip:bob.carter@example.com")
                .receiveStatus(new IncomingPresenceStatusEvent(status, null, ""));
        TestApp.idle();
    }

    @Test
    public void directorySearchListsMatchingEntriesOnly() {
        // The "in progress" flag is already true right after the call returns, before any idling.
        mGenband.setDirectorySearchString("ar");
        assertTrue(mGenband.isDirectorySearchInProgress());
        await(() -> !mGenband.isDirectorySearchInProgress());
        // "ar" matches inside names: Carter, Carol and Garcia each contain it, and the result
        // comes in this order.
        assertEquals(Arrays.asList("Bob Carter", "Carol Davis", "Frank Garcia"),
                names(mGenband.getDirectoryDataProvider().getData()));
    }

    @Test
    public void approveAndDeclineRecordedUnderTheUser() {
        IPresenceCtrlEvents presence = Controllers.get().presence;
        List<BuddyRequest> requests = presence.getBuddyRequestsList(EBuddyRequestType.Genband);
        assertEquals(2, requests.size());
        // Picks Eve's request by its URI, since the two requests may come back in either order.
        BuddyRequest eve = requests.get(0).getUri().startsWith("eve") ? requests.get(0) : requests.get(1);
        // Eve is declined first, so the accept-all that follows covers only Dave.
        presence.handleGenbandResponse(eve, EGenbandResponseType.Decline);
        presence.acceptAllBuddyRequests();

        // Waits for all three server changes together: Dave authorized, Eve banned and Dave added
        // to USER's address book.
        await(() -> mServer.getList(USER, GenbandServerStub.AUTHORIZED).equals(Arrays.asList("dave.evans@example.com"))
                && mServer.getList(USER, GenbandServerStub.BANNED).equals(Arrays.asList("eve.foster@example.com"))
                && mServer.getAddressBook(USER).contains("dave.evans@example.com"));
        // The answers were recorded only under USER; the other user's authorized list is still
        // empty.
        assertTrue(mServer.getList("zed@example.com", GenbandServerStub.AUTHORIZED).isEmpty());
        // accept all also made Dave a friend
        await(() -> mGenband.getContactByAddress("dave.evans", "gb").size() == 1);
    }

    /**
     * Keeps the order the data provider returned, which the list assertions depend on.
     */
    private static List<String> names(Collection<? extends GenbandContactDataObject> contacts) {
        List<String> names = new ArrayList<>();
        for (GenbandContactDataObject contact : contacts) {
            names.add(contact.getName());
        }
        return names;
    }

    private static void await(BooleanSupplier done) {
        // Idles up to 100 times and stops early once the condition holds; the assert after the
        // loop fails the test if it never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            TestApp.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
