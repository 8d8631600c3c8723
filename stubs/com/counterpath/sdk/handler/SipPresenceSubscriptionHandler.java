// Stand-in for the SIP/XMPP SDK: callbacks of SIP presence subscriptions.
package com.counterpath.sdk.handler;

import com.counterpath.sdk.SipPresenceSubscription;
import com.counterpath.sdk.pb.Presence.PresenceEvents.IncomingPresenceStatusEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.NewPresenceSubscriptionEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresenceReadyToSendEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresenceSubscriptionEndedEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent;

public interface SipPresenceSubscriptionHandler {
    void onIncomingPresenceStatusEvent(SipPresenceSubscription sub, IncomingPresenceStatusEvent event);

    void onNewPresenceSubscriptionEvent(SipPresenceSubscription sub, NewPresenceSubscriptionEvent event);

    void onPresenceSubscriptionEndedEvent(SipPresenceSubscription sub, PresenceSubscriptionEndedEvent event);

    void onPresenceSubscriptionStateChangedEvent(SipPresenceSubscription sub, PresenceSubscriptionStateChangedEvent event);

    void onPresenceReadyToSendEvent(SipPresenceSubscription sub, PresenceReadyToSendEvent event);
}
