/*
 * Value object for a buddy request. Equality and hash use only type, uri and account nickname, so
 * the same party asking again through the same account matches the existing request.
 */
package com.lanvino.common.controller.contact.buddy;

/**
 * A buddy request; equal when type, uri and account are equal.
 */
public class BuddyRequest implements IBuddyRequest {
    private final EBuddyRequestType mType;
    private final String mUri;
    private final String mDisplayName;
    private final String mAccountNickname;
    /**
     * Starts false and is left out of equals and hashCode.
     */
    private boolean mIsNewRequest;

    public BuddyRequest(EBuddyRequestType type, String uri, String displayName, String accountNickname) {
        mType = type;
        mUri = uri;
        mDisplayName = displayName;
        mAccountNickname = accountNickname;
    }

    public EBuddyRequestType getType() {
        return mType;
    }

    public String getUri() {
        return mUri;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getAccountNickname() {
        return mAccountNickname;
    }

    public boolean isNewRequest() {
        return mIsNewRequest;
    }

    public void setIsNewRequest(boolean isNew) {
        mIsNewRequest = isNew;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BuddyRequest)) {
            return false;
        }
        BuddyRequest other = (BuddyRequest) o;
        return mType == other.mType && equal(mUri, other.mUri) && equal(mAccountNickname, other.mAccountNickname);
    }

    /**
     * Two nulls are equal; a null and a non-null never are.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal requests hash alike; a null field
        // hashes as the text null.
        return (mType + "|" + mUri + "|" + mAccountNickname).hashCode();
    }

    @Override
    public String toString() {
        return mType + " " + mUri + " (" + mAccountNickname + (mIsNewRequest ? ", new)" : ")");
    }
}
