package com.lanvino.voip.ui.contacts.edit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage;
import com.lanvino.common.controller.contact.local.data.ContactFullInfo;
import com.lanvino.common.controller.contact.local.data.ContactsDB;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.BaseScreen;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.EScreenGroup;
import com.solmetro.gd.R;

/**
 * Contact editor: name and number of the contact handed over with setContactForScreens (none, or
 * id 0, for a new one). Save adds or updates it in the contacts database and goes back.
 */
public class ContactEditScreen extends BaseScreen implements View.OnClickListener {

    @Inject(col = false, id = R.id.contact_edit_name) private EditText mName;
    @Inject(col = false, id = R.id.contact_edit_number) private EditText mNumber;
    @Inject(col = false, id = R.id.contact_edit_save) private Button mSave;
    private ContactFullInfo mContact;

    public ContactEditScreen(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.contact_edit_screen;
    }

    @Override
    public EScreen getScreen() {
        return EScreen.ContactEditScreen;
    }

    @Override
    public EScreenGroup getScreenGroup() {
        return EScreenGroup.Contact;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mToolbarLeft.setTitle(getMainActivity().getString(R.string.contacts_edit_title));
        mContact = getMainActivity().getUIController().getContactsUICBase().getUICtrlEvents().getContactForScreens();
        if (mContact == null) {
            mContact = new ContactFullInfo();
        }
        mName.setText(mContact.getDisplayName());
        mNumber.setText(mContact.getNumbers().isEmpty() ? "" : mContact.getNumbers().get(0));
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try (ContactsDB db = new ContactsDB(getMainActivity())) {
            save(db);
        }
        getMainActivity().getScreenManager().goBack();
    }

    /** A contact without name is named by its number; one with neither is not stored. */
    private void save(ContactsDB db) {
        String number = mNumber.getText().toString().trim();
        String name = mName.getText().toString().trim();
        if (name.isEmpty()) {
            name = number;
        }
        if (name.isEmpty()) {
            return;
        }
        if (mContact.getId() > 0) {
            ContactFullInfo contact = new ContactFullInfo(mContact);
            contact.setDisplayName(name);
            if (!contact.getNumbers().isEmpty()) {
                contact.getNumbers().remove(0);
            }
            if (!number.isEmpty()) {
                contact.getNumbers().add(0, number);
            }
            db.updateContact(contact);
        } else {
            db.addContact(name, number);
        }
    }

    @Override
    protected void onSaveScreenState(ScreenStateStorage.ScreenState outState) {
        // The editor keeps no state of its own: its contact stays with the contacts UI controller.
    }

    @Override
    protected void onRestoreScreenState(ScreenStateStorage.ScreenState inState) {
        // Nothing saved, see onSaveScreenState.
    }
}
