package com.lanvino.common.controller.contact.genband;

import com.lanvino.common.controller.presence.Presence;

/**
 * One Genband contact: an entry of an account's personal address book (a friend) or a result of
 * the global directory search.
 */
public class GenbandContactDataObject {

    public enum ContactType { ePab, eDirectory }

    private String mAccountId;
    private String mPrimaryContact;
    private String mName;
    private ContactType mType;
    private boolean mBuddy;
    private Presence.EPresenceStatus mPresenceStatus = Presence.EPresenceStatus.eUnknown;

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getPrimaryContact() {
        return mPrimaryContact;
    }

    public void setPrimaryContact(String primaryContact) {
        mPrimaryContact = primaryContact;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setType(ContactType type) {
        mType = type;
    }

    /** A buddy is a friend whose presence is subscribed. */
    public boolean isBuddy() {
        return mBuddy;
    }

    public void setBuddy(boolean buddy) {
        mBuddy = buddy;
    }

    public Presence.EPresenceStatus getPresenceStatus() {
        return mPresenceStatus;
    }

    public void setPresenceStatus(Presence.EPresenceStatus presenceStatus) {
        mPresenceStatus = presenceStatus;
    }
}
