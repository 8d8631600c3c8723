package com.lanvino.common.controller.contact.buddy;

/**
 * Observer of the buddy controller (called on the main thread).
 */
public interface IBuddyCtrlObserver {
    /** Buddies or their presence changed. */
    void onBuddyListChanged();

    /** The filter type or search changed what the data provider shows. */
    void onBuddyFilterChanged();
}
