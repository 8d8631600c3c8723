// Stand-in for the SIP/XMPP SDK: an XMPP account's roster; records what was sent, plays incoming roster events.
package com.counterpath.sdk;

import com.counterpath.sdk.handler.XmppRosterHandler;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The roster of one account. Everything sent is logged as "action jid" (subscribe, unsubscribe, cancel, accept, reject). */
public class XmppRoster {
    private final XmppApiRoster mApi;
    private final List<String> mSent = new CopyOnWriteArrayList<>();

    XmppRoster(XmppApiRoster api) {
        mApi = api;
    }

    public XmppApiRoster getApi() {
        return mApi;
    }

    public void subscribePresence(String jid, String displayName, String group, List<String> groups) {
        mSent.add("subscribe " + jid);
    }

    public void unsubscribePresence(String jid) {
        mSent.add("unsubscribe " + jid);
    }

    public void cancelAcceptedSubscription(String jid, String reason) {
        mSent.add("cancel " + jid);
    }

    /** Answers a subscription request of jid with approval. */
    public void acceptSubscriptionRequest(String jid) {
        mSent.add("accept " + jid);
    }

    public void rejectSubscriptionRequest(String jid) {
        mSent.add("reject " + jid);
    }

    public List<String> getSent() {
        return mSent;
    }

    /** Network side: a presence of a roster contact arrives. */
    public void receivePresence(XmppRosterPresenceEvent event) {
        for (XmppRosterHandler h : mApi.mHandlers) {
            h.onXmppRosterPresenceEvent(this, event);
        }
    }

    /** Network side: address asks to subscribe to this account's presence. */
    public void receiveSubscriptionRequest(String address) {
        XmppRosterSubscriptionRequestEvent event = new XmppRosterSubscriptionRequestEvent(address);
        for (XmppRosterHandler h : mApi.mHandlers) {
            h.onXmppRosterSubscriptionRequestEvent(this, event);
        }
    }
}
