// Stand-in for the SIP/XMPP SDK: a SIP account of the in-memory SDK; registration answers at once.
package com.counterpath.sdk;

/** A SIP account; registering answers at once with 200 OK. */
public class SipAccount {
    SipPresenceApi mPresenceApi;

    /** Registers the account; returns the SIP response code. */
    public int register() {
        return 200;
    }
}
