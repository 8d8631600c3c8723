/*
 * Lists the global settings and their text defaults. SettingsCtrl stores each one under its
 * constant's name(), and a setting never stored reads as getDefault(). Renaming a constant
 * therefore loses its saved value, which falls back to the default. Constants declared without a
 * value go through the no-argument constructor and default to "".
 */
package com.lanvino.common.controller.settings;

/**
 * The program's global settings, each with its default value as stored text: booleans
 * "true"/"false", numbers in decimal, colours "#AARRGGBB". "[BRAND]" stands for the app name.
 */
public enum ESetting {
    /** No setting (e.g. "no colour"). */
    None,

    // features
    FeatureImps("true"), FeaturePassivePresence("false"), FeatureDisableMyStatusNote("false"),
    /**
     * The Feature* flags are read through ISettingsCtrlActions.checkAppFeature. FeatureImps
     * together with ImPresence gates all of IM/presence in ImpsUtils.
     */
    FeatureGenband("false"),

    // branding and colours
    ColorBrandDefault("#FF1E6FB8"), ColorBrandTint("#FF1E6FB8"), ColorNavBar("#FF16558F"),
    /**
     * Colour defaults are "#AARRGGBB" text. RuntimeBrandingSplashBackground has no value and
     * defaults to "".
     */
    ColorCallBackground("#FF263238"), ColorCallText("#FFFFFFFF"), RuntimeBrandingSplashBackground,
    HttpUserAgent("[BRAND] Android"),

    // calls
    Allow3gCall("true"), AllowVoipCalls("true"), PlayRingtone("true"), Vibrate("true"), Ringtone,
    /**
     * These booleans are read through getBool, which uses Boolean.parseBoolean. Only "true", in
     * any letter case, reads as true, so settings with no default, such as Ringtone or
     * ForwardToNumber, never read as true.
     */
    AutoRecordOnOff("false"), AutoRecordCalls("false"), PlayMusicOnHold("false"),
    NativeCallInterruption("true"), PlayKeypadTone("true"), CallIntercept("false"), WifiLock("true"),
    AutoStartOnBoot("true"), ShowPacketLoss("false"), SingleTouchtoCall("false"),
    ForwardCalls("false"), ForwardToNumber, CustomPrefixCallingEnabled("false"),
    CustomPrefixCallingNumber, ShowUriDomain("false"), HideDomain("false"),

    // IM and presence
    ImPresence("true"), ImPresenceData, Sms("true"), ImAlertSound("true"), ImAlertVibration("true"),
    /**
     * ImPresence, default "true", is the user-side half of the IM/presence gate in
     * ImpsUtils.isImpsEnabled.
     */
    ImAlertTextTone, ImFocusTab("false"),

    // contacts
    ContactImage("true"), ContactSortOrder("0"), ContactDisplayOrder("0"),
    UsePhoneticSorting("false"), NabSyncEnabled("false"), NabSyncAllowWifiOnly("true"),

    // chromecast, provisioning, IMAP
    ChromecastEnabled("false"), ChromecastLoacalIp, ChromecastRemoteIp, ProvisioningAutoLogin("true"),
    IMAPSyncEnabled("false"), IMAPSyncMailbox, IMAPSyncPassword, IMAPSyncHost,
    RcsProvisionUseDefault("true"), RcsProvisionHttp, RcsProvisionHttps, RcsProvisionUsername,
    RcsProvisionPassword,

    // network
    NetworkTravStrategy("0"), UseStun("false"), UseStun3G("false"), DnsSrv("true"), StunSrv, TsmSrv,
    TsmTransport("0"), TscfMediaTransport("0"), TscfMediaRedundancyFactor("0"),
    /**
     * DnsServer1 to DnsServer4 have no default and read as "" until stored.
     */
    TscfMediaUseBalancing("false"), IncludeSystemDefalutDns("true"), DnsServer1, DnsServer2,
    DnsServer3, DnsServer4, UseVpn("false"), VerifyTlsCert("true"), UseRport("true"),
    UsePrack("false"), EncodeHashInUri("true"), ShowRegIssueAlert("true"), ShowMiscellaneous("false"),
    Qos("false"), QosSipDscpValue("40"), QosRtpDscpValue("46"), RTPPortStart("0"),
    /**
     * SIP, audio RTP and video RTP ports come as start/end pairs stored as separate settings.
     * Nothing here keeps a start at or below its end, so whoever writes them must.
     */
    SIPPortStart("5060"), SIPPortEnd("5100"), RTPPortAudioStart("20000"), RTPPortAudioEnd("20998"),
    RTPPortVideoStart("21000"), RTPPortVideoEnd("21998"),

    // audio
    UseBluetooth("true"), Vad("false"), NoiseReduction("true"), EchoCancellation("true"),
    ForceAudioTrackApi("false"), ForceSoftwareAEC("false"), ForceSoftwareNS("false"),
    MicrophoneGain("0"), SpeakerGain("0"), ShowAudioMeters("false"), VariableBitrate("true"),
    AutoGainControl("true"), AudioApiType("0"), AECMode("0"), AECModeHeadset("0"),
    AECModeSpeaker("0"), LowLatencyControl("false"), ECAudioEffect("true"), NSAudioEffect("true"),
    NSModeHeadset("0"), NSModeSpeaker("0"), AudioSource("0"), PlaybackStream("0"),

    // codecs on cellular data and on Wi-Fi
    G711uCell("true"), G711aCell("true"), G722Cell("true"), GSMCell("true"), ILBCCell("true"),
    /**
     * Each codec has one switch for cellular data (Cell) and another for Wi-Fi (Wifi). The two
     * sets are independent, so a codec can be on for one network and off for the other.
     */
    G729Cell("false"), SILKNBCell("false"), SILKWBCell("false"), SILKHDCell("false"),
    OPUSFBCell("true"), AMRWBCell("false"), SPEEXNBCell("false"), SPEEXWBCell("false"),
    G711uWifi("true"), G711aWifi("true"), G722Wifi("true"), GSMWifi("true"), ILBCWifi("true"),
    G729Wifi("false"), SILKNBWifi("false"), SILKWBWifi("false"), SILKHDWifi("false"),
    AMRWBWifi("false"), OPUSFBWifi("true"), SPEEXNBWifi("false"), SPEEXWBWifi("false"),

    // video
    H264("true"), VP8("true"), VideoEnabled("true"), VideoQualityLevel("1"),
    /**
     * VideoEnabled here is separate from EAccSetting.VideoEnabled, which is a different enum.
     */
    DefaultCameraFront("true"), SendLandscape("false"), VideoRenderingMode("0"),

    // misc, notifications
    VerboseLogging("false"), BatterySaver("false"), UseLEDNotifications("true"),
    NotificationsEnabled("true"), NotificationsActiveCallEnabled("true"),
    NotificationsMissedCallEnabled("true"), NotificationsVoicemailEnabled("true"),
    NotificationsIMEnabled("true"), NotificationsSMSEnabled("true"),

    // LDAP directory
    LdapEnabled("false"), LdapUserName, LdapPassword, LdapServer, LdapRootDN, LdapSearchBaseDN,
    LdapSearchScope("0"), LdapUseSSL("false"), LdapEncryption("0"), LdapCertStrategy("0"),
    /**
     * The LdapFilter* defaults are LDAP attribute names, such as "mail" for e-mail and "sn" for
     * the last name. LdapFilters itself has no default.
     */
    LdapFilters, LdapFilterDisplayName("displayName"), LdapFilterFirstName("givenName"),
    LdapFilterLastName("sn"), LdapFilterSoftphone("ipPhone"), LdapFilterJobTitle("title"),
    LdapFilterDepartment("department"), LdapFilterCity("l"), LdapFilterWorkPhone("telephoneNumber"),
    LdapFilterHomePhone("homePhone"), LdapFilterMobilePhone("mobile"), LdapFilterEmail("mail"),
    LdapFilterJabber("jabberID");

    /**
     * Never null: the no-argument constructor passes "".
     */
    private final String mDefault;

    ESetting() {
        this("");
    }

    ESetting(String def) {
        mDefault = def;
    }

    /**
     * The stored-text default that SettingsCtrl.getStr returns for a setting never written.
     */
    public String getDefault() {
        return mDefault;
    }
}
