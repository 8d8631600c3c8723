package com.lanvino.common.controller.contact.genband;

import com.lanvino.common.uiframework.lists.recycler.ISimpleDataProvider;
import com.lanvino.common.uireusable.IFilterableSimpleDataProvider;

import java.util.List;

/**
 * What the Genband contact controller offers: the friends (address books of the accounts, with
 * presence), the global directory search and adding address-book entries.
 */
public interface IGenbandContactCtrlEvents {

    enum EFriendFilterType { ALL, ONLINE, REQUESTS }

    /** Friends of the account whose address is the given one (or, without a domain, whose user part is). */
    List<GenbandContactDataObject> getContactByAddress(String address, String accountNickname);

    /** Stores the entry in its account's address book on the server, then in the friends list. */
    void addAddressBookEntry(GenbandContactDataObject contact);

    /** Starts a directory search in the background; an empty string clears the results. */
    void setDirectorySearchString(String search);

    IFilterableSimpleDataProvider<GenbandContactDataObject> getFriendsDataProvider();

    ISimpleDataProvider<GenbandContactDataObject> getDirectoryDataProvider();

    boolean isFirstLoadingFriends();

    boolean isDirectorySearchInProgress();

    void setFriendFilterType(EFriendFilterType type);

    EFriendFilterType getFriendFilterType();
}
