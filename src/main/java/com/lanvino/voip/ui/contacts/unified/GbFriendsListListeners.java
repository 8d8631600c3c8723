package com.lanvino.voip.ui.contacts.unified;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanvino.common.controller.contact.genband.GenbandContactDataConversion;
import com.lanvino.common.controller.contact.genband.GenbandContactDataObject;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.EScreenContainer;
import com.solmetro.gd.R;

/** Genband friends rows: a click calls the friend's address; a long click offers the friend editor. */
public class GbFriendsListListeners implements AbstractRecyclerAdapter.OnItemClickListener,
        AbstractRecyclerAdapter.OnItemLongClickListener {

    private final MainActivity mMainActivity;

    public GbFriendsListListeners(MainActivity mainActivity, AbstractRecyclerAdapter adapter) {
        mMainActivity = mainActivity;
    }

    @Override
    public void onItemClick(AbstractRecyclerAdapter adapter, int position) {
        mMainActivity.placeCall(((GenbandContactDataObject) adapter.getItem(position)).getPrimaryContact());
    }

    @Override
    public boolean onItemLongClick(AbstractRecyclerAdapter adapter, int position) {
        final GenbandContactDataObject friend = (GenbandContactDataObject) adapter.getItem(position);
        new AlertDialog.Builder(mMainActivity)
                .setTitle(friend.getName())
                .setItems(new String[]{mMainActivity.getString(R.string.contacts_edit)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMainActivity.getUIController().getContactsUICBase().getUICtrlEvents()
                                .setContactForScreens(GenbandContactDataConversion.getFriendsContactFullInfo(friend));
                        mMainActivity.getScreenManager().showScreen(EScreenContainer.DetailsScreen, EScreen.eEditGBFriendScreen);
                    }
                })
                .show();
        return true;
    }
}
