/*
 * Robolectric tests drive the contacts screen of MainActivity through its menu, tabs, search box,
 * toolbar spinner and dialogs, then check what the recycler view's adapter holds. The helpers
 * share mMain, which start() sets. view, adapter and emptyText look ids up in whatever screen is
 * current, so they only work after start. Every action helper calls TestApp.idle after acting, so
 * posted work has run before the asserts. The buddy tests store a SIP or XMPP account first, then
 * push presence or roster events through the SDK objects to change the list.
 */
package com.lanvino.voip.ui.contacts.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.counterpath.sdk.SipPresenceApi;
import com.counterpath.sdk.XmppRoster;
import com.counterpath.sdk.pb.Presence.CannedStatus;
import com.counterpath.sdk.pb.Presence.PresenceEvents.IncomingPresenceStatusEvent;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contact.buddy.Buddy;
import com.lanvino.common.controller.contact.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contact.local.data.ContactsDB;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.customelements.internal.views.Toolbar;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.uireusable.adapters.BuddyListAdapter;
import com.lanvino.testutil.TestApp;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.EScreen;
import com.solmetro.gd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnifiedContactsScreenTest {

    /**
     * Set by start(), or by a direct startMain in one test; it is null until then, so every helper
     * below needs one of these first.
     */
    private MainActivity mMain;

    /**
     * The service is started before the activity. The activity is both returned and kept in mMain
     * for the helpers.
     */
    private MainActivity start() {
        TestApp.startService();
        mMain = TestApp.startMain(null);
        return mMain;
    }

    /**
     * Only the current screen's layout is searched. After a screen change, the same id may give
     * null or a view belonging to the new screen.
     */
    private View view(int id) {
        return mMain.getScreenManager().getCurrentScreen().getScreenLayout().findViewById(id);
    }

    private RecyclerView.Adapter<?> adapter() {
        return ((RecyclerView) view(R.id.unified_contacts_screen_recycler_view)).getAdapter();
    }

    /**
     * Gives the empty-state message only while its container is VISIBLE, otherwise null. A null
     * result therefore means the list was not shown as empty.
     */
    private String emptyText() {
        return view(R.id.unified_contacts_screen_empty).getVisibility() == View.VISIBLE
                ? ((TextView) view(R.id.unified_contacts_screen_empty_text)).getText().toString() : null;
    }

    /**
     * A fake menu item with this id goes straight to the activity's options handler, as if it had
     * been picked from the toolbar menu.
     */
    private void menu(int id) {
        mMain.onOptionsItemSelected(new RoboMenuItem(id));
        TestApp.idle();
    }

    private void click(int id) {
        view(id).performClick();
        TestApp.idle();
    }

    /**
     * Setting the text alone is what drives the screen's search; no key press or submit is sent.
     */
    private void search(String text) {
        ((EditText) view(R.id.unified_contacts_screen_search_text)).setText(text);
        TestApp.idle();
    }

    @Test
    public void contactsAreListedSearchedAndAddedThroughTheEditor() {
        // The contacts are written before start(), so the screen finds all three on its first
        // load; try-with-resources closes the database again.
        try (ContactsDB db = new ContactsDB(TestApp.app())) {
            db.addContact("Carol", "300");
            db.addContact("alice", "100@sip.example");
            db.addContact("Bob", "200");
        }
        start();
        assertEquals(3, adapter().getItemCount());

        // Searching 'ali' narrows the three contacts to alice alone, and 'zzz' leaves none, which
        // shows the no-results text in the empty view.
        menu(R.id.miSearch);
        search("ali");
        assertEquals(1, adapter().getItemCount());
        search("zzz");
        assertEquals(mMain.getString(R.string.tNoResults), emptyText());

        // On the contacts tab, Add contact opens the contact editor screen. Saving returns to the
        // contacts screen with one more row.
        menu(R.id.miAddContact);
        assertEquals(EScreen.ContactEditScreen, mMain.getScreenManager().getCurrentScreen().getScreen());
        ((EditText) view(R.id.contact_edit_name)).setText("Dave");
        ((EditText) view(R.id.contact_edit_number)).setText("400");
        click(R.id.contact_edit_save);
        assertEquals(EScreen.UnifiedContactsScreen, mMain.getScreenManager().getCurrentScreen().getScreen());
        assertEquals(4, adapter().getItemCount());

        // long click on the first row (alice) and delete
        ((RecyclerView) view(R.id.unified_contacts_screen_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking position 1 of the dialog's list deletes the row. Afterwards the database lookup
        // by alice's number gives -1. Lowercase alice sitting at row 0, ahead of Bob, Carol and
        // Dave, shows the list is not in plain character order.
        dialog.getListView().performItemClick(null, 1, 1);
        TestApp.idle();
        assertEquals(3, adapter().getItemCount());
        try (ContactsDB db = new ContactsDB(TestApp.app())) {
            assertEquals(-1, db.getContactIdByNumber("100@sip.example"));
        }
    }

    /**
     * The buddy filter spinner sits in the left part of the screen toolbar.
     */
    private Spinner spinner() {
        return ((Toolbar) view(R.id.screen_toolbar_left)).getSpinner();
    }

    /**
     * On the buddies tab, the add menu opens a dialog instead of the editor. The address goes into
     * its field, and the positive button confirms.
     */
    private void addBuddy(String address) {
        menu(R.id.miAddContact);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.buddy_creation_address)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /**
     * Finds the started subscription for the address on the account with id 'sip' and has it
     * deliver the status as if from the network. If no subscription was started for that address,
     * findSubscription gives null and this throws a NullPointerException.
     */
    private void presenceOf(String address, int status) {
        SipPresenceApi.get(SipStackManager.getInstance().getRegistrationManager().getSipAccount("sip"))
                .findSubscription(ImpsUtils.toSipAddress(address)).receiveStatus(new IncomingPresenceStatusEvent(status, null, ""));
        TestApp.idle();
    }

    @Test
    public void buddiesAddedThroughTheDialogAreFilteredOnline() {
        // The id 'sip' must match the account id that presenceOf looks up.
        TestApp.storeAccounts(TestApp.sipAccount("sip", "me", "sip.example"));
        start();
        click(R.id.unified_contacts_screen_buddies_tab);
        addBuddy("alice@sip.example");
        addBuddy("bob@sip.example");
        assertEquals(2, adapter().getItemCount());

        // Only alice becomes AVAILABLE. Spinner item 1 is the online filter, so bob drops out and
        // alice is the only row left.
        presenceOf("alice@sip.example", CannedStatus.AVAILABLE);
        spinner().setSelection(1);
        TestApp.idle();
        assertEquals(1, adapter().getItemCount());
        assertEquals("alice@sip.example", ((Buddy) ((BuddyListAdapter) adapter()).getItem(0)).getUri());
    }

    /**
     * The account is built as a SIP account and then switched to type Xmpp, so a roster exists
     * under the id 'xmpp' for the tests to use.
     */
    private void startOnBuddiesWithXmpp() {
        Map<EAccSetting, String> xmpp = TestApp.sipAccount("xmpp", "me", "xmpp.example");
        xmpp.put(EAccSetting.AccountType, "Xmpp");
        TestApp.storeAccounts(xmpp);
        start();
        click(R.id.unified_contacts_screen_buddies_tab);
    }

    @Test
    public void requestsGetTheThirdSpinnerItemAndAreAcceptedAll() {
        startOnBuddiesWithXmpp();
        // With no pending request, the spinner has two filters. One incoming request adds a third,
        // and the list then shows that single request with the accept buttons visible.
        assertEquals(2, spinner().getCount());

        XmppRoster roster = ImpsUtils.getXmppRoster("xmpp");
        roster.receiveSubscriptionRequest("carol@xmpp.example");
        TestApp.idle();
        assertEquals(3, spinner().getCount());
        assertEquals(1, adapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.unified_contacts_screen_buttons_layout).getVisibility());

        click(R.id.unified_contacts_screen_accept_all);
        // Accept all sends an accept for carol to the roster and clears the request count. The
        // spinner falls back to two items, and the list shows buddies again.
        assertTrue(roster.getSent().contains("accept carol@xmpp.example"));
        assertEquals(0, Controllers.get().presence.getBuddyRequestsCount());
        assertEquals(2, spinner().getCount());
        // the list is back to all buddies, with the accepted one
        assertTrue(adapter() instanceof BuddyListAdapter);
        assertEquals(1, adapter().getItemCount());
    }

    @Test
    public void requestsSeenLeaveTheChosenBuddyFilter() {
        startOnBuddiesWithXmpp();
        ImpsUtils.getXmppRoster("xmpp").receiveSubscriptionRequest("carol@xmpp.example");
        TestApp.idle();
        // The ALL filter is picked while a request is still pending. Marking all requests seen
        // must then keep the filter on ALL and the list on buddies.
        spinner().setSelection(0);
        TestApp.idle();
        Controllers.get().presence.setAllBuddyRequestsSeen();
        TestApp.idle();
        assertEquals(IBuddyCtrlEvents.EBuddyFilterType.ALL, Controllers.get().buddy.getBuddyFilterType());
        assertTrue(adapter() instanceof BuddyListAdapter);
    }

    @Test
    public void theSearchWatcherLeavesWithTheScreen() {
        start();
        // The search box of this first screen instance is kept. After the editor, back and clear,
        // setting its text is the actual check: the test fails only if that call throws.
        EditText searchBox = (EditText) view(R.id.unified_contacts_screen_search_text);
        menu(R.id.miAddContact); // the editor stops the contacts screen, back starts it again
        mMain.getScreenManager().goBack();
        mMain.getScreenManager().clear();
        searchBox.setText("a"); // reaches no watcher of the destroyed screen
    }

    @Test
    public void theSavedFilterIsRestored() {
        start();
        click(R.id.unified_contacts_screen_buddies_tab);
        // Choosing the buddies tab is remembered. After the screens are cleared and a new activity
        // starts, the list still shows buddies.
        mMain.getScreenManager().clear();
        mMain = TestApp.startMain(null);
        assertTrue(adapter() instanceof BuddyListAdapter);
    }

    @Test
    public void addingAFriendWhileOfflineOnlyShowsTheToast() {
        // This feature setting is written before start. With no account stored, adding from the
        // friends tab only shows the offline toast and leaves the contacts screen current.
        TestApp.app().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("FeatureGenband", "true").commit();
        start();
        click(R.id.unified_contacts_screen_friends_tab);
        menu(R.id.miAddContact);
        assertEquals(mMain.getString(R.string.tCantAddFriendWhileOfflineMsg), ShadowToast.getTextOfLatestToast());
        assertEquals(EScreen.UnifiedContactsScreen, mMain.getScreenManager().getCurrentScreen().getScreen());
    }
}
