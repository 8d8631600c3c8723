package com.lanvino.voip.ui.contacts.unified;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contact.genband.GenbandContactDataObject;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.voip.ui.MainActivity;
import com.solmetro.gd.R;

/**
 * Directory search rows: a click calls the entry's address; a long click offers to add it to the
 * friends (a personal address book entry of the same account).
 */
public class GbDirectoryListListeners extends GbListListeners {

    public GbDirectoryListListeners(MainActivity mainActivity, AbstractRecyclerAdapter adapter) {
        super(mainActivity, R.string.contacts_add_to_friends);
    }

    @Override
    protected void onAction(GenbandContactDataObject entry) {
        GenbandContactDataObject friend = new GenbandContactDataObject();
        friend.setAccountId(entry.getAccountId());
        friend.setPrimaryContact(entry.getPrimaryContact());
        friend.setName(entry.getName());
        friend.setType(GenbandContactDataObject.ContactType.ePab);
        friend.setBuddy(true);
        Controllers.get().genbandContact.addAddressBookEntry(friend);
    }
}
