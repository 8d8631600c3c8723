package com.lanvino.voip.uicontroller.contact.local;

import com.lanvino.common.controller.contact.local.data.ContactFullInfo;

/** What the UI asks of the app's contacts: look-ups by number and the contact handed to the editor screens. */
public interface IContactsUICtrlEvents {
    int getNumberOfContactsByPhoneNumber(String number);

    /** The id of a contact with this number, -1 when there is none. */
    int getContactIdByNumber(String number);

    ContactFullInfo getContactData(int id);

    void setContactForScreens(ContactFullInfo contact);

    ContactFullInfo getContactForScreens();
}
