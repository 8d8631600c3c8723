/*
 * Collects a friend's name and address, then builds a Genband contact object and hands it to the
 * Genband contact controller. The screen opens in the details container after a list sets the
 * contact for screens. onCreate reads that shared contact once. onClick reads the two fields,
 * checks the address and leaves through the screen manager's goBack, which destroys this screen
 * and restarts the one beneath it.
 */
package com.lanvino.voip.ui.contacts.genband;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contact.genband.GenbandContactDataObject;
import com.lanvino.common.controller.contact.local.data.ContactFullInfo;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.BaseScreen;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.EScreenGroup;
import com.solmetro.gd.R;

/**
 * Friend editor: name and address of a new entry of the primary account's personal address book,
 * filled from the contact handed over for screens (empty for a new friend). Save stores the entry
 * through the Genband contact controller as a buddy and goes back.
 */
public class EditGBFriendScreen extends BaseScreen implements View.OnClickListener {

    @Inject(col = false, id = R.id.edit_gb_friend_name)                 private EditText mName;
    @Inject(col = false, id = R.id.edit_gb_friend_address)              private EditText mAddress;
    @Inject(back = ESetting.ColorBrandTint, id = R.id.edit_gb_friend_save) private Button mSave;

    public EditGBFriendScreen(MainActivity aMain) {
        super(aMain);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.edit_gb_friend_screen;
    }

    @Override
    public EScreen getScreen() {
        // ScreenManager.createScreen maps this value back to this class, so the two must stay
        // paired.
        return EScreen.eEditGBFriendScreen;
    }

    @Override
    public EScreenGroup getScreenGroup() {
        // The Contact group's back stack is where the screen below is pushed when this one opens
        // in the details container, so goBack returns to it.
        return EScreenGroup.Contact;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mToolbarLeft.setTitle(getMainActivity().getString(R.string.gb_friend_title));
        // The shared contact is read only here, and only its display name and first number are
        // used; a null contact leaves both fields empty.
        ContactFullInfo info = getMainActivity().getUIController().getContactsUICBase().getUICtrlEvents().getContactForScreens();
        if (info != null) {
            mName.setText(info.getDisplayName());
            if (!info.getNumbers().isEmpty()) {
                mAddress.setText(info.getNumbers().get(0));
            }
        }
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = mName.getText().toString().trim();
        String address = mAddress.getText().toString().trim();
        // An empty address keeps the screen open with an error on the field, so a name alone is
        // never enough to save.
        if (address.isEmpty()) {
            mAddress.setError(getMainActivity().getString(R.string.gb_friend_address_missing));
            return;
        }
        // The entry is built only when a primary account exists; goBack below runs in either case.
        Account account = Controllers.get().accounts.getPrimaryAccount();
        if (account != null) {
            GenbandContactDataObject friend = new GenbandContactDataObject();
            friend.setAccountId(account.getId());
            // A blank name falls back to the address, e.g. name "" and address "bob@host" give an
            // entry named "bob@host".
            friend.setName(name.isEmpty() ? address : name);
            friend.setPrimaryContact(address);
            friend.setType(GenbandContactDataObject.ContactType.ePab);
            friend.setBuddy(true);
            Controllers.get().genbandContact.addAddressBookEntry(friend);
        }
        getMainActivity().getScreenManager().goBack();
    }

    // The fields are filled from the contact for screens on create; nothing else is kept.
    @Override
    protected void onSaveScreenState(ScreenStateStorage.ScreenState outState) {
    }

    @Override
    protected void onRestoreScreenState(ScreenStateStorage.ScreenState inState) {
    }
}
