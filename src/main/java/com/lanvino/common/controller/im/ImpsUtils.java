/*
 * Static helpers for IM and presence. They gate the feature on the global settings and then on
 * each account, convert addresses between the bare, "sip:" and XMPP resource forms, and look up an
 * account's XMPP roster through the SIP stack. They also translate presence between the XMPP SDK's
 * integer codes and EPresenceStatus in both directions. getAggregationPriority ranks statuses so
 * that one status can be picked from several resources of the same contact.
 */
package com.lanvino.common.controller.im;

import com.counterpath.sdk.XmppAccount;
import com.counterpath.sdk.XmppApiRoster;
import com.counterpath.sdk.XmppRoster;
import com.counterpath.sdk.pb.Xmpproster.CannedStatus;
import com.counterpath.sdk.pb.Xmpproster.PresenceType;
import com.counterpath.sdk.pb.Xmpproster.UserActivity;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.presence.Presence.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.sdkwrapper.SipStackManager;

/**
 * IM and presence helpers: feature checks, address forms and the XMPP status mappings.
 */
public class ImpsUtils {
    private static final String SIP_PREFIX = "sip:";

    /**
     * Private because every member is static.
     */
    private ImpsUtils() {
    }

    /** Presence is on in the settings and the IM/presence feature is present. */
    public static boolean isImpsEnabled() {
        ISettingsCtrlActions settings = Controllers.get().settings;
        // Both the user-facing ImPresence switch and the FeatureImps application feature must be
        // on. Either one off disables IM/presence everywhere.
        return settings.getBool(ESetting.ImPresence) && settings.checkAppFeature(ESetting.FeatureImps);
    }

    public static boolean isImpsEnabled(Account account) {
        // The global check comes first, so an account whose IsIMPresence is set (default "true")
        // still gets false while presence is off globally.
        return isImpsEnabled() && account.getBool(EAccSetting.IsIMPresence);
    }

    /** "bob@host" -> "sip:bob@host" (kept when already a sip:/sips: URI). */
    public static String toSipAddress(String address) {
        // Case-insensitive prefix tests, so "SIP:bob@host" is kept as it is. A string shorter than
        // the prefix fails the test, so "si" becomes "sip:si". A null address comes back null.
        if (address == null || address.regionMatches(true, 0, SIP_PREFIX, 0, 4) || address.regionMatches(true, 0, "sips:", 0, 5)) {
            return address;
        }
        return SIP_PREFIX + address;
    }

    /** "sip:bob@host" -> "bob@host". */
    public static String unSipAddress(String address) {
        // "sips:" fails this test because its fourth character is 's' and not ':'. It falls to the
        // second test, so "SIPS:alice@host" becomes "alice@host". Null or unprefixed input is
        // returned unchanged.
        if (address != null && address.regionMatches(true, 0, SIP_PREFIX, 0, 4)) {
            return address.substring(4);
        }
        if (address != null && address.regionMatches(true, 0, "sips:", 0, 5)) {
            return address.substring(5);
        }
        return address;
    }

    /** The roster of the account's registered XMPP account, or null. */
    public static XmppRoster getXmppRoster(String accountName) {
        // Null when the registration manager has no XMPP account under that name.
        XmppAccount account = SipStackManager.getInstance().getRegistrationManager().getXmppAccount(accountName);
        return account == null ? null : XmppApiRoster.get(account).getRoster();
    }

    /** The bare JID of a roster address ("bob@host/phone" -> "bob@host"). */
    public static String getRemoteAddress(String address) {
        int slash = address.indexOf('/');
        // An address without '/' is already bare and is returned as it is.
        return slash < 0 ? address : address.substring(0, slash);
    }

    /**
     * INVISIBLE becomes eAppearOffline. Any code not listed becomes eUnknown.
     */
    public static EPresenceStatus getXmppUIPresenceStatusFromSDKCannedStatus(int cannedStatus) {
        switch (cannedStatus) {
            case CannedStatus.AVAILABLE: return EPresenceStatus.eAvailable;
            case CannedStatus.ON_THE_PHONE: return EPresenceStatus.eOnThePhone;
            case CannedStatus.AWAY: return EPresenceStatus.eAway;
            case CannedStatus.BE_RIGHT_BACK: return EPresenceStatus.eBeRightBack;
            case CannedStatus.DO_NOT_DISTURB: return EPresenceStatus.eDoNotDisturb;
            case CannedStatus.INVISIBLE: return EPresenceStatus.eAppearOffline;
            case CannedStatus.OFFLINE: return EPresenceStatus.eOffline;
            default: return EPresenceStatus.eUnknown;
        }
    }

    /**
     * This is not an exact inverse of the mapping above. eUnknown and ePendingAuthorization
     * collapse to OFFLINE, while eAvailable, eConnected and eOther fall to the default AVAILABLE.
     * For example, eConnected sent out and mapped back arrives as eAvailable.
     */
    public static int getXmppSDKCannedPresenceFromUiPresence(EPresenceStatus status) {
        switch (status) {
            case eOnThePhone: return CannedStatus.ON_THE_PHONE;
            case eAway: return CannedStatus.AWAY;
            case eBeRightBack: return CannedStatus.BE_RIGHT_BACK;
            case eDoNotDisturb: return CannedStatus.DO_NOT_DISTURB;
            case eAppearOffline: return CannedStatus.INVISIBLE;
            case eOffline:
            case eUnknown:
            case ePendingAuthorization: return CannedStatus.OFFLINE;
            default: return CannedStatus.AVAILABLE;
        }
    }

    /** A resource's status from its presence type and user activity (talking on the phone wins over available). */
    public static EPresenceStatus getXmppUIPresenceStatusFromJni(int presenceType, int activityGeneral, int activitySpecific) {
        // CHAT counts as available. AVAILABLE with GENERAL_TALKING and SPECIFIC_ON_THE_PHONE gives
        // eOnThePhone, but GENERAL_TALKING with any other specific activity stays eAvailable.
        // EXTENDED_AWAY folds into eAway, and this mapping never yields eBeRightBack or
        // eAppearOffline.
        switch (presenceType) {
            case PresenceType.AVAILABLE:
            case PresenceType.CHAT:
                return activityGeneral == UserActivity.GENERAL_TALKING && activitySpecific == UserActivity.SPECIFIC_ON_THE_PHONE
                        ? EPresenceStatus.eOnThePhone : EPresenceStatus.eAvailable;
            case PresenceType.AWAY:
            case PresenceType.EXTENDED_AWAY: return EPresenceStatus.eAway;
            case PresenceType.DO_NOT_DISTURB: return EPresenceStatus.eDoNotDisturb;
            case PresenceType.UNAVAILABLE: return EPresenceStatus.eOffline;
            default: return EPresenceStatus.eUnknown;
        }
    }

    /** Rank for merging a contact's resources: the most available status ranks highest. */
    public static int getAggregationPriority(EPresenceStatus status) {
        // Only the order of the numbers matters. Each listed status gets a distinct rank, so for
        // resources at eAway (5) and eOnThePhone (8) the on-the-phone one outranks. eUnknown and
        // any status not listed get 0, below eOffline.
        switch (status) {
            case eAvailable: return 10;
            case eConnected: return 9;
            case eOnThePhone: return 8;
            case eDoNotDisturb: return 7;
            case eBeRightBack: return 6;
            case eAway: return 5;
            case eOther: return 4;
            case ePendingAuthorization: return 3;
            case eAppearOffline: return 2;
            case eOffline: return 1;
            default: return 0;
        }
    }
}
