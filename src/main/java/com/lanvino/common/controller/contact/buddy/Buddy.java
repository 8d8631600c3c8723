/*
 * Holds one party's fixed identity, which BuddyCtrl keys by account nickname and uri, plus a
 * Presence created with it; afterwards only that Presence changes, through its setters.
 */
package com.lanvino.common.controller.contact.buddy;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.presence.Presence;

/**
 * A party whose presence an account follows (or who asked to follow ours).
 */
public class Buddy {
    private final String mUri;
    private final String mAccountNickname;
    private final String mDisplayName;
    private final Presence mPresence;

    Buddy(String uri, String accountNickname, String displayName, Account account) {
        mUri = uri;
        mAccountNickname = accountNickname;
        mDisplayName = displayName;
        // The account may be null when BuddyCtrl finds no account with this nickname.
        mPresence = new Presence(uri, account);
    }

    public String getUri() {
        return mUri;
    }

    public String getAccountNickname() {
        return mAccountNickname;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Presence getPresence() {
        return mPresence;
    }
}
