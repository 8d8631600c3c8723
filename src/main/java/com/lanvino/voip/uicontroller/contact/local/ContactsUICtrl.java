package com.lanvino.voip.uicontroller.contact.local;

import android.content.Context;

import com.lanvino.common.controller.contact.local.data.ContactFullInfo;
import com.lanvino.common.controller.contact.local.data.ContactsDB;

/**
 * The contacts UI controller: answers look-ups from the app's contacts database (each on its own
 * short-lived connection, so callers on any thread are fine) and keeps the contact that an editor
 * screen is opened with.
 */
public class ContactsUICtrl implements IContactsUICtrlEvents {

    private final Context mContext;
    private ContactFullInfo mContactForScreens;

    public ContactsUICtrl(Context context) {
        mContext = context;
    }

    public IContactsUICtrlEvents getUICtrlEvents() {
        return this;
    }

    @Override
    public int getNumberOfContactsByPhoneNumber(String number) {
        try (ContactsDB db = new ContactsDB(mContext)) {
            return db.getNumberOfContactsByPhoneNumber(number);
        }
    }

    @Override
    public int getContactIdByNumber(String number) {
        try (ContactsDB db = new ContactsDB(mContext)) {
            return db.getContactIdByNumber(number);
        }
    }

    @Override
    public ContactFullInfo getContactData(int id) {
        try (ContactsDB db = new ContactsDB(mContext)) {
            return db.getContact(id);
        }
    }

    @Override
    public void setContactForScreens(ContactFullInfo contact) {
        mContactForScreens = contact;
    }

    @Override
    public ContactFullInfo getContactForScreens() {
        return mContactForScreens;
    }
}
