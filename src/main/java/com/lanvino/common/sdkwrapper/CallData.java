package com.lanvino.common.sdkwrapper;

import android.graphics.Bitmap;

/**
 * One call as the UI sees it: the account it runs on, the remote party (user and domain), the
 * Call-Info header the remote side sent, and the photo shown for the call once it is known.
 */
public class CallData {

    private final String mAccountNickname;
    private final String mRemoteUser;
    private final String mRemoteDomain;
    private final String mCallInfo;
    private Bitmap mPhoto;

    public CallData(String accountNickname, String remoteUser, String remoteDomain, String callInfo) {
        mAccountNickname = accountNickname;
        mRemoteUser = remoteUser;
        mRemoteDomain = remoteDomain;
        mCallInfo = callInfo;
    }

    public String getAccountNickname() {
        return mAccountNickname;
    }

    public String getRemoteUser() {
        return mRemoteUser;
    }

    public String getRemoteDomain() {
        return mRemoteDomain;
    }

    /** "user@domain", or the user alone when the domain is unknown. */
    public String getRemoteUserWithDomain() {
        return mRemoteDomain == null || mRemoteDomain.isEmpty() ? mRemoteUser : mRemoteUser + "@" + mRemoteDomain;
    }

    public String getRemoteUri() {
        return "sip:" + getRemoteUserWithDomain();
    }

    /** The remote party as shown in the call: the user, with "@domain" when showUriDomain is set. */
    public String getCallDisplayString(boolean showUriDomain) {
        return showUriDomain ? getRemoteUserWithDomain() : mRemoteUser;
    }

    public String getCallInfo() {
        return mCallInfo;
    }

    /** A photo sent by the remote party with the call; the call signalling here carries none. */
    public Bitmap getRemotePhoto() {
        return null;
    }

    public Bitmap getPhoto() {
        return mPhoto;
    }

    /** Keeps the photo shown for this call, so showing the call again needs no new download. */
    public void setPhoto(Bitmap photo) {
        mPhoto = photo;
    }
}
