// Stand-in for the SIP/XMPP SDK: the per-account XMPP roster API (handler list and the account's roster).
package com.counterpath.sdk;

import com.counterpath.sdk.handler.XmppRosterHandler;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/** XMPP roster API of one account: one instance per account, holding its roster and handlers. */
public class XmppApiRoster {
    private final XmppAccount mAccount;
    private final XmppRoster mRoster = new XmppRoster(this);
    final Collection<XmppRosterHandler> mHandlers = new CopyOnWriteArrayList<>();

    private XmppApiRoster(XmppAccount account) {
        mAccount = account;
    }

    public static synchronized XmppApiRoster get(XmppAccount account) {
        if (account.mRosterApi == null) {
            account.mRosterApi = new XmppApiRoster(account);
        }
        return account.mRosterApi;
    }

    public XmppAccount getAccount() {
        return mAccount;
    }

    public XmppRoster getRoster() {
        return mRoster;
    }

    public Collection<XmppRosterHandler> getHandlers() {
        return mHandlers;
    }

    public void addHandler(XmppRosterHandler handler) {
        mHandlers.add(handler);
    }

    public void removeHandler(XmppRosterHandler handler) {
        mHandlers.remove(handler);
    }
}
