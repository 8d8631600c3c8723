// Stand-in for the SIP/XMPP SDK: SIP presence value holders (canned statuses, events, subscription settings).
package com.counterpath.sdk.pb;

/** SIP presence holders; every event is built with its values, as the network side delivers it. */
public final class Presence {
    private Presence() {
    }

    /** Canned SIP presence statuses carried in PUBLISH/NOTIFY. */
    public static final class CannedStatus {
        public static final int UNKNOWN = 0;
        public static final int AVAILABLE = 1;
        public static final int ON_THE_PHONE = 2;
        public static final int AWAY = 3;
        public static final int DO_NOT_DISTURB = 4;
        public static final int APPEAR_OFFLINE = 5;
        public static final int OFFLINE = 6;
        /** No canned value; the PIDF document tells the rest. */
        public static final int OTHER = 7;

        private CannedStatus() {
        }
    }

    /** Status text of an incoming status. */
    public static final class StatusUpdate {
        private final Nano mNano = new Nano();

        StatusUpdate(String note) {
            mNano.note = note;
        }

        public Nano getNano() {
            return mNano;
        }

        public static final class Nano {
            public String note;
        }
    }

    public static final class PresenceSubscriptionSettings {
        private int mExpires;
        private int mMinResubscribe;
        private int mMaxResubscribe;

        public void setExpiresSeconds(int seconds) {
            mExpires = seconds;
        }

        public void setMinTimeBeforeResubscribeInSeconds(int seconds) {
            mMinResubscribe = seconds;
        }

        public void setMaxTimeBeforeResubscribeInSeconds(int seconds) {
            mMaxResubscribe = seconds;
        }
    }

    public static final class PresenceEvents {
        private PresenceEvents() {
        }

        public static class IncomingPresenceStatusEvent {
            private final int mStatus;
            private final StatusUpdate mStatusUpdate;
            private final String mXml;

            /** status: a CannedStatus value; note may be null (no status text); xml: the PIDF body. */
            public IncomingPresenceStatusEvent(int status, String note, String xml) {
                mStatus = status;
                mStatusUpdate = note == null ? null : new StatusUpdate(note);
                mXml = xml;
            }

            public int getStatus() {
                return mStatus;
            }

            public StatusUpdate getStatusUpdate() {
                return mStatusUpdate;
            }

            public String getXml() {
                return mXml;
            }
        }

        public static class NewPresenceSubscriptionEvent {
            private final int mSubscriptionType;
            private final String mRemoteAddress;

            public NewPresenceSubscriptionEvent(int subscriptionType, String remoteAddress) {
                mSubscriptionType = subscriptionType;
                mRemoteAddress = remoteAddress;
            }

            public int getSubscriptionType() {
                return mSubscriptionType;
            }

            public String getRemoteAddress() {
                return mRemoteAddress;
            }
        }

        public static class PresencePublicationFailureEvent {
            private final String mReason;

            public PresencePublicationFailureEvent(String reason) {
                mReason = reason;
            }

            public String getReason() {
                return mReason;
            }
        }

        public static class PresencePublicationRemoveEvent {
        }

        public static class PresencePublicationSuccessEvent {
        }

        public static class PresenceReadyToSendEvent {
        }

        public static class PresenceSubscriptionEndedEvent {
            private final String mEndReason;
            private final int mRetryTime;

            public PresenceSubscriptionEndedEvent(String endReason, int retryTime) {
                mEndReason = endReason;
                mRetryTime = retryTime;
            }

            public String getEndReason() {
                return mEndReason;
            }

            public int getRetryTime() {
                return mRetryTime;
            }
        }

        public static class PresenceSubscriptionStateChangedEvent {
            private final int mState;

            public PresenceSubscriptionStateChangedEvent(int state) {
                mState = state;
            }

            public int getSubscriptionState() {
                return mState;
            }
        }
    }
}
