/*
 * Keeps each account's Genband friends and runs directory searches, fetching from the account's
 * server on a single background executor and applying every result on the main thread. A
 * registration event starts a one-time load per account, guarded by mLoadedAccounts. Loaded
 * friends go through addFriend, which subscribes buddies, and pending requests are handed to the
 * presence controller. Presence events update friends' status in place. Every change to the
 * friends, the filter type or the search text rebuilds the shown list in FriendsDataProvider
 * before observers are told. Directory searches share the executor, so they queue behind
 * address-book loads, and only answers whose text still equals the current search are kept.
 */
package com.lanvino.common.controller.contact.genband;

import android.content.Context;
import android.widget.Filter;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.contact.buddy.BuddyRequest;
import com.lanvino.common.controller.contact.buddy.IBuddyRequest.EBuddyRequestType;
import com.lanvino.common.controller.contact.genband.GenbandContactDataObject.ContactType;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.Presence;
import com.lanvino.common.controller.presence.Presence.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uicf.RCtrlBase;
import com.lanvino.common.uiframework.lists.recycler.ISimpleDataProvider;
import com.lanvino.common.uireusable.IFilterableSimpleDataProvider;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Threading;
import com.lanvino.common.util.genband.GenbandException;
import com.lanvino.common.util.genband.GenbandUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Genband contacts. With Genband enabled, each account's address book (its friends) and its
 * pending presence-authorisation requests are loaded from the account's Genband server
 * (GenbandAccSopiServer) once, after the account registers; buddies among the friends are
 * subscribed and keep their presence from the presence controller's events; requests go to the
 * presence controller. Also runs the global directory search. Server calls run on one background
 * thread; observers are notified on the main thread.
 */
public class GenbandContactCtrl extends RCtrlBase<IGenbandContactCtrlObserver, IGenbandContactCtrlEvents>
        implements IGenbandContactCtrlEvents, IAccountsCtrlObserver, IPresenceCtrlObserver {

    private static final String LOG_TAG = GenbandContactCtrl.class.getSimpleName();

    private IController mCtrl;
    private ISettingsCtrlActions mSettings;
    private IAccountsCtrlActions mAccounts;
    private IPresenceCtrlEvents mPresence;
    /**
     * Created with one thread in onStartCtrl, so server calls run one at a time in submission
     * order; shut down in onDestroyCtrl.
     */
    private ExecutorService mExecutor;

    /** Friends of all accounts; also read by callers on other threads (call contact lookup). */
    private final List<GenbandContactDataObject> mFriends = new CopyOnWriteArrayList<>();
    /** Accounts whose address book is loaded or loading (main thread only). */
    private final Set<String> mLoadedAccounts = new HashSet<>();
    /**
     * Cleared after the first load attempt of any account finishes, whether it succeeded or
     * failed.
     */
    private boolean mFirstLoadingFriends = true;
    private EFriendFilterType mFriendFilterType = EFriendFilterType.ALL;
    /**
     * Set only by the friends filter's publishResults; the empty string matches every friend in
     * refresh.
     */
    private String mFriendsSearch = "";
    private final FriendsDataProvider mFriendsDataProvider = new FriendsDataProvider();

    /**
     * Replaced as a whole, never mutated, so a list handed out by getData stays unchanged when a
     * new search result arrives.
     */
    private List<GenbandContactDataObject> mDirectory = new ArrayList<>();
    private String mDirectorySearch = "";
    /**
     * True from the start of a non-empty search until the result for the current search text is
     * applied.
     */
    private boolean mDirectorySearchInProgress;
    private final ISimpleDataProvider<GenbandContactDataObject> mDirectoryDataProvider = new ISimpleDataProvider<GenbandContactDataObject>() {
        @Override
        public void clean() {
            // Drops the results without notifying observers; the next search result replaces them
            // anyway.
            mDirectory = new ArrayList<>();
        }

        @Override
        public List<GenbandContactDataObject> getData() {
            return mDirectory;
        }

        @Override
        public GenbandContactDataObject getItemAt(int position) {
            return mDirectory.get(position);
        }
    };

    @Override
    public void onStartCtrl(IController ctrl, Context context) {
        mCtrl = ctrl;
        mSettings = ctrl.getSettingsCtrl().getEvents();
        mAccounts = ctrl.getAccountsCtrl().getEvents();
        mPresence = ctrl.getPresenceCtrl().getEvents();
        // Must run before any event can arrive, because the observer callbacks below submit work
        // to this executor.
        mExecutor = Executors.newSingleThreadExecutor();
        ctrl.getAccountsCtrl().getObservable().attachObserver(this);
        ctrl.getPresenceCtrl().getObservable().attachObserver(this);
    }

    @Override
    public void onDestroyCtrl() {
        mCtrl.getAccountsCtrl().getObservable().detachObserver(this);
        mCtrl.getPresenceCtrl().getObservable().detachObserver(this);
        // Interrupts the running server call and drops queued ones; the observers are detached
        // first so no new work is submitted.
        mExecutor.shutdownNow();
    }

    @Override
    public IGenbandContactCtrlEvents getEvents() {
        return this;
    }

    // Accounts

    @Override
    public void onAccountStatusChanged(final Account account) {
        final String nickname = account.getId();
        // The add doubles as the guard: it returns false for an account already loaded or loading,
        // so repeated registration events start no second load. Unregistered accounts and disabled
        // Genband are ignored, and their friends stay in mFriends.
        if (!mSettings.genbandEnabled() || !account.isRegistered() || !mLoadedAccounts.add(nickname)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<GenbandContactDataObject> friends = new ArrayList<>();
                List<BuddyRequest> requests = new ArrayList<>();
                // Set only after both lists parsed fully, so a failure in either call discards
                // everything parsed so far.
                boolean loaded = false;
                try {
                    JSONArray book = new JSONArray(call(account, "/addressbook", null));
                    for (int i = 0; i < book.length(); i++) {
                        GenbandContactDataObject friend = contact(book.getJSONObject(i), nickname, ContactType.ePab);
                        // A missing "buddy" key reads as false, so that entry is listed without a
                        // presence subscription.
                        friend.setBuddy(book.getJSONObject(i).optBoolean("buddy"));
                        friends.add(friend);
                    }
                    JSONArray pending = new JSONArray(call(account, "/requests", null));
                    for (int i = 0; i < pending.length(); i++) {
                        JSONObject request = pending.getJSONObject(i);
                        // "address" is required and throws JSONException when missing; "name"
                        // falls back to an empty string.
                        requests.add(new BuddyRequest(EBuddyRequestType.Genband, request.getString("address"),
                                request.optString("name"), nickname));
                    }
                    loaded = true;
                } catch (GenbandException | JSONException e) {
                    Log.e(LOG_TAG, "Loading the address book of " + nickname + " failed: " + e.getMessage());
                }
                // Copied into a final local so the main-thread runnable can read it.
                final boolean success = loaded;
                Threading.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Touched only here on the main thread; the background thread fills local
                        // lists and never shares mFriends with its work in progress.
                        mFirstLoadingFriends = false;
                        if (success) {
                            for (GenbandContactDataObject friend : friends) {
                                addFriend(friend);
                            }
                            for (BuddyRequest request : requests) {
                                mPresence.addNewBuddyRequest(request, true);
                            }
                        } else {
                            // tried again on the next registration
                            mLoadedAccounts.remove(nickname);
                        }
                        // Runs on failure too, so observers learn that the first load ended even
                        // when it brought no friends.
                        friendsChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo info) {
        // friends follow the registration only
    }

    @Override
    public void onPrimaryAccountChanged(Account newPrimary) {
        // friends of every account are kept
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
        // not about contacts
    }

    // Presence

    @Override
    public void onRemoteEndPresenceChanged(String accountName, String remoteAddress, EPresenceStatus status, String note) {
        boolean changed = false;
        // Several friends of one account can match, e.g. the same address stored twice, or a
        // domain-less remote address matching by user part.
        for (GenbandContactDataObject friend : getContactByAddress(remoteAddress, accountName)) {
            // Tracks whether any status really changed; repeated identical presence events notify
            // nobody.
            changed |= friend.getPresenceStatus() != status;
            friend.setPresenceStatus(status);
        }
        if (changed) {
            // Keeps the list before the refresh; refresh builds a new list, so this reference
            // still holds the old contents.
            List<GenbandContactDataObject> shown = mFriendsDataProvider.getData();
            mFriendsDataProvider.refresh();
            // under the Online filter a friend came or went: the list itself changed
            final boolean listChanged = !shown.equals(mFriendsDataProvider.getData());
            notifyObserver(new INotificationAction<IGenbandContactCtrlObserver>() {
                @Override
                public void execute(IGenbandContactCtrlObserver observer) {
                    if (listChanged) {
                        observer.onFriendsListUpdated();
                    } else {
                        observer.onFriendsPresenceChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onPresenceUpdate(Presence presence) {
        // own presence: not shown with the friends
    }

    @Override
    public void onSubscriptionRequest() {
        // Genband requests come from the server
    }

    @Override
    public void onBuddyRequestNumberChanged(int newCount, int allCount) {
        // the presence controller's request list is shown directly
    }

    // IGenbandContactCtrlEvents

    @Override
    public List<GenbandContactDataObject> getContactByAddress(String address, String accountNickname) {
        // A null address returns an empty list rather than throwing, so presence events without an
        // address do nothing.
        List<GenbandContactDataObject> result = new ArrayList<>();
        if (address == null) {
            return result;
        }
        // Case-insensitive matching: both sides are trimmed, run through ImpsUtils.unSipAddress
        // and lower-cased with Locale.ROOT.
        String wanted = plainAddress(address);
        for (GenbandContactDataObject friend : mFriends) {
            String own = plainAddress(friend.getPrimaryContact());
            // A domain-less search matches by user part: if the addresses reduce to "alice" and
            // "alice@host", then "alice@host".startsWith("alice@") is true. The '@' appended to
            // the prefix keeps "al" from matching "alice@host". A null accountNickname matches no
            // friend.
            if (friend.getAccountId().equals(accountNickname)
                    && (own.equals(wanted) || (wanted.indexOf('@') < 0 && own.startsWith(wanted + "@")))) {
                result.add(friend);
            }
        }
        return result;
    }

    @Override
    public void addAddressBookEntry(final GenbandContactDataObject contact) {
        // The account is resolved on the calling thread; an unknown account id is logged and
        // nothing is sent.
        final Account account = mAccounts.getAccount(contact.getAccountId());
        if (account == null) {
            Log.e(LOG_TAG, "addAddressBookEntry: no account " + contact.getAccountId());
            return;
        }
        // Forced to ePab so a directory result that is added becomes a friend.
        contact.setType(ContactType.ePab);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server call must succeed before the local list changes; on
                    // GenbandException only the log below runs, and observers get no notification.
                    call(account, "/addressbook", GenbandUtils.form("name", contact.getName(),
                            "address", contact.getPrimaryContact(), "buddy", String.valueOf(contact.isBuddy())));
                    Threading.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            List<GenbandContactDataObject> edited = getContactByAddress(contact.getPrimaryContact(), contact.getAccountId());
                            // an edited friend keeps its status: its subscription goes on and sends none anew
                            if (!edited.isEmpty()) {
                                contact.setPresenceStatus(edited.get(0).getPresenceStatus());
                            }
                            // Existing entries with the same address on the same account are
                            // replaced, so saving an edited entry doesn't duplicate it.
                            mFriends.removeAll(edited);
                            // Subscribes again when the entry is a buddy.
                            addFriend(contact);
                            friendsChanged();
                        }
                    });
                } catch (GenbandException e) {
                    Log.e(LOG_TAG, "addAddressBookEntry failed: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void setDirectorySearchString(String search) {
        // A null search is treated as empty and surrounding spaces are dropped, so "  bob "
        // searches for "bob".
        final String text = search == null ? "" : search.trim();
        final Account account = mAccounts.getPrimaryAccount();
        // Stored before the background call; the result handler compares against this to discard
        // answers to older searches.
        mDirectorySearch = text;
        if (text.isEmpty() || account == null) {
            mDirectorySearchInProgress = false;
            mDirectory = new ArrayList<>();
            notifyObserver(new INotificationAction<IGenbandContactCtrlObserver>() {
                @Override
                public void execute(IGenbandContactCtrlObserver observer) {
                    observer.onDirectoryListUpdated();
                }
            });
            return;
        }
        // The search always runs on the primary account's server, and its results carry that
        // account's id.
        mDirectorySearchInProgress = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<GenbandContactDataObject> found = new ArrayList<>();
                try {
                    // The search text is passed through GenbandUtils.form, which builds the form
                    // string used as the query.
                    JSONArray entries = new JSONArray(call(account, "/directory?" + GenbandUtils.form("q", text), null));
                    for (int i = 0; i < entries.length(); i++) {
                        found.add(contact(entries.getJSONObject(i), account.getId(), ContactType.eDirectory));
                    }
                } catch (GenbandException | JSONException e) {
                    // On failure the list stays empty and is still delivered below, so the search
                    // ends with no results rather than staying in progress.
                    Log.e(LOG_TAG, "Directory search failed: " + e.getMessage());
                }
                Threading.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // results of an older search are dropped
                        if (text.equals(mDirectorySearch)) {
                            mDirectorySearchInProgress = false;
                            mDirectory = found;
                            notifyObserver(new INotificationAction<IGenbandContactCtrlObserver>() {
                                @Override
                                public void execute(IGenbandContactCtrlObserver observer) {
                                    observer.onDirectoryListUpdated();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public IFilterableSimpleDataProvider<GenbandContactDataObject> getFriendsDataProvider() {
        return mFriendsDataProvider;
    }

    @Override
    public ISimpleDataProvider<GenbandContactDataObject> getDirectoryDataProvider() {
        return mDirectoryDataProvider;
    }

    @Override
    public boolean isFirstLoadingFriends() {
        return mFirstLoadingFriends;
    }

    @Override
    public boolean isDirectorySearchInProgress() {
        return mDirectorySearchInProgress;
    }

    @Override
    public void setFriendFilterType(EFriendFilterType type) {
        // Setting the same type again is a no-op, so no refresh or notification happens.
        if (mFriendFilterType != type) {
            mFriendFilterType = type;
            friendsChanged();
        }
    }

    @Override
    public EFriendFilterType getFriendFilterType() {
        return mFriendFilterType;
    }

    // Helpers

    /** One call to the account's Genband server with the account's credentials. */
    private String call(Account account, String path, String form) throws GenbandException {
        // The URL is the account's server setting plus the path, and the user is UserName@Domain.
        // The form argument is null for the load and search calls and carries the entry's fields
        // for addAddressBookEntry.
        return GenbandUtils.request(account.getStr(EAccSetting.GenbandAccSopiServer) + path,
                account.getStr(EAccSetting.UserName) + "@" + account.getStr(EAccSetting.Domain),
                account.getStr(EAccSetting.Password),
                LocalString.getBrandedString(mSettings.getStr(ESetting.HttpUserAgent)),
                account.getBool(EAccSetting.GenbandAccIgnoreSopiCertVerify), form);
    }

    /**
     * Missing "name" or "address" throws JSONException, which fails the whole load or search that
     * called it.
     */
    private static GenbandContactDataObject contact(JSONObject json, String accountId, ContactType type) throws JSONException {
        GenbandContactDataObject contact = new GenbandContactDataObject();
        contact.setAccountId(accountId);
        contact.setName(json.getString("name"));
        contact.setPrimaryContact(json.getString("address"));
        contact.setType(type);
        return contact;
    }

    /** Adds a friend; a buddy's presence is subscribed. */
    private void addFriend(GenbandContactDataObject friend) {
        // Callers run this on the main thread; the copy-on-write list lets other threads read
        // mFriends during the add.
        mFriends.add(friend);
        // Only buddies get a SIP subscription; their status then arrives through
        // onRemoteEndPresenceChanged.
        if (friend.isBuddy()) {
            mPresence.sipSubscribe(friend.getAccountId(), friend.getPrimaryContact());
        }
    }

    private void friendsChanged() {
        // The refresh must come before the notification, so observers read the new list from
        // getData.
        mFriendsDataProvider.refresh();
        notifyObserver(new INotificationAction<IGenbandContactCtrlObserver>() {
            @Override
            public void execute(IGenbandContactCtrlObserver observer) {
                observer.onFriendsListUpdated();
            }
        });
    }

    private static String plainAddress(String address) {
        // Shared by both sides of every address comparison in getContactByAddress, so the trimming
        // and case rules match.
        return ImpsUtils.unSipAddress(address.trim()).toLowerCase(Locale.ROOT);
    }

    /**
     * The friends shown: all, or only the online ones for the ONLINE filter (requests are listed
     * by the presence controller), narrowed by the search text (name or address, any case).
     */
    private class FriendsDataProvider implements IFilterableSimpleDataProvider<GenbandContactDataObject> {

        /**
         * Replaced, never mutated, by refresh and clean; a list obtained earlier from getData
         * keeps its old contents.
         */
        private List<GenbandContactDataObject> mShown = new ArrayList<>();

        void refresh() {
            // Lower-cased once here; each name and address is lower-cased per friend below.
            String search = mFriendsSearch.toLowerCase(Locale.ROOT);
            List<GenbandContactDataObject> shown = new ArrayList<>();
            for (GenbandContactDataObject friend : mFriends) {
                // Only the ONLINE filter narrows by presence, so ALL and REQUESTS both show every
                // friend that passes the text match. Both name and address must be non-null, since
                // each is lower-cased.
                if ((mFriendFilterType != EFriendFilterType.ONLINE || !friend.getPresenceStatus().isOffline())
                        && (friend.getName().toLowerCase(Locale.ROOT).contains(search)
                        || friend.getPrimaryContact().toLowerCase(Locale.ROOT).contains(search))) {
                    shown.add(friend);
                }
            }
            // Swapped in at the end, so a reader never sees a half-built list.
            mShown = shown;
        }

        @Override
        public void clean() {
            mShown = new ArrayList<>();
        }

        @Override
        public List<GenbandContactDataObject> getData() {
            return mShown;
        }

        @Override
        public GenbandContactDataObject getItemAt(int position) {
            return mShown.get(position);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // No filtering happens in the background; the result is empty and only the
                    // constraint matters.
                    return new FilterResults();
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Android calls publishResults on the UI thread, so the search text and the
                    // rebuild stay on the main thread. A null constraint clears the search.
                    mFriendsSearch = constraint == null ? "" : constraint.toString();
                    friendsChanged();
                }
            };
        }
    }
}
