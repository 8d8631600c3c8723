// Stand-in for the SIP/XMPP SDK: the per-account SIP presence API (subscriptions, publications, handlers).
package com.counterpath.sdk;

import com.counterpath.sdk.handler.SipPresencePublicationHandler;
import com.counterpath.sdk.handler.SipPresenceSubscriptionHandler;
import com.counterpath.sdk.pb.Presence.PresenceEvents.NewPresenceSubscriptionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** SIP presence of one account: one instance per account. */
public class SipPresenceApi {
    /** Subscription type of an incoming watcher subscription. */
    private static final int SUBSCRIPTION_TYPE_WATCHER = 1300;

    private final SipAccount mAccount;
    final List<SipPresencePublicationHandler> mPublicationHandlers = new CopyOnWriteArrayList<>();
    final List<SipPresenceSubscriptionHandler> mSubscriptionHandlers = new CopyOnWriteArrayList<>();
    private final List<SipPresenceSubscription> mSubscriptions = new CopyOnWriteArrayList<>();
    private final List<SipPresencePublication> mPublications = new CopyOnWriteArrayList<>();

    private SipPresenceApi(SipAccount account) {
        mAccount = account;
    }

    public static synchronized SipPresenceApi get(SipAccount account) {
        if (account.mPresenceApi == null) {
            account.mPresenceApi = new SipPresenceApi(account);
        }
        return account.mPresenceApi;
    }

    public SipAccount getAccount() {
        return mAccount;
    }

    public SipPresenceSubscription createSubscription() {
        SipPresenceSubscription sub = new SipPresenceSubscription(this);
        mSubscriptions.add(sub);
        return sub;
    }

    public SipPresencePublication createPublication(int refreshSeconds) {
        SipPresencePublication publication = new SipPresencePublication(this);
        mPublications.add(publication);
        return publication;
    }

    /** Publications created on this account, oldest first. */
    public List<SipPresencePublication> getPublications() {
        return mPublications;
    }

    public void addPublicationHandler(SipPresencePublicationHandler handler) {
        mPublicationHandlers.add(handler);
    }

    public void removePublicationHandler(SipPresencePublicationHandler handler) {
        mPublicationHandlers.remove(handler);
    }

    public void addSubscriptionHandler(SipPresenceSubscriptionHandler handler) {
        mSubscriptionHandlers.add(handler);
    }

    public void removeSubscriptionHandler(SipPresenceSubscriptionHandler handler) {
        mSubscriptionHandlers.remove(handler);
    }

    /** The started, not ended outgoing subscription with this participant, or null. */
    public SipPresenceSubscription findSubscription(String participant) {
        for (SipPresenceSubscription sub : mSubscriptions) {
            if (sub.isStarted() && !sub.isEnded() && sub.getParticipants().contains(participant)) {
                return sub;
            }
        }
        return null;
    }

    /** Network side: a watcher subscribes to this account's presence; the handlers get the new subscription. */
    public SipPresenceSubscription receiveWatcher(String remoteAddress) {
        SipPresenceSubscription sub = createSubscription();
        NewPresenceSubscriptionEvent event = new NewPresenceSubscriptionEvent(SUBSCRIPTION_TYPE_WATCHER, remoteAddress);
        for (SipPresenceSubscriptionHandler h : mSubscriptionHandlers) {
            h.onNewPresenceSubscriptionEvent(sub, event);
        }
        return sub;
    }
}
