// Stand-in for the SIP/XMPP SDK: callbacks of a SIP presence publication.
package com.counterpath.sdk.handler;

import com.counterpath.sdk.SipPresencePublication;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresencePublicationFailureEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresencePublicationRemoveEvent;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresencePublicationSuccessEvent;

public interface SipPresencePublicationHandler {
    void onPublicationSuccess(SipPresencePublication publication, PresencePublicationSuccessEvent event);

    void onPublicationFailure(SipPresencePublication publication, PresencePublicationFailureEvent event);

    void onPublicationRemove(SipPresencePublication publication, PresencePublicationRemoveEvent event);
}
