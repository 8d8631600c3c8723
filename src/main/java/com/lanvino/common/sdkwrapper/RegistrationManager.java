/*
 * Keeps, per protocol, a map from account nickname to the SDK account made for it, plus one
 * reverse map from each SDK account object to its app account. register replaces any earlier entry
 * for the nickname and type, then creates and registers the new SDK account; unregister removes
 * both directions. All three maps are concurrent hash maps, so they reject null keys.
 */
package com.lanvino.common.sdkwrapper;

import com.counterpath.sdk.SipAccount;
import com.counterpath.sdk.XmppAccount;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers the app's accounts with the SDK and maps them to the SDK's SIP/XMPP accounts (by nickname).
 */
public class RegistrationManager {
    private static final String LOG_TAG = RegistrationManager.class.getSimpleName();

    private final Map<String, SipAccount> mSipAccounts = new ConcurrentHashMap<>();
    private final Map<String, XmppAccount> mXmppAccounts = new ConcurrentHashMap<>();
    private final Map<Object, Account> mAccounts = new ConcurrentHashMap<>();

    RegistrationManager() {
    }

    /** The XMPP part of the stack is built in. */
    public static boolean isXmppAvailable() {
        return true;
    }

    /** Creates the SDK account for the account's type and registers it; returns the response code. */
    public int register(Account account) {
        // Drops the previous SDK account for this nickname and type, so its reverse entry does not
        // linger in mAccounts.
        unregister(account);
        String nickname = account.getStr(EAccSetting.Nickname);
        int code;
        // Any type other than Xmpp takes the SIP branch.
        if (account.getType() == EAccountType.Xmpp) {
            XmppAccount xmpp = new XmppAccount();
            // The account is mapped whatever code register() returns, so lookups find it even
            // after a failed registration.
            code = xmpp.register();
            mXmppAccounts.put(nickname, xmpp);
            mAccounts.put(xmpp, account);
        } else {
            SipAccount sip = new SipAccount();
            code = sip.register();
            mSipAccounts.put(nickname, sip);
            mAccounts.put(sip, account);
        }
        Log.d(LOG_TAG, "register " + nickname + ": " + code);
        return code;
    }

    public void unregister(Account account) {
        String nickname = account.getStr(EAccSetting.Nickname);
        Object sdkAccount = account.getType() == EAccountType.Xmpp
                ? mXmppAccounts.remove(nickname) : mSipAccounts.remove(nickname);
        // Null when the nickname had no SDK account of this type, so there is no reverse entry to
        // remove.
        if (sdkAccount != null) {
            mAccounts.remove(sdkAccount);
        }
    }

    public SipAccount getSipAccount(String accountName) {
        // A null name returns null here rather than reaching get, which throws on a null key.
        return accountName == null ? null : mSipAccounts.get(accountName);
    }

    public SipAccount getSipAccount(Account account) {
        return getSipAccount(account.getStr(EAccSetting.Nickname));
    }

    public XmppAccount getXmppAccount(String accountName) {
        return accountName == null ? null : mXmppAccounts.get(accountName);
    }

    public XmppAccount getXmppAccount(Account account) {
        return getXmppAccount(account.getStr(EAccSetting.Nickname));
    }

    public Account getAccount(SipAccount sipAccount) {
        return sipAccount == null ? null : mAccounts.get(sipAccount);
    }

    public Account getAccount(XmppAccount xmppAccount) {
        return xmppAccount == null ? null : mAccounts.get(xmppAccount);
    }
}
