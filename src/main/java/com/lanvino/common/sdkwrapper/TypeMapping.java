package com.lanvino.common.sdkwrapper;

import com.counterpath.sdk.pb.Presence.CannedStatus;
import com.lanvino.common.controller.presence.Presence.EPresenceStatus;

/**
 * Maps between the SDK's canned SIP presence statuses and the app's presence statuses.
 * The two are inverse on the statuses both know.
 */
public class TypeMapping {

    private TypeMapping() {
    }

    public static EPresenceStatus mapCannedStatus(int cannedStatus) {
        switch (cannedStatus) {
            case CannedStatus.AVAILABLE: return EPresenceStatus.eAvailable;
            case CannedStatus.ON_THE_PHONE: return EPresenceStatus.eOnThePhone;
            case CannedStatus.AWAY: return EPresenceStatus.eAway;
            case CannedStatus.DO_NOT_DISTURB: return EPresenceStatus.eDoNotDisturb;
            case CannedStatus.APPEAR_OFFLINE: return EPresenceStatus.eAppearOffline;
            case CannedStatus.OFFLINE: return EPresenceStatus.eOffline;
            case CannedStatus.OTHER: return EPresenceStatus.eOther;
            default: return EPresenceStatus.eUnknown;
        }
    }

    /** Connected is sent as available; be-right-back (no canned value) as other; pending authorization as unknown. */
    public static int mapPresenceStatus(EPresenceStatus status) {
        switch (status) {
            case eAvailable:
            case eConnected: return CannedStatus.AVAILABLE;
            case eOnThePhone: return CannedStatus.ON_THE_PHONE;
            case eAway: return CannedStatus.AWAY;
            case eDoNotDisturb: return CannedStatus.DO_NOT_DISTURB;
            case eAppearOffline: return CannedStatus.APPEAR_OFFLINE;
            case eOffline: return CannedStatus.OFFLINE;
            case eOther:
            case eBeRightBack: return CannedStatus.OTHER;
            default: return CannedStatus.UNKNOWN;
        }
    }
}
