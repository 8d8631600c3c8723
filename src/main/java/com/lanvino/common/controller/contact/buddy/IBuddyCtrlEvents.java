package com.lanvino.common.controller.contact.buddy;

import com.lanvino.common.uireusable.IFilterableSimpleDataProvider;

/**
 * Actions of the buddy controller.
 */
public interface IBuddyCtrlEvents {
    enum EBuddyFilterType { ALL, ONLINE, REQUESTS }

    /** The buddy of the account with this uri, or null. */
    Buddy getBuddy(String uri, String accountNickname);

    /** Answers an XMPP subscription request of uri on the account. */
    void acknowledgeSubscriptionRequest(String accountNickname, String uri, String displayName, boolean accept);

    IFilterableSimpleDataProvider<Buddy> getDataProvider();

    void setBuddyFilterType(EBuddyFilterType type);

    EBuddyFilterType getBuddyFilterType();

    /** Removes the buddy and ends the subscription to its presence. */
    void removeBuddy(Buddy buddy);
}
