// Stand-in for the SIP/XMPP SDK: a presence publication (PUBLISH) of one account; records what was published.
package com.counterpath.sdk;

import com.counterpath.sdk.handler.SipPresencePublicationHandler;
import com.counterpath.sdk.pb.Presence.PresenceEvents.PresencePublicationSuccessEvent;

/** Publishes the account's status; each publish succeeds at once. */
public class SipPresencePublication {
    private final SipPresenceApi mApi;
    private int mStatus = -1;
    private String mNote;
    private boolean mEnded;

    SipPresencePublication(SipPresenceApi api) {
        mApi = api;
    }

    public void publish(int status, String note) {
        mStatus = status;
        mNote = note;
        for (SipPresencePublicationHandler h : mApi.mPublicationHandlers) {
            h.onPublicationSuccess(this, new PresencePublicationSuccessEvent());
        }
    }

    public void end() {
        mEnded = true;
    }

    public boolean isEnded() {
        return mEnded;
    }

    /** Last published status (-1 before any). */
    public int getStatus() {
        return mStatus;
    }

    public String getNote() {
        return mNote;
    }
}
