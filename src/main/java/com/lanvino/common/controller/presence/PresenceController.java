/*
 * Tracks the user's own presence and pushes it to SIP and XMPP accounts, follows remote parties'
 * presence through SIP subscriptions and XMPP roster events, and keeps the list of incoming buddy
 * requests. onStartCtrl wires in the other controllers and registers this object as their
 * observer, and onReadyCtrl loads the saved own presence; account status changes then drive
 * accountConnected and accountDisconnected, which create or tear down SIP publications,
 * subscriptions and SDK handlers. Two concurrent maps key the SDK's subscription and publication
 * objects to their remote address or account nickname, and a per-account flag keeps buddies from
 * being subscribed twice. Remote presence reaches observers on the main thread through
 * fireOnRemotePartyPresenceStatusChanged, while own presence changes go out through
 * fireOnPresenceUpdate.
 */
package com.lanvino.common.controller.presence;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.contact.buddy.Buddy;
import com.lanvino.common.controller.contact.buddy.BuddyRequest;
import com.lanvino.common.controller.contact.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contact.buddy.IBuddyRequest;
import com.lanvino.common.controller.contact.buddy.IBuddyRequest.EBuddyRequestType;
import com.lanvino.common.controller.contact.buddy.IBuddyRequest.EGenbandResponseType;
import com.lanvino.common.controller.contact.buddy.IBuddyRequest.EXmppResponseType;
import com.lanvino.common.controller.contact.genband.GenbandContactDataObject;
import com.lanvino.common.controller.contact.genband.GenbandContactDataObject.ContactType;
import com.lanvino.common.controller.contact.local.data.ContactsDB;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.network.INetworkCtrlObserver;
import com.lanvino.common.controller.presence.Presence.EPresenceStatus;
import com.lanvino.common.controller.provisioning.EProvisioningLoginState;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.ProvisioningError;
import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.ISettingsObserver;
import com.lanvino.common.controller.settings.SettingsCtrl.SettingsUpdateTransaction;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.sdkwrapper.RegistrationManager;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.TypeMapping;
import com.lanvino.common.uicf.RCtrlBase;
import com.lanvino.common.uiframework.lists.recycler.ISimpleDataProvider;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Threading;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.genband.GenbandException;
import com.lanvino.common.util.genband.pwa.PresenceAuthorizationSopiClient;
import com.counterpath.sdk.SipAccount;
import com.counterpath.sdk.SipPresenceApi;
import com.counterpath.sdk.SipPresencePublication;
import com.counterpath.sdk.SipPresenceSubscription;
import com.counterpath.sdk.XmppAccount;
import com.counterpath.sdk.XmppApiRoster;
import com.counterpath.sdk.XmppRoster;
import com.counterpath.sdk.handler.SipPresencePublicationHandler;
import com.counterpath.sdk.handler.SipPresenceSubscriptionHandler;
import com.counterpath.sdk.handler.XmppRosterHandler;
import com.counterpath.sdk.pb.Presence.PresenceEvents.IncomingPresenceStatusEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.NewPresenceSubscriptionEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresencePublicationFailureEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresencePublicationRemoveEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresencePublicationSuccessEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresenceReadyToSendEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresenceSubscriptionEndedEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent;
import com.counterpath.sdk.pb.Presence.PresenceSubscriptionSettings;
import com.counterpath.sdk.pb.Xmpproster.ResourceItem;
import com.counterpath.sdk.pb.Xmpproster.RosterItem;
import com.counterpath.sdk.pb.Xmpproster.XmppCannedPresence;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Used to bind SIP and XMPP presence events to the UI
 */
public class PresenceController extends RCtrlBase<IPresenceCtrlObserver, IPresenceCtrlEvents>
		implements IAccountsCtrlObserver, INetworkCtrlObserver, IPresenceCtrlEvents, IProvisioningCtrlObserver, ISettingsObserver,
		SipPresencePublicationHandler, SipPresenceSubscriptionHandler, XmppRosterHandler {

	private final static String LOG_TAG = PresenceController.class.getSimpleName();

	// separates status ordinal and note in the saved presence data
	private static final String PRESENCE_NOTE_SEPARATOR = "#!#!#";

	// incoming subscription from a watcher
	private static final int SUBTYPE_WATCHER = 1300;
	// own subscription to a remote party's presence
	private static final int SUBTYPE_PRESENCE = 1310;

	/**
	 * Own presence last accepted by at least one account in updatePresence, or loaded from
	 * settings; it stays null until onReadyCtrl runs, so getPresence and onAccountStatusChanged
	 * must not reach it before then.
	 */
	private Presence							mPresence;
	/**
	 * Starts as offline in onStartCtrl, is set to a fresh offline object when no account carries
	 * presence, and becomes the same object as mPresence after a successful updatePresence.
	 * getPresence returns it whenever its status differs from mPresence's.
	 */
	private Presence							mForcedPresence;
	/**
	 * True after updatePresence reached at least one account or after presence was forced offline;
	 * false when updatePresence reached none.
	 */
	private boolean								mIsPresenceChanged;

	/**
	 * Each live SIP subscription mapped to its remote address and kind (SUBTYPE_WATCHER or
	 * SUBTYPE_PRESENCE). The concurrent map lets findSub, removePublication-style loops and
	 * updateSipPresence iterate while entries are added or removed.
	 */
	private ConcurrentHashMap<SipPresenceSubscription, PresenceSubInfo> subscriptions = new ConcurrentHashMap<SipPresenceSubscription, PresenceSubInfo>();
	/**
	 * Publication object mapped to the nickname of the account that created it in
	 * accountConnected; entries are ended and dropped in removePublication.
	 */
	private ConcurrentHashMap<SipPresencePublication, String> publications = new ConcurrentHashMap<SipPresencePublication, String>();
	
	/**
	 * True once accountConnected has subscribed this account's contact buddies, reset in
	 * accountDisconnected, so a repeated registration does not subscribe them again.
	 */
	private HashMap<String, Boolean>			mAccBuddySubscribed = new HashMap<String, Boolean>(); // account name - subscribed status

	private ISettingsCtrlActions				mSettingsCtrl;
	private IAccountsCtrlActions				mAccountsCtrl;
	private IController							mCtrl;
	private BuddyRequestsDataProvider			mDataProvider;
	private RegistrationManager					mRegMgr;
	/**
	 * Pending incoming buddy requests in arrival order, kept free of duplicates by
	 * isRequestInList; the data provider hands out this live list, not a copy.
	 */
	private List<BuddyRequest>					mBuddyRequstsList = new ArrayList<BuddyRequest>();

	/**
	 * Last status and note sent over SIP by updateSipPresence; onNewPresenceSubscriptionEvent
	 * answers a new watcher with them, so before any update a watcher gets eUnknown and an empty
	 * note.
	 */
	private Presence.EPresenceStatus			mLastStatus = Presence.EPresenceStatus.eUnknown;
	private String								mLastCNote = "";

	/**
	 * Created in onStartCtrl and bound to that thread's Looper; XMPP roster events and failed
	 * request re-adds are posted here to run on that thread.
	 */
	private Handler								mHandler;

	/**
	 * Network changes are only logged; presence work is driven by onAccountStatusChanged.
	 */
	@Override
	public void onDataConnected(EConnType type) {
		Log.d(LOG_TAG, "onDataConnected");
	}

	@Override
	public void onDataDisconnected() {
		Log.d(LOG_TAG, "onDataDisconnected");
	}

	@Override
	public void onConnectionLost(String domain) {
		Log.d(LOG_TAG, "onConnectionLost");
	}

	public PresenceController() {

	}

	/**
	 * Must run before any other method: it caches the settings and accounts actions and the
	 * registration manager, and registers this object with four controllers.
	 */
	@Override
	public void onStartCtrl(IController aCtrl, Context context) {
		mCtrl = aCtrl;
		mSettingsCtrl = aCtrl.getSettingsCtrl().getEvents();
		mAccountsCtrl = aCtrl.getAccountsCtrl().getEvents();
		mDataProvider = new BuddyRequestsDataProvider();
		mRegMgr = SipStackManager.getInstance().getRegistrationManager();
		
		mCtrl.getProvisioningCtrl().getObservable().attachObserver(this);
		mCtrl.getNetworkCtrl().getObservable().attachObserver(this);
		mCtrl.getAccountsCtrl().getObservable().attachObserver(this);
		mCtrl.getSettingsCtrl().getObservable().attachObserver(this);

		// Own presence starts forced offline, so getPresence reports offline until an account
		// accepts an update.
		mForcedPresence = new Presence(null, null);
		mForcedPresence.setStatus(Presence.EPresenceStatus.eOffline);
		
		// Handler() needs a Looper on the calling thread; later posts run on this same thread.
		mHandler = new Handler();
	}

	@Override
	public void onDestroyCtrl() {
		// Detaches from the same four observables as onStartCtrl; SDK handlers added in
		// accountConnected are removed only by accountDisconnected.
		mCtrl.getProvisioningCtrl().getObservable().detachObserver(this);
		mCtrl.getAccountsCtrl().getObservable().detachObserver(this);
		mCtrl.getSettingsCtrl().getObservable().detachObserver(this);
		mCtrl.getNetworkCtrl().getObservable().detachObserver(this);
	}

	@Override
	public void onReadyCtrl() {
		// With nothing saved, the default is eConnected when genbandEnabled is set and eAvailable
		// otherwise.
		mPresence = getPresenceFromSettings(mSettingsCtrl.genbandEnabled() ? EPresenceStatus.eConnected : EPresenceStatus.eAvailable);
	}

	@Override
	public IPresenceCtrlEvents getEvents() {
		return this;
	}

	/**
	 * Function updates user's presence status and status message on all accounts without saving it to settings.
	 * @param presence
	 *            - Presence class object used to set actual forced status and status message.
	 * @param force
	 *            - Bool flag passed on to the per-account presence update
	 */
	@Override
	public void updatePresence(Presence presence, boolean force) {
		Log.d(LOG_TAG, "updatePresence - " + force + " " + presence.getStatus().getString() + " " + presence.getRealPresenceNote());
		// Counts accounts that took the update. updateSipPresence returns true on both of its
		// paths, updateXmppPresence only when XMPP is available and the account is found; accounts
		// of other types count as not taking it.
		int imAccountsCount = 0;

		List<Account> activeImAccounts = mAccountsCtrl.getActiveImAccounts();
		for (Account acc : activeImAccounts) {
			EAccountType type = acc.getType();
			Log.d(LOG_TAG, "updatePresence " + acc.getId() + " " + acc.getStr(EAccSetting.Nickname) + " type: " + type);
			boolean success = false;
			if (type == EAccountType.Sip) {
				success = updateSipPresence(acc, presence, force);
			} else if (type == EAccountType.Xmpp) {
				success = updateXmppPresence(acc, presence, force);
			}
			imAccountsCount += success ? 1 : 0;
		}

		// Only when at least one account took the update is the presence stored, the forced
		// presence aligned to the same object and observers told. Example: a single XMPP account
		// while XMPP is unavailable gives a count of 0, so nothing is stored and
		// mIsPresenceChanged becomes false.
		if (0 < imAccountsCount) {
			mPresence = presence;
			mForcedPresence = mPresence;
			fireOnPresenceUpdate(mPresence);
			mIsPresenceChanged = true;
		} else {
			mIsPresenceChanged = false;
		}
	}

	@Override
	public boolean isPresenceChanged() {
		return mIsPresenceChanged;
	}

	@Override
	public void savePresenceToSettings(Presence presence) {
		if (presence != null) {
			// Stores "ordinal#!#!#note", e.g. a status with ordinal 3 and note "lunch" becomes
			// "3#!#!#lunch", and a null note becomes "3#!#!#". Because the ordinal is saved,
			// reordering EPresenceStatus changes what saved data means; a null presence writes
			// nothing.
			String presenceData = String.format("%s%s%s", 
					""+presence.getStatus().ordinal(), 
					PRESENCE_NOTE_SEPARATOR, 
					presence.getRealPresenceNote() != null ? presence.getRealPresenceNote() : "");
			SettingsUpdateTransaction trans = mSettingsCtrl.startUpdateTransaction();
			trans.set(ESetting.ImPresenceData, presenceData);
			trans.commitUpdates();
		}
	}

	@Override
	public Presence getPresenceFromSettings(EPresenceStatus defaultPresence) {
		Presence savedPresence = new Presence(null, null);
		savedPresence.setStatus(defaultPresence); // default
		savedPresence.setPresenceNote("");
		String savedPresenceData = mSettingsCtrl.getStr(ESetting.ImPresenceData);
		// Empty data, data equal to the bare separator, or data without it keep the default status
		// and empty note.
		if (!TextUtils.isEmpty(savedPresenceData) &&
				!savedPresenceData.equals(PRESENCE_NOTE_SEPARATOR) && savedPresenceData.contains(PRESENCE_NOTE_SEPARATOR)) {
			// split drops trailing empty strings, so "3#!#!#" yields one element and the note
			// stays empty; for "3#!#!#a#!#!#b" only "a" is kept as the note. A leading separator
			// leaves data[0] empty, which parses to eUnknown.
			String[] data = savedPresenceData.split(PRESENCE_NOTE_SEPARATOR);
			savedPresence.setStatus(getPresenceStatus(data[0]));
			if (data.length > 1) {
				savedPresence.setPresenceNote(data[1]);
			}
		}
		return savedPresence;
	}
	@Override
	public Presence getPresence() {
		// When own and forced statuses match, callers get a new copy of mPresence; otherwise the
		// forced presence object itself is returned. Example: saved status eAvailable but no
		// account updated yet, so forced is eOffline and offline is reported.
		return mPresence.getStatus().equals(mForcedPresence.getStatus()) ? getPresenceCopy(mPresence) : mForcedPresence;
	}

	@Override
	public void accountIsBeingDisabled(Account acc) {
		// Disabling an account tears it down the same way as losing registration.
		accountDisconnected(acc);
	}

	@Override
	public boolean sipSubscribe(String accountName, String remoteAddress) {
		boolean ret = false;
		
		// Empty arguments, IMPS turned off, or an unknown account return false; an existing
		// presence subscription to the same address on this account returns true without creating
		// another.
		if (TextUtils.isEmpty(accountName) ||
				TextUtils.isEmpty(remoteAddress) ||
				!ImpsUtils.isImpsEnabled()) {
			return false;
		}

		SipAccount sipAccount = mRegMgr.getSipAccount(accountName);
		if (sipAccount != null) {
			SipPresenceApi api = SipPresenceApi.get(sipAccount);
			// findSub strips sip: from both sides, so "sip:bob@host" and "bob@host" find the same
			// subscription.
			SipPresenceSubscription sub = findSub(api, remoteAddress, SUBTYPE_PRESENCE);
			if (sub == null) {
				Account account = mRegMgr.getAccount(sipAccount);
				sub = api.createSubscription();
	
				PresenceSubscriptionSettings subSettings = new PresenceSubscriptionSettings();
				// Expiry and both resubscribe bounds use the same SubscribeRefresh seconds; a
				// value of 3600 sets all three to 3600.
				int refreshSeconds = account.getInt(EAccSetting.SubscribeRefresh);
				subSettings.setExpiresSeconds(refreshSeconds);
				subSettings.setMinTimeBeforeResubscribeInSeconds(refreshSeconds);
				subSettings.setMaxTimeBeforeResubscribeInSeconds(refreshSeconds);
				sub.applySubscriptionSettings(subSettings);
	
				// The stored address has sip: removed, the form findSub and later events compare
				// against.
				PresenceSubInfo subInfo = new PresenceSubInfo(ImpsUtils.unSipAddress(remoteAddress), SUBTYPE_PRESENCE);
				String address = ImpsUtils.toSipAddress(remoteAddress);
				sub.addParticipant(address);
				sub.start();
	
				subscriptions.put(sub, subInfo);
	
				// The party shows as eUnknown until the first status arrives. The address is kept
				// and reported without sip:, the same form as later events.
				fireOnRemotePartyPresenceStatusChanged(accountName,
						ImpsUtils.unSipAddress(address),
						Presence.EPresenceStatus.eUnknown,
						"");
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean sipUnsubscribe(String remoteAddress) {

		// Searches every account (null API) for the first own presence subscription to the
		// address; returns false if none.
		SipPresenceSubscription sub = findSub(null, remoteAddress, SUBTYPE_PRESENCE);
		if (sub != null) {
			sub.end();
			PresenceSubInfo subInfo = subscriptions.remove(sub);

			// The offline notice is skipped when the subscription's account is no longer known,
			// but the subscription is still ended and removed.
			Account account = mRegMgr.getAccount(sub.getApi().getAccount());
			if (account != null) {
				fireOnRemotePartyPresenceStatusChanged(account.getStr(EAccSetting.Nickname),
						subInfo.mRemoteAddress,
						Presence.EPresenceStatus.eOffline,
						"");
			}
			return true;
		} else return false;
	}
	
	@Override
	public boolean xmppSubscribe(String accountName, String jid, String display_name, String group) {
		// Returns false unless both names are given, IMPS is on and XMPP is available.
		if (TextUtils.isEmpty(accountName) ||
				TextUtils.isEmpty(jid) ||
				!ImpsUtils.isImpsEnabled() ||
				!RegistrationManager.isXmppAvailable()) {
			return false;
		}
		
		XmppRoster xmppRoster = ImpsUtils.getXmppRoster(accountName);
		if (xmppRoster != null) {
			Log.d(LOG_TAG, "xmppSubscribe " + xmppRoster.hashCode() + " acc:" + accountName + " jid: " + jid + "display_name: " + display_name);
			
			ArrayList<String> xmppGroups = new ArrayList<String>();
			// An empty display name falls back to the JID; the group list passed to the roster is
			// always empty and the single group goes in its own argument.
			if (display_name.isEmpty()) {
				display_name = jid;
			}		
			xmppRoster.subscribePresence(jid, display_name, group, xmppGroups);			
			
			// True means the request was handed to the roster, not that the contact agreed.
			return true;
		} else {
			Log.e(LOG_TAG, "xmppSubscribe error - xmppRoster is null!");
		}
		
		return false;
	}

	@Override
	public boolean xmppUnsubscribe(String accountName, String jid) {
		if (TextUtils.isEmpty(accountName) ||
				TextUtils.isEmpty(jid) ||
				!ImpsUtils.isImpsEnabled() ||
				!RegistrationManager.isXmppAvailable()) {
			return false;
		}
		
		XmppRoster xmppRoster = ImpsUtils.getXmppRoster(accountName);
		if (xmppRoster != null) {
			Log.d(LOG_TAG, "xmppUnsubscribe " + xmppRoster.hashCode() + " acc:" + accountName + " jid: " + jid);
			// Both ends are dropped: our subscription to the contact and the contact's accepted
			// subscription to us, the latter with an empty reason.
			xmppRoster.unsubscribePresence(jid);
			xmppRoster.cancelAcceptedSubscription(jid, "");
			return true;
		} else {
			Log.e(LOG_TAG, "xmppUnsubscribe error - xmppRoster is null!");
		}

		return false;
	}

	@Override
	public List<BuddyRequest> getBuddyRequestsList() {
		// With the ImPresence setting off an empty list is returned even if requests are stored;
		// otherwise a copy, so callers cannot change the stored list.
		boolean imps  = mCtrl.getSettingsCtrl().getEvents().getBool(ESetting.ImPresence);
		if(!imps)
			return new ArrayList<BuddyRequest>();

		return new ArrayList<BuddyRequest>(mBuddyRequstsList);
	}

	@Override
	public List<BuddyRequest> getBuddyRequestsList(EBuddyRequestType type) {
		boolean imps  = mCtrl.getSettingsCtrl().getEvents().getBool(ESetting.ImPresence);
		if(!imps)
			return new ArrayList<BuddyRequest>();

		// Filters the stored list by type into a new list; also empty while ImPresence is off.
		Log.d(LOG_TAG, "getBuddyRequestsList() called for type: " + type.toString());
		List<BuddyRequest> requests = new ArrayList<BuddyRequest>();
		for(BuddyRequest req : mBuddyRequstsList) {
			if(req.getType() == type)
				requests.add(req);
		}
		return requests;
	}

	@Override
	public void addNewBuddyRequest(BuddyRequest request, boolean notify) {
		Log.d(LOG_TAG, "Adding request to list: " + request.getUri());
		
		// While ImPresence is off, requests are dropped rather than stored for later.
		boolean imps  = mCtrl.getSettingsCtrl().getEvents().getBool(ESetting.ImPresence);
		if(!imps) {
			Log.d(LOG_TAG, "Adding request to list - IMPS disabled, ignore");
			return;
		}

		// A request equal to one already listed is neither added nor flagged new again. With
		// notify false it is added silently, and observers learn of it at the next count change.
		if(!isRequestInList(request)) {
			request.setIsNewRequest(true);
			mBuddyRequstsList.add(request);
			if (notify) {
				fireOnBuddyRequestNumberChanged(getNewRequestsCount(), getBuddyRequestsCount());
				fireOnSubscriptionRequest();
			}
		}

		for(BuddyRequest req : mBuddyRequstsList) {
			Log.i(LOG_TAG, " request a " + req);
		}
	}

	@Override
	public void removeRequestFromList(BuddyRequest request) {
		// Not gated on ImPresence; observers are told only if the request was listed, and the
		// counts they get come from getters that report 0 while ImPresence is off.
		Log.d(LOG_TAG, "Removing request from list: " + request.getUri());
		if(isRequestInList(request)) {
			mBuddyRequstsList.remove(request);
			fireOnBuddyRequestNumberChanged(getNewRequestsCount(), getBuddyRequestsCount());
		}

		for(BuddyRequest req : mBuddyRequstsList) {
			Log.i(LOG_TAG, " request r " + req);
		}
	}

	/**
	 * Linear scan using BuddyRequest.equals, the same test List.contains would apply.
	 */
	private boolean isRequestInList(BuddyRequest request) {
		for(BuddyRequest req : mBuddyRequstsList) {
			if(req.equals(request))
				return true;
		}
		return false;
	}

	@Override
	public int getBuddyRequestsCount() {
		// Reports 0 while ImPresence is off, whatever the list holds.
		boolean imps  = mCtrl.getSettingsCtrl().getEvents().getBool(ESetting.ImPresence);
		if(!imps)
			return 0;
		Log.d(LOG_TAG, "getBuddyRequestsCount() called : " + mBuddyRequstsList.size());
		return mBuddyRequstsList.size();
	}

	@Override
	public int getNewRequestsCount() {
		// Counts requests still flagged new; 0 while ImPresence is off.
		boolean imps  = mCtrl.getSettingsCtrl().getEvents().getBool(ESetting.ImPresence);
		if(!imps)
			return 0;

		Log.d(LOG_TAG, "getNewRequestsCount() called");
		int cnt = 0;
		for(BuddyRequest req : mBuddyRequstsList) {
			cnt+= req.isNewRequest() ? 1 : 0;
		}
		return cnt;
	}

	@Override
	public void setAllBuddyRequestsSeen() {
		// Does nothing when no request is new, including while ImPresence is off; otherwise clears
		// every flag and reports 0 new out of the list size.
		if(getNewRequestsCount() > 0) {
			for(BuddyRequest req : mBuddyRequstsList) {
				req.setIsNewRequest(false);
			}	
			fireOnBuddyRequestNumberChanged(0, mBuddyRequstsList.size());
		}
	}

	@Override
	public void handleGenbandResponse(final BuddyRequest request, final EGenbandResponseType responseType) {
		// With no account for the request's nickname only an error is logged and the request stays
		// listed.
		Account account = mAccountsCtrl.getAccount(request.getAccountNickname());
		if(account == null) {
			Log.e(LOG_TAG, "Genband account not defined!");
		} else {
			// The SOPI login is built as user@domain from the account settings; every value is
			// copied into finals for the worker thread.
			final String username = account.getStr(EAccSetting.UserName) + "@" + account.getStr(EAccSetting.Domain);
			final String password = account.getStr(EAccSetting.Password);
			final String server   = account.getStr(EAccSetting.GenbandAccSopiServer);
			final String URI  = request.getUri();
			final String httpUserAgent = LocalString
					.getBrandedString(mCtrl.getSettingsCtrl().getEvents().getStr(ESetting.HttpUserAgent));
			final boolean ignoreSopiCertVerify = account.getBool(EAccSetting.GenbandAccIgnoreSopiCertVerify);
			
			// The SOPI request runs on its own thread. The request is removed from the list at
			// once without waiting for the outcome; a failed one is listed again to be answered anew.
			Runnable task = new Runnable() {
				
				@Override
				public void run() {
					try {
						switch (responseType) {
						// Approve and ApproveAndAdd send the same authorize request; adding the
						// contact is left to callers such as acceptAllBuddyRequests.
						case Approve:
						case ApproveAndAdd:
							PresenceAuthorizationSopiClient.addAuthorizedUserRequest(username, password, server, URI, httpUserAgent, ignoreSopiCertVerify);
							break;
						case Decline:
							PresenceAuthorizationSopiClient.addBannedUserRequest(username, password, server, URI, httpUserAgent, ignoreSopiCertVerify);
							break;
						case ShowOffline:
							PresenceAuthorizationSopiClient.addPoliteBlockedUserRequest(username, password, server, URI, httpUserAgent, ignoreSopiCertVerify);
							break;
						default:
							Log.d(LOG_TAG, "Unknown response type!");
							break;
						}
					} catch (GenbandException e) {
						// Only GenbandException leads to the request being posted back to the
						// handler thread and re-added with notify, so it shows up again as new.
						Log.d(LOG_TAG, "Error executing SOPI request: " + e.getMessage());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								addNewBuddyRequest(request, true);
							}
						});
					}
				}
			};
			
			// A fresh thread is started per response, so acceptAllBuddyRequests starts one for
			// each listed request.
			Thread thread = new Thread(task);
			thread.start();
			
			// notify observers data not valid anymore
			removeRequestFromList(request);
		}
	}

	@Override
	public void handleXmppResponse(BuddyRequest request, final EXmppResponseType responseType) {		
		// Accept acknowledges only when a local buddy exists for the URI and account, marking its
		// presence subscribed and passing its display name; without a buddy nothing is sent.
		if (responseType == EXmppResponseType.Accept) {
			//request subscription 
			IBuddyCtrlEvents iBuddy = mCtrl.getBuddyCtrl().getEvents();
			Buddy buddy = iBuddy.getBuddy(request.getUri(), request.getAccountNickname());
			if (buddy != null) {
				buddy.getPresence().setSubscription(true);
				iBuddy.acknowledgeSubscriptionRequest(request.getAccountNickname(), request.getUri(), buddy.getDisplayName(), true);		
			}
		} else if (responseType == EXmppResponseType.Block) {
			// Block acknowledges with a null display name and a refusal.
			mCtrl.getBuddyCtrl().getEvents().acknowledgeSubscriptionRequest(request.getAccountNickname(), request.getUri(), null, false);
		} else {
			Log.d(LOG_TAG, "Unknown response type!");
		}		
		
		// notify observers data not valid anymore
		removeRequestFromList(request);
	}
	
	@Override
	public void acceptAllBuddyRequests() {
		// Iterates a copy because each handler removes the request from the live list during the
		// loop.
		List<BuddyRequest> requests = new ArrayList<BuddyRequest>();
		requests.addAll(mBuddyRequstsList);
		for (BuddyRequest request : requests) {
			if (request.getType() == EBuddyRequestType.Genband) {
				handleGenbandResponse(request, EGenbandResponseType.Approve);
				
				List<GenbandContactDataObject> genContactList = mCtrl.getGenbandContactCtrl().getEvents().getContactByAddress(request.getUri(), request.getAccountNickname());
				// A new personal address book entry is made only when no contact for the URI
				// exists on that account; the name falls back to the URI when the request has no
				// display name.
				if (genContactList == null || genContactList.isEmpty()) {
					GenbandContactDataObject genC = new GenbandContactDataObject();
					genC.setAccountId(request.getAccountNickname());
					genC.setPrimaryContact(request.getUri());
					genC.setName(TextUtils.isEmpty(request.getDisplayName()) ? request.getUri() : request.getDisplayName());
					genC.setType(ContactType.ePab);
					genC.setBuddy(true);

					mCtrl.getGenbandContactCtrl().getEvents().addAddressBookEntry(genC);
				}
			} else if (request.getType() == EBuddyRequestType.Xmpp) {
				handleXmppResponse(request, EXmppResponseType.Accept);
			}
		}
	}

	@Override
	public void declineAllBuddyRequests() {
		// Same copy-and-loop as acceptAllBuddyRequests; requests of other types are skipped and
		// stay listed.
		List<BuddyRequest> requests = new ArrayList<BuddyRequest>();
		requests.addAll(mBuddyRequstsList);
		for (BuddyRequest request : requests) {
			if (request.getType() == EBuddyRequestType.Genband) {
				handleGenbandResponse(request, EGenbandResponseType.Decline);
			} else if (request.getType() == EBuddyRequestType.Xmpp) {
				handleXmppResponse(request, EXmppResponseType.Block);
			}
		}
	}

	@Override
	public ISimpleDataProvider<IBuddyRequest> getDataProvider() {
		return mDataProvider;
	}

	@Override
	public void onAccountStatusChanged(Account account) {
		// Registration in progress is ignored entirely, so the forced-offline check below does not
		// run for it.
		if (account.getAccountStatus() == EAccountStatus.TryingToRegister) {
			return;
		}

		if (account.getAccountStatus() == EAccountStatus.Registered) {
			Log.d(LOG_TAG, "Account registered and return code is: " + account.getRegistrationErrorCode());
			// Only a 200 registration counts as connected: the calling thread pauses one second,
			// then accountConnected runs. A registered status with another code does nothing here.
			if(account.getRegistrationErrorCode() == 200) {
				SystemClock.sleep(1000);
				accountConnected(account);
			}
		} else if (account.getAccountStatus() == EAccountStatus.Unregistered ||
				account.getAccountStatus() == EAccountStatus.Disabled ||
				account.getAccountStatus() == EAccountStatus.TryingToRegister ||
				account.getAccountStatus() == EAccountStatus.Deregistered ||
				account.getAccountStatus() == EAccountStatus.RegistrationFailed) {// account not registered (no internet, bad credentials)
			accountDisconnected(account);
		}

		// Counts active IM accounts that are enabled and have IsIMPresence on, but only while both
		// the IMPS feature and the ImPresence setting are on; otherwise the count stays 0.
		boolean isPresenceFeatureEnabled = mSettingsCtrl.checkAppFeature(ESetting.FeatureImps) && mSettingsCtrl.getBool(ESetting.ImPresence);
		int imAccountsCount = 0;
		if(isPresenceFeatureEnabled) {
			List<Account> activeImAccounts = mAccountsCtrl.getActiveImAccounts();
			for (Account acc : activeImAccounts) {
				if (acc.isEnabled() && acc.getBool(EAccSetting.IsIMPresence))
					++imAccountsCount;
			}
		}

		// A new offline object is forced while mPresence is left alone, so getPresence reports
		// offline until an update succeeds or mPresence is offline too.
		if(imAccountsCount == 0) {
			// No presence enabled IM account, so Presence=offline is set 
			mForcedPresence = new Presence(null, null);
			mForcedPresence.setStatus(Presence.EPresenceStatus.eOffline);
			mIsPresenceChanged = true;
			fireOnPresenceUpdate(mForcedPresence);
		} else if (account.getAccountStatus() == EAccountStatus.Registered &&
				!mSettingsCtrl.getBool(ESetting.FeaturePassivePresence) &&
				account.getRegistrationErrorCode() == 200) {
			
			EPresenceStatus status = mPresence.getStatus();
			// The current own status serves as default when nothing is saved; e.g. own status
			// eAway with empty saved data republishes eAway with an empty note.
			Presence presence = getPresenceFromSettings(status);
			updatePresence(presence, false);
		}
	}

	@Override
	public void onAccountsChanged(AccountsChangeInfo info) {
		// NOTHING
	}

	@Override
	public void onPrimaryAccountChanged(Account newPrim) {
		// NOTHING
	}

	@Override
	public void onAccountVMNumberChanged(VoiceMail newVM) {
		// NOTHING
	}
	
	@Override
	public void onIncomingPresenceStatusEvent(SipPresenceSubscription sub, IncomingPresenceStatusEvent event) {
		Log.d(LOG_TAG, "onIncomingPresenceStatusEvent h:" + sub.handle() + " s:" + event.getStatus());

		// Events for subscriptions not in the map are dropped.
		PresenceSubInfo subInfo = subscriptions.get(sub);
		if (subInfo == null) {
			Log.w("Incoming presence status for unrecognized subscription " + sub.handle());
			return;
		}

		EPresenceStatus status = TypeMapping.mapCannedStatus(event.getStatus());
		String note = "";
		
		// The note comes from the structured status update when present; an eOther status replaces
		// both status and note with what the raw XML yields.
		if (event.getStatusUpdate() != null &&
				event.getStatusUpdate().getNano() != null) {
			note = event.getStatusUpdate().getNano().note;
		}
		
		if (status == Presence.EPresenceStatus.eOther) {
			Pair<EPresenceStatus, String> ret = mapOtherPresenceFromXml(event.getXml());
			status = ret.first;
			note = ret.second;
		}

		// An unknown status is ignored while the party's last received one was on the phone, available or connected
		if ((status == EPresenceStatus.eUnknown) && (subInfo.mLastSipPresenceRecvd == EPresenceStatus.eOnThePhone || 
				subInfo.mLastSipPresenceRecvd == EPresenceStatus.eAvailable || 
				subInfo.mLastSipPresenceRecvd == EPresenceStatus.eConnected)) {
			//ignore
		} else {
			// Example: last received eAvailable, then eUnknown arrives: nothing is fired and the
			// stored status stays eAvailable. eUnknown after eAway is fired and stored.
			subInfo.mLastSipPresenceRecvd = status;
			String accName = mRegMgr.getAccount(sub.getApi().getAccount()).getStr(EAccSetting.Nickname);
			// Presence subscriptions already hold the sip:-less form, while watcher entries hold
			// the address as the event gave it; unSipAddress puts both in the same form.
			String sipAddress = ImpsUtils.unSipAddress(subInfo.mRemoteAddress);

			Log.d(LOG_TAG, "incoming presence" +
					" a:" + sipAddress +
					" s:" + status.getString() +
					" n:" + note +
					" acc:" + accName);
			fireOnRemotePartyPresenceStatusChanged(accName, sipAddress, status, note);
		}
	}


	@Override
	public void onNewPresenceSubscriptionEvent(SipPresenceSubscription sub, NewPresenceSubscriptionEvent event) {
		Log.d(LOG_TAG, "onNewPresenceSubscriptionEvent t:" + event.getSubscriptionType() + " h:" + sub.handle());

		// Only watcher subscriptions are handled; other kinds are ignored and not stored.
		if (event.getSubscriptionType() == SUBTYPE_WATCHER) {
			PresenceSubInfo subInfo = new PresenceSubInfo(event.getRemoteAddress(),
					SUBTYPE_WATCHER);
			Account account =  mRegMgr.getAccount(sub.getApi().getAccount());
			// check that buddy is from correct domain. If not, then reject subscription
			if (!isAddressInDomain(subInfo.mRemoteAddress, account.getStr(EAccSetting.Domain)) ||
					!account.getBool(EAccSetting.IsIMPresence)) {
				sub.reject(404);
				return;
			}
			subscriptions.put(sub, subInfo);
			
			// The watcher is answered with the last status and note sent over SIP, then a
			// subscription back to its address is made on the same account; sipSubscribe reuses an
			// existing one.
			sub.accept(TypeMapping.mapPresenceStatus(mLastStatus), mLastCNote);
			String accName = account.getStr(EAccSetting.Nickname);
			
			Log.d(LOG_TAG,"Subscription accepted, subscribing to remoteAddress: " +event.getRemoteAddress());
			sipSubscribe(accName, event.getRemoteAddress());
		}
	}


	/**
	 * Unknown subscriptions are ignored. A watcher ending with retry time 0 is removed and our own
	 * presence subscription to the same address, on any account, is ended too; a presence
	 * subscription is reported offline but stays in the map unless the caller removes it.
	 */
	private void handleSubscriptionEnded(SipPresenceSubscription sub, int retryTime) {
		PresenceSubInfo subInfo = subscriptions.get(sub);
		if (subInfo != null) {
			Log.d(LOG_TAG, "handleSubscriptionEnded a:" + subInfo.mRemoteAddress + " t:" + subInfo.mType);
			if (retryTime == 0 &&
					subInfo.mType == SUBTYPE_WATCHER) {
				subscriptions.remove(sub);
				sipUnsubscribe(subInfo.mRemoteAddress);
			}

			if (subInfo.mType == SUBTYPE_PRESENCE) {
				Account acc = mRegMgr.getAccount(sub.getApi().getAccount());
				fireOnRemotePartyPresenceStatusChanged(acc.getStr(EAccSetting.Nickname),
						subInfo.mRemoteAddress,
						EPresenceStatus.eOffline, 
						"");
			}
		}
	}
	
	@Override
	public void onPresenceSubscriptionEndedEvent(SipPresenceSubscription sub, PresenceSubscriptionEndedEvent event) {
		Log.i(LOG_TAG, "onPresenceSubscriptionEndedEvent end reason:" + event.getEndReason() + " h:" + sub.handle());
		// The retry time decides whether a watcher's end also ends our own subscription to that
		// party.
		handleSubscriptionEnded(sub, event.getRetryTime());
	}
	
	/**
	 * Subscription state codes compared against the event's state in the switch below.
	 */
	private final int SipSubscriptionState_NotStarted = 1400;
	private final int SipSubscriptionState_Pending = 1410;
	private final int SipSubscriptionState_Active = 1420;
	private final int SipSubscriptionState_Terminated = 1430;

	@Override
	public void onPresenceSubscriptionStateChangedEvent(SipPresenceSubscription sub, PresenceSubscriptionStateChangedEvent event) {
		Log.i(LOG_TAG, "onPresenceSubscriptionStateChangedEvent = " + event.getSubscriptionState());

		// Fires for both watcher and presence entries. Pending maps to ePendingAuthorization;
		// every other state, including codes outside the four listed, is fired as eUnknown.
		if (subscriptions.containsKey(sub)) {
			String accName = mRegMgr.getAccount(sub.getApi().getAccount()).getStr(EAccSetting.Nickname);
			EPresenceStatus presenceStatus = EPresenceStatus.eUnknown;
			PresenceSubInfo subInfo = subscriptions.get(sub);
			switch (event.getSubscriptionState()) {
			case SipSubscriptionState_NotStarted:
				presenceStatus = EPresenceStatus.eUnknown;
				break;

			case SipSubscriptionState_Pending:
				presenceStatus = EPresenceStatus.ePendingAuthorization;
				break;

			case SipSubscriptionState_Active:
				presenceStatus = EPresenceStatus.eUnknown;
				break;

			case SipSubscriptionState_Terminated:
				presenceStatus = EPresenceStatus.eUnknown;
				break;

			default:
				break;
			}

			fireOnRemotePartyPresenceStatusChanged(accName, subInfo.mRemoteAddress, presenceStatus, "");
		}
	}
	
	/**
	 * Ready-to-send events are not acted on.
	 */
	@Override
	public void onPresenceReadyToSendEvent (SipPresenceSubscription sub, PresenceReadyToSendEvent event) {

	}

	@Override
	public void onPublicationSuccess(SipPresencePublication publication, PresencePublicationSuccessEvent event) {
		// Publication results are only logged; a failure triggers no retry or state change.
		Log.i(LOG_TAG, "PublishPresence: publication success = " + event);
	}

	@Override
	public void onPublicationFailure(SipPresencePublication publication, PresencePublicationFailureEvent event) {
		Log.i(LOG_TAG, "PublishPresence: publication failure = " +event.getReason());
	}

	int publishFailRetry = 0;
	@Override
	public void onPublicationRemove(SipPresencePublication publication, PresencePublicationRemoveEvent event) {
		Log.i(LOG_TAG, "PublishPresence: publication remove = " +event);
		// Removal resets the publishFailRetry counter to 0.
		publishFailRetry = 0;
	}

	@Override
	public void onXmppRosterPresenceEvent(final XmppRoster roster, final XmppRosterPresenceEvent evt  ) {	
		// Until onStartCtrl has set mRegMgr, roster presence events are dropped; after that the
		// work is posted to the handler thread.
		if (mRegMgr != null)
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				XmppAccount xmppAcc = roster.getApi().getAccount();
				String accName = mRegMgr.getAccount(xmppAcc).getStr(EAccSetting.Nickname);
				
				Account localAccount = mAccountsCtrl.getAccount(accName);
				// Presence is reported only while the local account is known and registered.
				if (localAccount != null &&
					localAccount.isRegistered()) {				
					
					RosterItem rosterItem = evt.getRosterItem();
					String jid = ImpsUtils.getRemoteAddress(rosterItem.getAddress());
	
					// Starts at offline, so a contact with no resources, or whose resources rank
					// no higher than offline, is reported offline with an empty note.
					Presence.EPresenceStatus status = Presence.EPresenceStatus.eOffline;
					Presence.EPresenceStatus curStatus;
					int curPriority;
					String note = "";
					// A composite canned presence from the SDK is used as is; only without it are
					// the per-resource entries aggregated.
					if (evt.getCompositeCannedPresence() != null) {
						XmppCannedPresence preResource = evt.getCompositeCannedPresence();
						status = ImpsUtils.getXmppUIPresenceStatusFromSDKCannedStatus(preResource.getStatus());
						note = preResource.getNote();
						Log.d(LOG_TAG, "onXmppRosterPresenceEvent - 1: " + preResource.getStatus() + " " + status + " " + note);
					} else {
						StringBuilder builder = new StringBuilder();		
						builder.append("jid: " + jid + ", res: " + evt.getResource() + ", resCount:" + rosterItem.getResourceCount());
						
						if (rosterItem.getResourceCount() > 0) {
							// take the resource with the highest aggregation priority, the earlier one on a tie
							for(ResourceItem presence : rosterItem.getResourceList()) {
								String curNote = presence.getPresenceStatusText();
						 		int xmppjniPresType = presence.getPresenceType();
						 		int xmppjniUserActivityGenral = presence.getUserActivityGeneralType();
						 		int xmppjniUserActivitySpecific = presence.getUserActivitySpecificType();
						 		
						 		curStatus = ImpsUtils.getXmppUIPresenceStatusFromJni(xmppjniPresType,
						 				xmppjniUserActivityGenral, 
						 				xmppjniUserActivitySpecific);
						 		
						 		builder.append("[res: " + presence.getResource() 
						 				+ " - " + curStatus.getString()
						 				+ " (pt:" + xmppjniPresType
						 				+ ", ga:" + xmppjniUserActivityGenral
						 				+ ", sa: " + xmppjniUserActivitySpecific + ")] ");
						 		
						 		curPriority = ImpsUtils.getAggregationPriority(curStatus);
						 		// Strictly greater replaces, so a resource ranking no higher than
						 		// the current pick never wins. Example: resources away then
						 		// available, with available ranked higher, gives available with
						 		// that resource's note.
						 		if (curPriority > ImpsUtils.getAggregationPriority(status)) {
						 			status = curStatus;
						 			note = curNote;
						 		}
							}	
						}
						
						Log.d(LOG_TAG, "onXmppRosterPresenceEvent " + builder.toString());
					}
					
					// Appear-offline from a contact is shown to observers as plain offline.
					if (status == EPresenceStatus.eAppearOffline) {
						status = Presence.EPresenceStatus.eOffline;
					} 
					fireOnRemotePartyPresenceStatusChanged(accName, jid, status, note);
				} else {
					Log.d(LOG_TAG, "onXmppRosterPresenceEvent - acc null or not registered" + accName);
				}
			}
		});
	}

	@Override
	public void onXmppRosterSubscriptionRequestEvent(XmppRoster roster, XmppRosterSubscriptionRequestEvent event) {
		// Subscription requests are only logged; nothing is added to the buddy request list here.
		Log.d(LOG_TAG, "onXmppRosterSubscriptionRequestEvent " + event.getAddress());
	}

	@Override
	public void onXmppRosterUnsubscriptionRequestEvent(XmppRoster roster, XmppRosterUnsubscriptionRequestEvent event) {		
		// Only logs; no subscription or list state changes.
		Log.d(LOG_TAG, "onXmppRosterUnsubscriptionRequestEvent");
		XmppAccount xmppAcc = roster.getApi().getAccount();
		mRegMgr.getAccount(xmppAcc);
	}

	/**
	 * Roster updates, update failures and roster errors are not acted on.
	 */
	@Override
	public void onXmppRosterUpdateEvent(XmppRoster roster, XmppRosterUpdateEvent event) {
		
	}

	@Override
	public void onXmppRosterUpdateFailedEvent(XmppRoster roster, XmppRosterUpdateFailedEvent event) {
		
	}

	@Override
	public void onXmppRosterErrorEvent(XmppRoster roster, XmppRosterErrorEvent event) {
		Log.d(LOG_TAG, "onXmppRosterErrorEvent");
	}

	@Override
	public void onProvisioningLoginStateChanged(EProvisioningLoginState state) {
		// Logging out empties the request list and reports 0 new of 0.
		if (state == EProvisioningLoginState.LoggedOut) {
			clearBuddyRequestsList();
		}
	}

	/**
	 * Provisioning errors do not affect presence.
	 */
	@Override
	public void onProvisioningError(ProvisioningError err) {

	}
	
	@Override
	public void onSettingsChanged(Set<ESetting> aChangedSettings) {
		
		// When ImPresence is turned on while own presence is offline, own presence is reloaded
		// from settings with the same default as onReadyCtrl. Nothing is published here; the next
		// update sends it.
		if (aChangedSettings.contains(ESetting.ImPresence)) {
			if(mSettingsCtrl.getBool(ESetting.ImPresence) && 
					mPresence != null && 
					mPresence.getStatus() == EPresenceStatus.eOffline) {
				EPresenceStatus defaultStatus = (mSettingsCtrl.genbandEnabled() ? EPresenceStatus.eConnected : EPresenceStatus.eAvailable);
				mPresence = getPresenceFromSettings(defaultStatus);
			}
		}
	}


	// Private Methods

	private void accountConnected(Account account) {
		
		// Disabled accounts are only logged. SIP accounts need IMPS; a presence agent gets a
		// publication with the PublishRefresh interval, and every SIP account gets the
		// subscription handler and, once per connection cycle, subscriptions to its buddies. XMPP
		// accounts only get this object as roster handler.
		String accName = account.getStr(EAccSetting.Nickname);
		Log.i(LOG_TAG, "accountConnected " + accName);
		
		if(!account.isEnabled()) {
			Log.e(LOG_TAG, "accountConnected - Unexpected case, account is disabled " + accName);
			return;
		}
		
		if (account.getType() == EAccountType.Sip) {

			boolean imps  = ImpsUtils.isImpsEnabled(account);
			Log.d(LOG_TAG, "accountConnected - IMPS: " + imps + " SMS: " + account.getBool(EAccSetting.IsSMS));
			if (!imps)
				return;

			SipAccount sipAccount = mRegMgr.getSipAccount(account);

			Log.d(LOG_TAG, "IMPS is enabled for account: " + accName);

			if (account.getBool(EAccSetting.IsPresenceAgent)) {
				
				Log.i(LOG_TAG, "PublishPresence:  Attempt to create publication");
				int publishRefresh = account.getInt(EAccSetting.PublishRefresh);
				SipPresenceApi sipapi = SipPresenceApi.get(sipAccount);
				SipPresencePublication publication = sipapi.createPublication(publishRefresh);
				// The publication handler is added after the publication is created and stored
				// next, keyed by the account nickname.
				SipPresenceApi.get(sipAccount).addPublicationHandler(this);
				Log.i(LOG_TAG, "PublishPresence: create publication finished");
				publications.put(publication, accName);
			}
			// Added on every connect; accountDisconnected removes it.
			SipPresenceApi.get(sipAccount).addSubscriptionHandler(this);

			if (getAccountBuddySubscribed(accName)) {
				Log.d(LOG_TAG, "accountConnected - buddies already subscribed.");
			} else { 
				subscribeSipBuddies(account);
				// With passive presence on, the account also subscribes to its own user@domain
				// address, so the user's presence comes back as a remote status.
				if(mSettingsCtrl.getBool(ESetting.FeaturePassivePresence)) {
					String self = account.getStr(EAccSetting.UserName) + "@" + account.getStr(EAccSetting.Domain);
					Log.d(LOG_TAG, "accountConnected - Subscribing to self" + self + " on account " + accName);
					sipSubscribe(accName, self);
				}
				// Set only after the buddy and self subscriptions were made, so a later connect
				// skips them.
				setAccountBuddySubscribed(accName, true);
			}
		} else if(account.getType() == EAccountType.Xmpp) {
			XmppAccount xmppAccount = mRegMgr.getXmppAccount(account);
			if (xmppAccount != null) {
				XmppApiRoster xmppRoster = XmppApiRoster.get(xmppAccount);			
				// The contains check keeps a repeated connect from adding this handler twice.
				if (!xmppRoster.getHandlers().contains(this)) {			
					xmppRoster.addHandler(this);
				}
			}
		}
	}

	private void accountDisconnected(Account account) {
		if (account != null) {
			String accName = account.getStr(EAccSetting.Nickname);
			// Buddy requests of the account are dropped first, and observers told if any were
			// listed.
			removeRequestsForDisconectedAccount(accName);

			if (account.getType() == EAccountType.Sip) {
				Log.i(LOG_TAG, "accountDisConnected. Reset buddy subscribe flag for account: " + accName);
				SipAccount sipAccount = mRegMgr.getSipAccount(account);
				if (sipAccount != null && SipPresenceApi.get(sipAccount) != null) {
					// Publications are ended only for presence-agent accounts, matching where
					// accountConnected creates them.
					if (account.getBool(EAccSetting.IsPresenceAgent) ) {
						Log.i(LOG_TAG, "accountDisConnected - remove publication");
						removePublication(account.getStr(EAccSetting.Nickname));
						SipPresenceApi.get(sipAccount).removePublicationHandler(this);
					}
	
					SipPresenceApi.get(sipAccount).removeSubscriptionHandler(this);
	
					// Subscriptions are ended only when the buddy flag is set; with it unset they
					// stay in the map.
					if (getAccountBuddySubscribed(accName)) {
						// end all subscriptions of this account and reset subscribe flag
						Iterator<SipPresenceSubscription> it = new ArrayList<SipPresenceSubscription>(subscriptions.keySet()).iterator();
						while (it.hasNext()) {
							SipPresenceSubscription sub = it.next();
							// Matches subscriptions by the identity of this account's presence API
							// object.
							if (sub.getApi() == SipPresenceApi.get(sipAccount)) {
								sub.end();	
								// Called while the entry is still in the map so the info can be
								// looked up: watchers also end our own subscription to that party,
								// presence entries are reported offline. Removing first would skip
								// both.
								handleSubscriptionEnded(sub, 0);
								it.remove();
								
								subscriptions.remove(sub);
							}
						}
	
						// Reset so the next connect subscribes the buddies again.
						setAccountBuddySubscribed(accName, false);
					}
				}
			} else if(account.getType() == EAccountType.Xmpp) {
				XmppAccount xmppAccount = mRegMgr.getXmppAccount(account);
				if (xmppAccount != null) {
					XmppApiRoster xmppRoster = XmppApiRoster.get(xmppAccount);
					if (xmppRoster != null && xmppRoster.getHandlers().contains(this)) {			
						xmppRoster.removeHandler(this);
					}
				}
			}
		}
	}


	private void subscribeSipBuddies(Account account) {
		
		Log.d(LOG_TAG, "subscribeSipBuddies - connecting on all buddies!");		
		String accName = account.getStr(EAccSetting.Nickname);
		ContactsDB contactsDb = new ContactsDB(Utils.getContext());
		// Each local contact with an extension is looked up as an extension-with-domain address.
		List<Integer> usersToNotify = contactsDb.getAllContactsWithExtensions();
		
		for (Integer userId : usersToNotify) {
			String remoteAddress = contactsDb.getExtensionWithDomainForUser(userId);
			if (remoteAddress != null) {
				if (remoteAddress.contains(account.getStr(EAccSetting.Domain))) {
					Log.d(LOG_TAG, "Subscribing to " + remoteAddress + " on account " + account.getStr(EAccSetting.Nickname));
					sipSubscribe(accName, remoteAddress);
				}
			}
		}

		// The contacts database is opened per call and closed after the loop.
		contactsDb.close();
	}

	private static boolean isAddressInDomain(String address, String domain) {
		// An empty domain accepts every address; a null address is rejected.
		if (TextUtils.isEmpty(domain)) {
			return true;
		}
		if (address == null) {
			return false;
		}
		// Takes the text after the last '@', or the whole string when there is none, then strips a
		// leading sips: or sip: regardless of case.
		String host = address.substring(address.lastIndexOf('@') + 1);
		if (host.regionMatches(true, 0, "sips:", 0, 5)) {
			host = host.substring(5);
		} else if (host.regionMatches(true, 0, "sip:", 0, 4)) {
			host = host.substring(4);
		}
		int end = host.length();
		// Cuts the host at the first ';', '>' or '?', whichever comes first.
		for (char c : new char[] {';', '>', '?'}) {
			int i = host.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		host = host.substring(0, end).trim();
		String dom = domain.trim();
		return host.equalsIgnoreCase(dom) ||
				(host.length() > dom.length() &&
				 host.regionMatches(true, 0, dom, 0, dom.length()) &&
				 host.charAt(dom.length()) == ':');
	}

	private SipPresenceSubscription findSub(SipPresenceApi api, String remoteAddr, int type) {

		for (Entry<SipPresenceSubscription, PresenceSubInfo> entry : subscriptions.entrySet()) {
			// A null API matches subscriptions of any account and type -1 matches either kind;
			// addresses are compared exactly after stripping sip: from both. The first match in
			// the map's iteration order is returned.
			if (api == null || api.equals(entry.getKey().getApi())) {
				if (ImpsUtils.unSipAddress(remoteAddr).equals(ImpsUtils.unSipAddress(entry.getValue().mRemoteAddress))) {
					if (type == -1 || entry.getValue().mType == type) {
						return entry.getKey();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Per-subscription data: the remote address as stored when created, the kind, and the last
	 * status received, used only to filter out unknown statuses.
	 */
	private class PresenceSubInfo {
		public final String mRemoteAddress;
		public final int mType;
		public Presence.EPresenceStatus mLastSipPresenceRecvd = Presence.EPresenceStatus.eUnknown;

		public PresenceSubInfo(String remoteAddress, int type) {
			mRemoteAddress = remoteAddress;
			mType = type;
		}
	}

	private void removePublication(String accountId) {
		Log.d(LOG_TAG, "Remove Publication called!!!");
		// Ends and drops every publication whose nickname matches exactly; removing during
		// iteration is allowed by ConcurrentHashMap.
		for (Entry<SipPresencePublication, String> entry : publications.entrySet()) {
			if (accountId.equals(entry.getValue())) {
				SipPresencePublication publication = entry.getKey();
				publication.end();
				publications.remove(publication);
			}
		}
	}

	private SipPresencePublication findPublicationFromAcountId(String accountId) {

		for (Entry<SipPresencePublication, String> entry : publications.entrySet()) {
			// Returns the first publication whose nickname matches ignoring case, or null.
			if (accountId.equalsIgnoreCase(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	private boolean isPublicationExist() {
		// True when any account holds a publication, not necessarily the one being updated.
		return !publications.isEmpty();
	}
	
	private boolean updateSipPresence(Account account, Presence presence, boolean force) {
		int sipStatus;
		
		// When the account's presence mode is one of the two listed modes, the note is replaced in
		// the passed Presence object itself, which updatePresence then stores as own presence.
		boolean telefonicaPresenceProfileOn = 
				(account.getInt(EAccSetting.GenbandPresenceMode) == 
					Presence.GENBAND_PRESENCE_MODE_TELEFONICA
				 || account.getInt(EAccSetting.GenbandPresenceMode) == 
					Presence.GENBAND_PRESENCE_MODE_TELEFONICA_MULTI_PRESENCE);
		if (telefonicaPresenceProfileOn) {
			presence.setPresenceNote(Presence.TELEFONICA_DND_TEXT);
		}

		// These fields are shared by all SIP accounts, so after a multi-account update they hold
		// the values from the last SIP account processed.
		mLastStatus = presence.getStatus();
		sipStatus = TypeMapping.mapPresenceStatus(mLastStatus);
		mLastCNote = presence.getRealPresenceNote();
		
		// The note is cleared when status notes are disabled or the status is appear offline.
		if (mSettingsCtrl.getBool(ESetting.FeatureDisableMyStatusNote) || mLastStatus == EPresenceStatus.eAppearOffline) {
			mLastCNote = "";
		}
		
		if (isPublicationExist()) {
			Log.i(LOG_TAG, "PublishPresence publish status = " + sipStatus);
			SipPresencePublication publication = findPublicationFromAcountId(account.getStr(EAccSetting.Nickname));
			// An account with a publication publishes and stops here; its watchers are not
			// notified directly.
			if (publication != null) {
				publication.publish(sipStatus, mLastCNote);
				return true;
			}
		}

		// Without its own publication, every watcher subscription whose host is in this account's
		// domain is notified, whichever account it came in on.
		for (Entry<SipPresenceSubscription, PresenceSubInfo> entry : subscriptions.entrySet()) {
			if (entry.getValue().mType == SUBTYPE_WATCHER &&
					isAddressInDomain(entry.getValue().mRemoteAddress, account.getStr(EAccSetting.Domain))) {
				entry.getKey().notify(sipStatus, mLastCNote);
			}
		}
		
		// Returns true even when no publication exists and no watcher matched, so SIP accounts
		// always count as updated.
		return true;
	}

	private boolean updateXmppPresence(Account account, Presence presence, boolean force) {
		
		String accName = account.getStr(EAccSetting.Nickname);
		Log.i(LOG_TAG, "updateXmppPresence " + accName + " " + presence.getStatus() + "  " + presence.getPresenceNote() + " " + force + " " +RegistrationManager.isXmppAvailable());
		boolean ret = false;
		// Returns false when XMPP is unavailable or no XMPP account exists for the nickname; true
		// once the canned presence is published.
		if (!RegistrationManager.isXmppAvailable()) {
			return ret;
		}
		
		// The note is emptied for appear offline, when status notes are disabled, or when it is
		// null.
		String note = presence.getPresenceNote();
		if (presence.getStatus() == EPresenceStatus.eAppearOffline) {
			note = "";
		} 
		if (mSettingsCtrl.getBool(ESetting.FeatureDisableMyStatusNote) || note == null) {
			note = "";
		} 
		
		XmppAccount xmppAcc = mRegMgr.getXmppAccount(accName);
		
		if (xmppAcc != null) {	
			// The UI status is mapped to the SDK's canned presence code before publishing.
			int status = ImpsUtils.getXmppSDKCannedPresenceFromUiPresence(presence.getStatus());
			Log.i(LOG_TAG, "updateXmppPresence " + status + " " + note);
			xmppAcc.publishCannedPresence(status, note);
			ret = true;
		} else {
			Log.i(LOG_TAG, "updateXmppPresence no account");
		}

		return ret;
	}

	private EPresenceStatus getPresenceStatus(String status) {
		int statusInt = EPresenceStatus.eUnknown.ordinal();
		try {
			// Parses the saved ordinal; text that is not a number is logged and gives eUnknown, as
			// does a number matching no ordinal.
			statusInt = Integer.parseInt(status);
			for (EPresenceStatus eps : EPresenceStatus.values()) {
				if (eps.ordinal() == statusInt) {
					return eps;
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "getPresenceStatus from " + status + " - error: " + e.getLocalizedMessage());
		}
		
		return EPresenceStatus.eUnknown;
	}

	private Presence getPresenceCopy(Presence presence) {
		Presence ret = null;

		if (presence != null) {
			// Builds a new Presence with the same address and the account looked up by accountId,
			// then copies image, nickname, real note, status and subscription; null gives null.
			ret = new Presence(presence.getAddress(), mAccountsCtrl.getAccount(presence.getAccountId()));
			ret.setImage(presence.getImage());
			ret.setNickname(presence.getNickname());
			ret.setPresenceNote(presence.getRealPresenceNote());
			ret.setStatus(presence.getStatus());
			ret.setSubscription(presence.isSubscribed());
		}

		return ret;
	}

	private void clearBuddyRequestsList() {
		Log.d(LOG_TAG, "Deleting buddy requests list!");
		// Empties the list and reports 0 new of 0 without checking the ImPresence setting.
		mBuddyRequstsList.clear();
		fireOnBuddyRequestNumberChanged(0,0);
	}

	private void removeRequestsForDisconectedAccount(String accName) {
		boolean listUpdated = false;
		
		Iterator<BuddyRequest> iter = mBuddyRequstsList.iterator();
		while (iter.hasNext()) {
			// Removes every request whose account nickname matches exactly; observers are told
			// only if something was removed.
			if (iter.next().getAccountNickname().equals(accName)) {
				iter.remove();
				listUpdated = true;
			}
		}
		
		if (listUpdated) {
			fireOnBuddyRequestNumberChanged(getNewRequestsCount(), getBuddyRequestsCount());
		}
	}

	private boolean getAccountBuddySubscribed(String accName) {
		// An account never recorded counts as not subscribed.
		Boolean result = mAccBuddySubscribed.get(accName);
		return (result != null) ? result : false;
	}

	private void setAccountBuddySubscribed(String accName, boolean status) {
		mAccBuddySubscribed.put(accName, status);
	}

	private void fireOnRemotePartyPresenceStatusChanged(final String accID, final String remoteAddr, final Presence.EPresenceStatus presenceStatus, final String statusMsg) {
		
		// Always goes through Threading.executeOnMainThread, unlike
		// fireOnBuddyRequestNumberChanged, which calls observers directly when already on the main
		// thread.
		Threading.executeOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				notifyObserver(new INotificationAction<IPresenceCtrlObserver>() {

					@Override
					public void execute(IPresenceCtrlObserver anObserver) {
						anObserver.onRemoteEndPresenceChanged(accID, remoteAddr, presenceStatus, statusMsg);
					}
				});
			}
		});
	}


	private void fireOnPresenceUpdate(final Presence presence) {
		// Observers are called on the caller's thread and receive the presence object itself.
		notifyObserver(new INotificationAction<IPresenceCtrlObserver>() {
			@Override
			public void execute(IPresenceCtrlObserver anObserver) {
				anObserver.onPresenceUpdate(presence);
			}
		});

	}

	private void fireOnSubscriptionRequest() {
		// Called after a new request is added with notify set.
		notifyObserver(new INotificationAction<IPresenceCtrlObserver>() {
			@Override
			public void execute(IPresenceCtrlObserver anObserver) {
				anObserver.onSubscriptionRequest();
			}
		});
	}

	private void fireOnBuddyRequestNumberChanged(final int newRequestCount, final int allRequestsCount) {
		// Counts are taken as passed, so values computed before a post are the ones delivered.
		if (Threading.isOnMainThread()) {
			buddyReqNoChangedNotifyObservers(newRequestCount, allRequestsCount);
		} else {
			Threading.executeOnMainThread(new Runnable() {
				@Override
				public void run() {
					buddyReqNoChangedNotifyObservers(newRequestCount, allRequestsCount);
				}
			});
		}
	}
	
	private void buddyReqNoChangedNotifyObservers(final int newRequestCount, final int allRequestsCount) {
		// Delivers the two counts to each observer through notifyObserver.
		notifyObserver(new INotificationAction<IPresenceCtrlObserver>() {
			@Override
			public void execute(IPresenceCtrlObserver anObserver) {
				anObserver.onBuddyRequestNumberChanged(newRequestCount, allRequestsCount);
			}
		});
	}

	/**
	 * Exposes the live request list to list views; unlike getBuddyRequestsList it ignores the
	 * ImPresence setting, and getItemAt throws for a position outside the list, as ArrayList.get
	 * does.
	 */
	public class BuddyRequestsDataProvider implements ISimpleDataProvider<IBuddyRequest> {

		@Override
		public void clean() {

		}

		@Override
		public Collection<? extends BuddyRequest> getData() {
			return mBuddyRequstsList;
		}

		@Override
		public IBuddyRequest getItemAt(int position) {
			return mBuddyRequstsList.get(position);
		}
	}
	
	private Pair<EPresenceStatus, String> mapOtherPresenceFromXml(String xml) {
		EPresenceStatus status = EPresenceStatus.eUnknown;
		// Reads the rpid:other text; an empty or missing value gives eUnknown with an empty note.
		String other = findTagValueInXml(xml, "rpid:other");
		if (!TextUtils.isEmpty(other)) {
			
			// A text equal, ignoring case, to the localized be-right-back resource string gives
			// eBeRightBack with no note.
			if (other.equalsIgnoreCase(Utils.getResourceString("pr_status_be_right_back"))) {
				status = EPresenceStatus.eBeRightBack;
				return new Pair<EPresenceStatus,String>(status, "");
			}
			
			// Only with genbandEnabled: basic "open" gives eAway and "closed" eDoNotDisturb, each
			// with the other text as note. Example: other "Lunch" with basic open yields (eAway,
			// "Lunch"); any other basic value falls through to eUnknown.
			if (mSettingsCtrl.genbandEnabled()) {
				String basic = findTagValueInXml(xml, "basic");
				if (basic.equalsIgnoreCase("open")) {
					return new Pair<EPresenceStatus,String>(EPresenceStatus.eAway, other);
				} else if (basic.equalsIgnoreCase("closed")) {
					return new Pair<EPresenceStatus,String>(EPresenceStatus.eDoNotDisturb, other);
				}
			}
		}
				
		return new Pair<EPresenceStatus,String>(status, "");
	}
	
	/**
	 * Literal search for the first <tag>...</tag> pair, with the end tag sought after the begin
	 * tag; a tag with attributes is not found. Returns "" rather than null, so callers can compare
	 * the result directly.
	 */
	private String findTagValueInXml(String xml, String searchAfterTag) {
		String ret = null;
		String beginTag = "<" + searchAfterTag + ">";
		String endTag = "</" + searchAfterTag + ">";
		
		int beginIndex = xml.indexOf(beginTag);
		if (beginIndex != -1) {
			int endIndex = xml.indexOf(endTag, beginIndex + beginTag.length());
			
			if (endIndex != -1) {
				ret = xml.substring(beginIndex + beginTag.length(), endIndex);
			}
		}
		return ret != null ? ret : "";
	}
}
