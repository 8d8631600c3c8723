package com.lanvino.common.sdkwrapper;

/**
 * Entry point to the SIP/XMPP stack: holds the registration manager.
 */
public class SipStackManager {
    private static final SipStackManager sInstance = new SipStackManager();

    private final RegistrationManager mRegistrationManager = new RegistrationManager();

    private SipStackManager() {
    }

    public static SipStackManager getInstance() {
        return sInstance;
    }

    public RegistrationManager getRegistrationManager() {
        return mRegistrationManager;
    }
}
