// Stand-in for the SIP/XMPP SDK: a SIP presence subscription (outgoing SUBSCRIBE or an incoming watcher).
package com.counterpath.sdk;

import com.counterpath.sdk.handler.SipPresenceSubscriptionHandler;
import com.counterpath.sdk.pb.Presence.PresenceEvents.IncomingPresenceStatusEvent;
import com.counterpath.sdk.pb.Presence.PresenceSubscriptionSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Records participants, start/end, the answer to a watcher (code) and the last status sent to it. */
public class SipPresenceSubscription {
    private static final AtomicInteger sNextHandle = new AtomicInteger(1);

    private final SipPresenceApi mApi;
    private final int mHandle = sNextHandle.getAndIncrement();
    private final List<String> mParticipants = new ArrayList<>();
    private PresenceSubscriptionSettings mSettings;
    private boolean mStarted;
    private boolean mEnded;
    private int mResponseCode;
    private int mSentStatus = -1;
    private String mSentNote;

    SipPresenceSubscription(SipPresenceApi api) {
        mApi = api;
    }

    public SipPresenceApi getApi() {
        return mApi;
    }

    public int handle() {
        return mHandle;
    }

    public void applySubscriptionSettings(PresenceSubscriptionSettings settings) {
        mSettings = settings;
    }

    public void addParticipant(String address) {
        mParticipants.add(address);
    }

    public void start() {
        mStarted = true;
    }

    public void end() {
        mEnded = true;
    }

    /** Accepts a watcher with 200 and sends it the status. */
    public void accept(int status, String note) {
        mResponseCode = 200;
        notify(status, note);
    }

    public void reject(int code) {
        mResponseCode = code;
        mEnded = true;
    }

    /** Sends a NOTIFY with the status to the watcher. */
    public void notify(int status, String note) {
        mSentStatus = status;
        mSentNote = note;
    }

    public List<String> getParticipants() {
        return mParticipants;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public boolean isEnded() {
        return mEnded;
    }

    /** 200 once accepted, the reject code once rejected, 0 before an answer. */
    public int getResponseCode() {
        return mResponseCode;
    }

    /** Last status sent to the watcher (-1 before any). */
    public int getSentStatus() {
        return mSentStatus;
    }

    public String getSentNote() {
        return mSentNote;
    }

    /** Network side: the remote party's status arrives; the API's handlers get it. */
    public void receiveStatus(IncomingPresenceStatusEvent event) {
        for (SipPresenceSubscriptionHandler h : mApi.mSubscriptionHandlers) {
            h.onIncomingPresenceStatusEvent(this, event);
        }
    }
}
