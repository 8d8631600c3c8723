/*
 * Keeps a map of buddies, one per account nickname and uri, and a filtered, sorted view of them
 * for the UI. A buddy appears when the presence controller reports a non-offline status for an
 * unknown party, or when an XMPP roster delivers a subscription request. It leaves through
 * removeBuddy or a rejected request. Account status reports decide whether this object handles an
 * XMPP account's roster. Every change to the map ends in listChanged, which rebuilds the view
 * before telling observers.
 */
package com.lanvino.common.controller.contact.buddy;

import android.content.Context;
import android.widget.Filter;

import com.counterpath.sdk.XmppAccount;
import com.counterpath.sdk.XmppApiRoster;
import com.counterpath.sdk.XmppRoster;
import com.counterpath.sdk.handler.XmppRosterHandler;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.Presence;
import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.sdkwrapper.RegistrationManager;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.uicf.RCtrlBase;
import com.lanvino.common.uireusable.IFilterableSimpleDataProvider;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Threading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the buddies (one per account and uri) with their presence, taken from the presence
 * controller's events, and turns XMPP roster subscription requests into buddy requests.
 * All buddy state is changed on the main thread.
 */
public class BuddyCtrl extends RCtrlBase<IBuddyCtrlObserver, IBuddyCtrlEvents>
        implements IBuddyCtrlEvents, IPresenceCtrlObserver, IAccountsCtrlObserver, XmppRosterHandler {

    private static final String LOG_TAG = BuddyCtrl.class.getSimpleName();

    /**
     * Keyed by key(uri, nickname); insertion order is kept, but the shown list is sorted anyway.
     */
    private final Map<String, Buddy> mBuddies = new LinkedHashMap<>();
    private final BuddyDataProvider mDataProvider = new BuddyDataProvider();
    private EBuddyFilterType mFilterType = EBuddyFilterType.ALL;
    private IController mCtrl;
    private IPresenceCtrlEvents mPresence;
    private IAccountsCtrlActions mAccounts;
    private RegistrationManager mRegMgr;
    /**
     * One shared action, sent both when the filter type changes and when a search text is
     * published.
     */
    private final INotificationAction<IBuddyCtrlObserver> mFilterChanged = new INotificationAction<IBuddyCtrlObserver>() {
        @Override
        public void execute(IBuddyCtrlObserver observer) {
            observer.onBuddyFilterChanged();
        }
    };

    public BuddyCtrl() {
    }

    /**
     * Needs the presence and accounts controllers to exist in the IController already. Attaching
     * here, before any onReadyCtrl, means the first registration reports reach this object.
     */
    @Override
    public void onStartCtrl(IController ctrl, Context context) {
        mCtrl = ctrl;
        mPresence = ctrl.getPresenceCtrl().getEvents();
        mAccounts = ctrl.getAccountsCtrl().getEvents();
        mRegMgr = SipStackManager.getInstance().getRegistrationManager();
        ctrl.getPresenceCtrl().getObservable().attachObserver(this);
        ctrl.getAccountsCtrl().getObservable().attachObserver(this);
    }

    @Override
    public void onDestroyCtrl() {
        // Uses the IController saved in onStartCtrl, so it must run after it.
        mCtrl.getPresenceCtrl().getObservable().detachObserver(this);
        mCtrl.getAccountsCtrl().getObservable().detachObserver(this);
    }

    @Override
    public IBuddyCtrlEvents getEvents() {
        return this;
    }

    /**
     * Joins the account part and the uri part with a newline, account first: nickname work and uri
     * sip:ann@x give work, a newline, then sip:ann@x.
     */
    private static String key(String uri, String accountNickname) {
        return accountNickname + "\n" + uri;
    }

    /**
     * The uri doubles as display name, and an existing entry with the same key is replaced.
     * Nothing is sent here: callers run listChanged themselves.
     */
    private Buddy addBuddy(String uri, String accountNickname) {
        Buddy buddy = new Buddy(uri, accountNickname, uri, mAccounts.getAccount(accountNickname));
        mBuddies.put(key(uri, accountNickname), buddy);
        return buddy;
    }

    @Override
    public Buddy getBuddy(String uri, String accountNickname) {
        return mBuddies.get(key(uri, accountNickname));
    }

    @Override
    public void acknowledgeSubscriptionRequest(String accountNickname, String uri, String displayName, boolean accept) {
        // With no roster, nothing is answered, nothing is removed and observers are not told.
        XmppRoster roster = ImpsUtils.getXmppRoster(accountNickname);
        if (roster == null) {
            Log.w(LOG_TAG, "acknowledgeSubscriptionRequest - no roster for " + accountNickname);
            return;
        }
        if (accept) {
            // On accept the buddy stays listed, and later presence reports update it.
            roster.acceptSubscriptionRequest(uri);
            // follow the new buddy back
            mPresence.xmppSubscribe(accountNickname, uri, displayName, "");
        } else {
            roster.rejectSubscriptionRequest(uri);
            // On reject, the buddy added for the request is dropped, but one whose presence is
            // already subscribed stays listed.
            Buddy buddy = getBuddy(uri, accountNickname);
            if (buddy != null && !buddy.getPresence().isSubscribed()) {
                mBuddies.remove(key(uri, accountNickname));
            }
        }
        listChanged();
    }

    @Override
    public IFilterableSimpleDataProvider<Buddy> getDataProvider() {
        return mDataProvider;
    }

    @Override
    public void setBuddyFilterType(EBuddyFilterType type) {
        // The view is rebuilt before observers hear of the change, so they read the new list.
        mFilterType = type;
        mDataProvider.refresh();
        notifyObserver(mFilterChanged);
    }

    @Override
    public EBuddyFilterType getBuddyFilterType() {
        return mFilterType;
    }

    @Override
    public void removeBuddy(Buddy buddy) {
        // Dropped locally first. An XMPP account unsubscribes by nickname and uri. Any other case,
        // including a nickname with no account, goes through SIP with only the uri.
        mBuddies.remove(key(buddy.getUri(), buddy.getAccountNickname()));
        Account account = mAccounts.getAccount(buddy.getAccountNickname());
        if (account != null && account.getType() == EAccountType.Xmpp) {
            mPresence.xmppUnsubscribe(buddy.getAccountNickname(), buddy.getUri());
        } else {
            mPresence.sipUnsubscribe(buddy.getUri());
        }
        listChanged();
    }

    private void listChanged() {
        // Rebuilds the view first, then sends onBuddyListChanged.
        mDataProvider.refresh();
        notifyObserver(new INotificationAction<IBuddyCtrlObserver>() {
            @Override
            public void execute(IBuddyCtrlObserver observer) {
                observer.onBuddyListChanged();
            }
        });
    }

    // IPresenceCtrlObserver

    @Override
    public void onRemoteEndPresenceChanged(String accountName, String remoteAddress, Presence.EPresenceStatus status, String note) {
        // An unknown party reporting any status but eOffline becomes a new buddy marked
        // subscribed. For example, eOnline from a new uri adds it, while eOffline from one is
        // ignored. A known buddy just takes the new status and note.
        Buddy buddy = getBuddy(remoteAddress, accountName);
        if (buddy == null) {
            // offline for an unlisted party is the tail of an unsubscribe or an ended subscription
            if (status == Presence.EPresenceStatus.eOffline) {
                return;
            }
            buddy = addBuddy(remoteAddress, accountName);
            buddy.getPresence().setSubscription(true);
        }
        buddy.getPresence().setStatus(status);
        buddy.getPresence().setPresenceNote(note);
        listChanged();
    }

    @Override
    public void onPresenceUpdate(Presence presence) {
    }

    @Override
    public void onSubscriptionRequest() {
    }

    @Override
    public void onBuddyRequestNumberChanged(int newCount, int allCount) {
        if (mFilterType == EBuddyFilterType.REQUESTS) {
            listChanged();
        }
    }

    // IAccountsCtrlObserver: the roster of a registered XMPP account reports to this controller

    @Override
    public void onAccountStatusChanged(Account account) {
        // Only XMPP accounts with an SDK account behind them matter. Any status but Registered
        // removes this handler. Registered adds it unless it is already there, so repeated
        // Registered reports never add it twice. AccountsCtrl reports Unregistered before
        // unregistering, so the SDK account can still be found here.
        XmppAccount xmppAccount = account.getType() == EAccountType.Xmpp ? mRegMgr.getXmppAccount(account) : null;
        if (xmppAccount != null) {
            XmppApiRoster roster = XmppApiRoster.get(xmppAccount);
            if (account.getAccountStatus() != EAccountStatus.Registered) {
                roster.removeHandler(this);
            } else if (!roster.getHandlers().contains(this)) {
                roster.addHandler(this);
            }
        }
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo info) {
    }

    @Override
    public void onPrimaryAccountChanged(Account account) {
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
    }

    // XmppRosterHandler

    @Override
    public void onXmppRosterSubscriptionRequestEvent(final XmppRoster roster, final XmppRosterSubscriptionRequestEvent event) {
        // The work is posted to the main thread, where all buddy state is changed, whatever thread
        // delivers the callback.
        Threading.executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A roster whose SDK account maps to no Account is ignored.
                Account account = mRegMgr.getAccount(roster.getApi().getAccount());
                if (account == null) {
                    return;
                }
                String accName = account.getStr(EAccSetting.Nickname);
                String uri = ImpsUtils.getRemoteAddress(event.getAddress());
                // the buddy is listed (not subscribed yet) so that accepting can answer through it
                if (getBuddy(uri, accName) == null) {
                    addBuddy(uri, accName);
                    listChanged();
                }
                // The request uses the uri as its display name as well.
                mPresence.addNewBuddyRequest(new BuddyRequest(IBuddyRequest.EBuddyRequestType.Xmpp, uri, uri, accName), true);
            }
        });
    }

    @Override
    public void onXmppRosterPresenceEvent(XmppRoster roster, XmppRosterPresenceEvent event) {
    }

    @Override
    public void onXmppRosterUnsubscriptionRequestEvent(XmppRoster roster, XmppRosterUnsubscriptionRequestEvent event) {
    }

    @Override
    public void onXmppRosterUpdateEvent(XmppRoster roster, XmppRosterUpdateEvent event) {
    }

    @Override
    public void onXmppRosterUpdateFailedEvent(XmppRoster roster, XmppRosterUpdateFailedEvent event) {
    }

    @Override
    public void onXmppRosterErrorEvent(XmppRoster roster, XmppRosterErrorEvent event) {
    }

    /** The buddies of the current filter type narrowed by the search text, by display name. */
    private class BuddyDataProvider implements IFilterableSimpleDataProvider<Buddy> {
        /**
         * Replaced, not changed, by each refresh, so a list already handed out by getData keeps
         * its old contents.
         */
        private List<Buddy> mShown = new ArrayList<>();
        /**
         * Stored already trimmed and lowercased by the filter, so refresh compares it with
         * lowercased names as it is.
         */
        private String mSearch = "";

        private final Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Only normalizes the text: null becomes empty, and "  Ann " becomes ann, trimmed
                // and lowercased with Locale.ROOT. Android runs this on a worker thread, so no
                // buddy state is read here.
                results.values = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android calls this on the main thread; the search is stored and the view rebuilt
                // before observers are told.
                mSearch = (String) results.values;
                refresh();
                notifyObserver(mFilterChanged);
            }
        };

        void refresh() {
            List<Buddy> shown = new ArrayList<>();
            for (Buddy b : mBuddies.values()) {
                // Only ALL and ONLINE let buddies through; with REQUESTS or any other type the
                // view is empty.
                boolean typeOk = mFilterType == EBuddyFilterType.ALL
                        || (mFilterType == EBuddyFilterType.ONLINE && !b.getPresence().isStatusOffline());
                // A buddy matches when its display name or uri contains the search text, ignoring
                // case; an empty search matches every buddy.
                if (typeOk && (b.getDisplayName().toLowerCase(Locale.ROOT).contains(mSearch)
                        || b.getUri().toLowerCase(Locale.ROOT).contains(mSearch))) {
                    shown.add(b);
                }
            }
            // Sorted by display name ignoring case; for buddies added here the display name is the
            // uri, so this is uri order.
            Collections.sort(shown, new Comparator<Buddy>() {
                @Override
                public int compare(Buddy a, Buddy b) {
                    return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
                }
            });
            mShown = shown;
        }

        @Override
        public void clean() {
            // Clears the search and rebuilds, but unlike publishResults sends no notification.
            mSearch = "";
            refresh();
        }

        @Override
        public Collection<? extends Buddy> getData() {
            return mShown;
        }

        @Override
        public Buddy getItemAt(int position) {
            return mShown.get(position);
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }
    }
}
