/*
 * Converts a pressed Genband friend into a ContactFullInfo and opens the friend editor with it.
 * The base class GbListListeners receives the contacts_edit label for this action.
 */
package com.lanvino.voip.ui.contacts.unified;

import com.lanvino.common.controller.contact.genband.GenbandContactDataConversion;
import com.lanvino.common.controller.contact.genband.GenbandContactDataObject;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.EScreenContainer;
import com.solmetro.gd.R;

/** Genband friends rows: a click calls the friend's address; a long click offers the friend editor. */
public class GbFriendsListListeners extends GbListListeners {

    public GbFriendsListListeners(MainActivity mainActivity, AbstractRecyclerAdapter adapter) {
        super(mainActivity, R.string.contacts_edit);
    }

    @Override
    protected void onAction(GenbandContactDataObject friend) {
        // The contact must be set before showScreen, which builds the editor and runs its create
        // step right away; the editor reads only the name and the first number.
        mMainActivity.getUIController().getContactsUICBase().getUICtrlEvents()
                .setContactForScreens(GenbandContactDataConversion.getFriendsContactFullInfo(friend));
        mMainActivity.getScreenManager().showScreen(EScreenContainer.DetailsScreen, EScreen.eEditGBFriendScreen);
    }
}
