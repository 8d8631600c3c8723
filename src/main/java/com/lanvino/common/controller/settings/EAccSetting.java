/*
 * Lists per-account settings. Each constant carries its default as text through one of two
 * constructors: the no-argument form stores "" and the other stores the given string. getDefault
 * returns that text unchanged, so callers parse numbers and booleans themselves.
 */
package com.lanvino.common.controller.settings;

/**
 * The settings of one account, each with its default value as stored text (booleans
 * "true"/"false", numbers in decimal). Nickname is the account's id; AccountType is an
 * EAccountType name.
 */
public enum EAccSetting {
    // identity
    Nickname, AccountName, DisplayName, UserName, Password, ShowPassword("false"), Domain, AuthName,
    /**
     * AccountType defaults to "Sip", and Enabled defaults to "true", so a new account starts on.
     */
    OutProxy, VMNumber, Enabled("true"), AccountType("Sip"),

    // SIP
    GlobalIP("false"), GlobalIP3G("false"), MediaPrivateIP("false"), MediaPrivateIP3G("false"),
    /**
     * Many settings come in pairs with Wifi/3G/Mobile suffixes. Each member has its own constant
     * and default, so changing one default leaves its pair as it is.
     */
    MediaIce("false"), MediaIce3G("false"), SipTransport("0"), EncryptAudio("0"),
    AllowIncomingCalls("true"), SingleReg("false"), EnableIMS("false"), ConnReuse("false"),
    PassiveSessionTimer("false"), EnablePRACK("false"), HandleAutoAnswer("false"),
    /**
     * Numeric defaults are decimal text, for example "3600". A reader must parse them.
     */
    RegInterval("3600"), RegIntervalMobile("3600"), TelUri("false"), DtmfType("0"),
    KeepAliveWifi("30"), KeepAlive3G("120"), CallDisposition("false"), ChairpersonPIN,
    CallNumberDisplayBlocking("false"), UsePushNotifications("false"),
    Allow3gCallAcc("true"), AllowVoipCallsAcc("true"), Points("0"),

    // video
    VideoEnabled("true"), AlwaysOfferVideo("false"), AutoSendVideo("false"), AutoSpeakerOn("false"),

    // IM, presence, SMS
    IsIMPresence("true"), IsPresenceAgent("false"), PublishRefresh("3600"), SubscribeRefresh("3600"),
    /**
     * IsIMPresence, with default "true", is what ImpsUtils.isImpsEnabled(Account) checks after the
     * global gate.
     */
    IsSMS("false"), SplitSMS("false"), AccountIMAPSyncEnabled("false"),

    // XMPP
    XmppResource, XmppPriority("0"), XmppKeepalive("30"), XmppKeepAliveUsePing("false"),

    // remote sync
    RemoteSyncEnabled("false"), RemoteSyncServer, RemoteSyncPassword,

    // dial plans
    DialPlan1, DialPlan2, DialPlan3, DialPlan4, DialPlan5, DialPlan6, DialPlan7, DialPlan8,

    // Genband
    GenbandPresenceMode("0"), GenbandMobileDn, GenbandMobileDataCallingMode("0"),
    /**
     * GenbandPresenceMode holds an integer compared with the Presence.GENBAND_PRESENCE_MODE_*
     * constants, 1 and 2. The default "0" matches neither.
     */
    GenbandAccWifiCallingMode("0"), GenbandAccSopiServer, GenbandAccIgnoreSopiCertVerify("false"),
    GenbandAccEnablePersonalAddressBook("true"), GenbandAccEnableGlobalDirectorySearch("true"),

    // network
    PreferredNetworkInterfaceType("0"), NatTraversalStrategy("0"), RPortWifi("true"),
    RPortMobile("true"), ConnectionReuseWifi("false"), ConnectionReuseMobile("false"),
    UseStunSipWifi("false"), UseStunSipMobile("false"), StunTurnSrv, TurnSrvUsername, TurnSrvPassword,
    UseDnsSrv("true"), UseStunWifi("false"), UseStunMobile("false"), UseIceWifi("false"),
    UseIceMobile("false"), UseTurnWifi("false"), UseTurnMobile("false"), CustomDns1, CustomDns2,
    CustomDns3, CustomDns4, TsmSrvAcc, TsmTransportAcc("0"), TscfMediaTransportAcc("0"),
    TscfMediaRedundancyFactorAcc("0"), TscfMediaUseBalancingAcc("false"), TscfUseNagleAcc("false");

    /**
     * Never null: the no-argument constructor supplies "".
     */
    private final String mDefault;

    /**
     * Used by every constant declared without parentheses, such as Password or DialPlan1.
     */
    EAccSetting() {
        this("");
    }

    EAccSetting(String def) {
        mDefault = def;
    }

    /**
     * Returns the raw default text. "true"/"false" and numbers still need parsing by the caller.
     */
    public String getDefault() {
        return mDefault;
    }
}
