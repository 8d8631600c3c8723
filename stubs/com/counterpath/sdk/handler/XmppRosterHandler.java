// Stand-in for the SIP/XMPP SDK: callbacks of an XMPP roster.
package com.counterpath.sdk.handler;

import com.counterpath.sdk.XmppRoster;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent;
import com.counterpath.sdk.pb.Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent;

public interface XmppRosterHandler {
    void onXmppRosterPresenceEvent(XmppRoster roster, XmppRosterPresenceEvent event);

    void onXmppRosterSubscriptionRequestEvent(XmppRoster roster, XmppRosterSubscriptionRequestEvent event);

    void onXmppRosterUnsubscriptionRequestEvent(XmppRoster roster, XmppRosterUnsubscriptionRequestEvent event);

    void onXmppRosterUpdateEvent(XmppRoster roster, XmppRosterUpdateEvent event);

    void onXmppRosterUpdateFailedEvent(XmppRoster roster, XmppRosterUpdateFailedEvent event);

    void onXmppRosterErrorEvent(XmppRoster roster, XmppRosterErrorEvent event);
}
