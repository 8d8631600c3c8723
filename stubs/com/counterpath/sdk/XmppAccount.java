// Stand-in for the SIP/XMPP SDK: an XMPP account of the in-memory SDK; login answers at once.
package com.counterpath.sdk;

/** An XMPP account; registering answers at once with 200. Records the last canned presence sent. */
public class XmppAccount {
    XmppApiRoster mRosterApi;
    private int mCannedStatus = -1;
    private String mNote;

    public int register() {
        return 200;
    }

    public void publishCannedPresence(int status, String note) {
        mCannedStatus = status;
        mNote = note;
    }

    /** Last published canned status (-1 before any). */
    public int getCannedStatus() {
        return mCannedStatus;
    }

    public String getNote() {
        return mNote;
    }
}
