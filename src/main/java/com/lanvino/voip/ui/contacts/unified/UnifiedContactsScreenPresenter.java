package com.lanvino.voip.ui.contacts.unified;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.contact.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contact.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contact.genband.IGenbandContactCtrlEvents;
import com.lanvino.common.controller.contact.genband.IGenbandContactCtrlObserver;
import com.lanvino.common.controller.contact.local.data.ContactsDB;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.Presence;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.presenters.IPresenterObserver;
import com.lanvino.common.uireusable.adapters.ImageLoader;
import com.lanvino.common.util.Threading;
import com.lanvino.voip.ui.MainActivity;

/**
 * Presenter of UnifiedContactsScreen: holds the current tab (filter), the search query and the
 * contacts cursor. While subscribed it observes the buddy, presence, genband and accounts
 * controllers and the contacts database and sends their changes to the screen as Events, always
 * on the main thread.
 */
public class UnifiedContactsScreenPresenter implements IBuddyCtrlObserver, IPresenceCtrlObserver,
        IGenbandContactCtrlObserver, IAccountsCtrlObserver {

    public enum EContactsFilterType { CONTACTS, BUDDIES, FRIENDS, DIRECTORY, UNKNOWN }

    public enum Events {
        CURSOR_LOADED, CURSOR_RESET, BUDDY_FILTER_UPDATED, BUDDY_LIST_UPDATED, CONTACT_DELETED,
        FILTER_TYPE_CHANGED, FRIENDS_LIST_PRESENCE_CHANGED, FRIENDS_LIST_UPDATED, DIRECTORY_LIST_UPDATED,
        BUDDY_REQUESTS_CHANGE, ACC_STATUS_CHANGED
    }

    private final MainActivity mMainActivity;
    private final ImageLoader mImageLoader = new ImageLoader();
    private ContactsDB mContactsDB;
    private IPresenterObserver<UnifiedContactsScreenPresenter> mObserver;
    private EContactsFilterType mCurrentFilterType = EContactsFilterType.CONTACTS;
    private String mSearchQuery;
    /** The last loaded cursor; stale once the database changed or the query was dropped. */
    private Cursor mCursor;
    private boolean mCursorStale;

    /** Database changes drop the cursor (CURSOR_RESET); a delete is first sent as CONTACT_DELETED. */
    private final ContentObserver mContactsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            mCursorStale = true;
            if (ContactsDB.DELETED_URI.equals(uri)) {
                send(Events.CONTACT_DELETED, null);
            }
            send(Events.CURSOR_RESET, null);
        }
    };

    public UnifiedContactsScreenPresenter(MainActivity mainActivity) {
        mMainActivity = mainActivity;
        mContactsDB = new ContactsDB(mainActivity);
        mainActivity.getContentResolver().registerContentObserver(ContactsDB.CONTENT_URI, true, mContactsObserver);
    }

    public void subscribe(IPresenterObserver<UnifiedContactsScreenPresenter> observer) {
        mObserver = observer;
        Controllers c = Controllers.get();
        c.getBuddyCtrl().getObservable().attachObserver(this);
        c.getPresenceCtrl().getObservable().attachObserver(this);
        c.getGenbandContactCtrl().getObservable().attachObserver(this);
        c.getAccountsCtrl().getObservable().attachObserver(this);
    }

    public void unsubscribe() {
        mObserver = null;
        Controllers c = Controllers.get();
        c.getBuddyCtrl().getObservable().detachObserver(this);
        c.getPresenceCtrl().getObservable().detachObserver(this);
        c.getGenbandContactCtrl().getObservable().detachObserver(this);
        c.getAccountsCtrl().getObservable().detachObserver(this);
    }

    public void onDestroy() {
        mMainActivity.getContentResolver().unregisterContentObserver(mContactsObserver);
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        mContactsDB.close();
        mContactsDB = null;
    }

    public EContactsFilterType getCurrentFilterType() {
        return mCurrentFilterType;
    }

    /**
     * Every tab switch closes the search box, so a query still set is dropped here together with
     * what it narrowed on the tab being left.
     */
    public void setCurrentFilterType(EContactsFilterType filterType) {
        if (mSearchQuery != null) {
            mSearchQuery = null;
            if (mCurrentFilterType == EContactsFilterType.CONTACTS) {
                mCursorStale = true;
            } else if (mCurrentFilterType == EContactsFilterType.BUDDIES) {
                Controllers.get().buddy.getDataProvider().getFilter().filter("");
            } else if (mCurrentFilterType == EContactsFilterType.FRIENDS) {
                Controllers.get().genbandContact.getFriendsDataProvider().getFilter().filter("");
            }
        }
        mCurrentFilterType = filterType;
        send(Events.FILTER_TYPE_CHANGED, filterType);
    }

    public String getSearchQuery() {
        return mSearchQuery;
    }

    public void setSearchQuery(String query) {
        mSearchQuery = query;
    }

    /** The contacts cursor for the current query, null until it is loaded. */
    public Cursor getCursor() {
        return mCursorStale ? null : mCursor;
    }

    /** Loads the contacts matching the search query off the UI thread, then sends CURSOR_LOADED. */
    public void requestCursor() {
        final String query = mSearchQuery;
        final ContactsDB db = mContactsDB;
        new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... params) {
                Cursor cursor = db.getContactsCursor(query);
                cursor.getCount();
                return cursor;
            }

            @Override
            protected void onPostExecute(Cursor cursor) {
                if (mContactsDB == null) {
                    cursor.close();
                    return;
                }
                // The previous cursor may still back the shown adapter until the screen has
                // swapped it, so it is closed only after the event.
                Cursor previous = mCursor;
                mCursor = cursor;
                mCursorStale = false;
                send(Events.CURSOR_LOADED, null);
                if (previous != null) {
                    previous.close();
                }
            }
        }.execute();
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /** The buddy or friends list is shown on those tabs unless their filter is REQUESTS. */
    public boolean useBuddyAdapter() {
        return (mCurrentFilterType == EContactsFilterType.BUDDIES || mCurrentFilterType == EContactsFilterType.FRIENDS)
                && !useRequestsAdapter();
    }

    public boolean useRequestsAdapter() {
        switch (mCurrentFilterType) {
            case BUDDIES:
                return Controllers.get().buddy.getBuddyFilterType() == IBuddyCtrlEvents.EBuddyFilterType.REQUESTS;
            case FRIENDS:
                return Controllers.get().genbandContact.getFriendFilterType() == IGenbandContactCtrlEvents.EFriendFilterType.REQUESTS;
            default:
                return false;
        }
    }

    public boolean isBuddyRequestAvailable() {
        return Controllers.get().presence.getBuddyRequestsCount() > 0;
    }

    public boolean isNewBuddyRequestsAvailable() {
        return Controllers.get().presence.getNewRequestsCount() > 0;
    }

    public void markFriendsRequestsSeen() {
        Controllers.get().presence.setAllBuddyRequestsSeen();
    }

    private void send(final Events type, final Object data) {
        if (!Threading.isOnMainThread()) {
            Threading.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    send(type, data);
                }
            });
            return;
        }
        if (mObserver != null) {
            mObserver.onPresenterEvent(new IPresenterEvent() {
                @Override
                public Object getType() {
                    return type;
                }

                @Override
                public Object getData() {
                    return data;
                }
            });
        }
    }

    // Buddy controller

    @Override
    public void onBuddyListChanged() {
        send(Events.BUDDY_LIST_UPDATED, null);
    }

    @Override
    public void onBuddyFilterChanged() {
        send(Events.BUDDY_FILTER_UPDATED, null);
    }

    // Presence controller: only the request counts concern this screen. The payload is the number
    // of new requests, which makes the screen switch to the requests list.

    @Override
    public void onBuddyRequestNumberChanged(int newCount, int allCount) {
        send(Events.BUDDY_REQUESTS_CHANGE, newCount);
    }

    @Override
    public void onRemoteEndPresenceChanged(String accountName, String remoteAddress, Presence.EPresenceStatus status, String note) {
        // Buddies' presence reaches the list through the buddy controller.
    }

    @Override
    public void onPresenceUpdate(Presence presence) {
        // My own presence is not shown here.
    }

    @Override
    public void onSubscriptionRequest() {
        // Requests are shown through onBuddyRequestNumberChanged.
    }

    // Genband contact controller

    @Override
    public void onFriendsListUpdated() {
        send(Events.FRIENDS_LIST_UPDATED, null);
    }

    @Override
    public void onFriendsPresenceChanged() {
        send(Events.FRIENDS_LIST_PRESENCE_CHANGED, null);
    }

    @Override
    public void onDirectoryListUpdated() {
        send(Events.DIRECTORY_LIST_UPDATED, null);
    }

    // Accounts controller: a status change decides the directory tab.

    @Override
    public void onAccountStatusChanged(Account account) {
        send(Events.ACC_STATUS_CHANGED, account);
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo info) {
        // The tabs depend on account status only.
    }

    @Override
    public void onPrimaryAccountChanged(Account account) {
        // The tabs depend on account status only.
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
        // Voicemail is not shown here.
    }
}
