package com.lanvino.common.controller.contact.genband;

/**
 * Observer of the Genband contact controller; called on the main thread.
 */
public interface IGenbandContactCtrlObserver {

    void onFriendsListUpdated();

    void onFriendsPresenceChanged();

    void onDirectoryListUpdated();
}
