package com.lanvino.common.controller.settings.branding;

/** Kind of an account: SIP or XMPP. */
public enum EAccountType {
    Sip, Xmpp
}
