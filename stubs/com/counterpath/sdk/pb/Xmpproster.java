// Stand-in for the SIP/XMPP SDK: XMPP roster value holders (statuses, roster items, resources, roster events).
package com.counterpath.sdk.pb;

import java.util.List;

/** XMPP roster holders; every event is built with its values, as the network side delivers it. */
public final class Xmpproster {
    private Xmpproster() {
    }

    /** Canned presences an account publishes and a composite roster presence carries. */
    public static final class CannedStatus {
        public static final int AVAILABLE = 0;
        public static final int ON_THE_PHONE = 1;
        public static final int AWAY = 2;
        public static final int BE_RIGHT_BACK = 3;
        public static final int DO_NOT_DISTURB = 4;
        public static final int INVISIBLE = 5;
        public static final int OFFLINE = 6;

        private CannedStatus() {
        }
    }

    /** Presence types of a resource. */
    public static final class PresenceType {
        public static final int AVAILABLE = 0;
        public static final int CHAT = 1;
        public static final int AWAY = 2;
        public static final int EXTENDED_AWAY = 3;
        public static final int DO_NOT_DISTURB = 4;
        public static final int UNAVAILABLE = 5;

        private PresenceType() {
        }
    }

    /** User activity of a resource (general and specific parts). */
    public static final class UserActivity {
        public static final int GENERAL_TALKING = 1;
        public static final int SPECIFIC_ON_THE_PHONE = 1;

        private UserActivity() {
        }
    }

    public static class ResourceItem {
        private final String mResource;
        private final int mPresenceType;
        private final int mActivityGeneral;
        private final int mActivitySpecific;
        private final String mStatusText;

        public ResourceItem(String resource, int presenceType, int activityGeneral, int activitySpecific, String statusText) {
            mResource = resource;
            mPresenceType = presenceType;
            mActivityGeneral = activityGeneral;
            mActivitySpecific = activitySpecific;
            mStatusText = statusText;
        }

        public String getResource() {
            return mResource;
        }

        public int getPresenceType() {
            return mPresenceType;
        }

        public int getUserActivityGeneralType() {
            return mActivityGeneral;
        }

        public int getUserActivitySpecificType() {
            return mActivitySpecific;
        }

        public String getPresenceStatusText() {
            return mStatusText;
        }
    }

    public static class RosterItem {
        private final String mAddress;
        private final List<ResourceItem> mResources;

        public RosterItem(String address, List<ResourceItem> resources) {
            mAddress = address;
            mResources = resources;
        }

        public String getAddress() {
            return mAddress;
        }

        public int getResourceCount() {
            return mResources.size();
        }

        public List<ResourceItem> getResourceList() {
            return mResources;
        }
    }

    public static class XmppCannedPresence {
        private final int mStatus;
        private final String mNote;

        public XmppCannedPresence(int status, String note) {
            mStatus = status;
            mNote = note;
        }

        public int getStatus() {
            return mStatus;
        }

        public String getNote() {
            return mNote;
        }
    }

    public static final class XmppRosterEvents {
        private XmppRosterEvents() {
        }

        public static class XmppRosterPresenceEvent {
            private final RosterItem mRosterItem;
            private final XmppCannedPresence mComposite;
            private final String mResource;

            /** composite may be null: then the roster item's resources tell the presence. */
            public XmppRosterPresenceEvent(RosterItem rosterItem, XmppCannedPresence composite, String resource) {
                mRosterItem = rosterItem;
                mComposite = composite;
                mResource = resource;
            }

            public RosterItem getRosterItem() {
                return mRosterItem;
            }

            public XmppCannedPresence getCompositeCannedPresence() {
                return mComposite;
            }

            public String getResource() {
                return mResource;
            }
        }

        public static class XmppRosterSubscriptionRequestEvent {
            private final String mAddress;

            public XmppRosterSubscriptionRequestEvent(String address) {
                mAddress = address;
            }

            public String getAddress() {
                return mAddress;
            }
        }

        public static class XmppRosterUnsubscriptionRequestEvent {
        }

        public static class XmppRosterUpdateEvent {
        }

        public static class XmppRosterUpdateFailedEvent {
        }

        public static class XmppRosterErrorEvent {
        }
    }
}
