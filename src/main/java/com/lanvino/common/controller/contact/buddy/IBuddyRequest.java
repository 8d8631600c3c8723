package com.lanvino.common.controller.contact.buddy;

/**
 * A request of a remote party to see our presence.
 */
public interface IBuddyRequest {
    enum EBuddyRequestType { Genband, Xmpp }

    enum EGenbandResponseType { Approve, ApproveAndAdd, Decline, ShowOffline }

    enum EXmppResponseType { Accept, Block }
}
