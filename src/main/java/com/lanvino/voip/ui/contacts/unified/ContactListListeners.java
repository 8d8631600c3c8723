/*
 * Acts on taps in the local contacts list, reading the ContactFullInfo at the tapped adapter
 * position. The edit path hands the contact to ContactEditScreen through the contacts UI
 * controller's contact for screens. The delete path works on the database directly, with a
 * ContactsDB opened and closed around that single call.
 */
package com.lanvino.voip.ui.contacts.unified;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanvino.common.controller.contact.local.data.ContactFullInfo;
import com.lanvino.common.controller.contact.local.data.ContactsDB;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.EScreenContainer;
import com.lanvino.voip.uicontroller.contact.local.IContactsUICtrlEvents;
import com.solmetro.gd.R;

/**
 * Contacts list rows: a click calls the contact's first number; a long click offers edit (the
 * contact editor) and delete (removed from the database, which the presenter reports as
 * CONTACT_DELETED).
 */
public class ContactListListeners implements AbstractRecyclerAdapter.OnItemClickListener,
        AbstractRecyclerAdapter.OnItemLongClickListener {

    private final MainActivity mMainActivity;

    public ContactListListeners(MainActivity mainActivity, AbstractRecyclerAdapter adapter) {
        mMainActivity = mainActivity;
    }

    @Override
    public void onItemClick(AbstractRecyclerAdapter adapter, int position) {
        ContactFullInfo contact = (ContactFullInfo) adapter.getItem(position);
        // A contact without numbers ignores the tap, so no call is placed.
        if (!contact.getNumbers().isEmpty()) {
            mMainActivity.placeCall(contact.getNumbers().get(0));
        }
    }

    @Override
    public boolean onItemLongClick(AbstractRecyclerAdapter adapter, int position) {
        final ContactFullInfo contact = (ContactFullInfo) adapter.getItem(position);
        String[] actions = {mMainActivity.getString(R.string.contacts_edit), mMainActivity.getString(R.string.contacts_delete)};
        new AlertDialog.Builder(mMainActivity)
                .setTitle(contact.getDisplayName())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is edit and any other index is delete, matching the order of the
                        // actions array.
                        if (which == 0) {
                            IContactsUICtrlEvents contacts = mMainActivity.getUIController().getContactsUICBase().getUICtrlEvents();
                            // The contact is fetched again by id rather than reused from the row.
                            // It must be set before showScreen, which creates the editor and runs
                            // its create step at once; that is where the editor reads it.
                            contacts.setContactForScreens(contacts.getContactData(contact.getId()));
                            mMainActivity.getScreenManager().showScreen(EScreenContainer.DetailsScreen, EScreen.ContactEditScreen);
                        } else {
                            // try-with-resources closes the database even if deleteContact throws.
                            try (ContactsDB db = new ContactsDB(mMainActivity)) {
                                db.deleteContact(contact.getId());
                            }
                        }
                    }
                })
                .show();
        return true;
    }
}
