package com.lanvino.common.controller.contact.genband;

import com.lanvino.common.controller.contact.local.data.ContactFullInfo;

/**
 * Converts Genband contacts into the app's contact form.
 */
public final class GenbandContactDataConversion {

    private GenbandContactDataConversion() {
    }

    /** A contact named like the friend, with the friend's address as its only number. */
    public static ContactFullInfo getFriendsContactFullInfo(GenbandContactDataObject friend) {
        ContactFullInfo info = new ContactFullInfo();
        info.setDisplayName(friend.getName());
        info.addNumber(friend.getPrimaryContact());
        return info;
    }
}
