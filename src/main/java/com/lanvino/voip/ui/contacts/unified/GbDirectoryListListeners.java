package com.lanvino.voip.ui.contacts.unified;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contact.genband.GenbandContactDataObject;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.voip.ui.MainActivity;
import com.solmetro.gd.R;

/**
 * Directory search rows: a click calls the entry's address; a long click offers to add it to the
 * friends (a personal address book entry of the same account).
 */
public class GbDirectoryListListeners implements AbstractRecyclerAdapter.OnItemClickListener,
        AbstractRecyclerAdapter.OnItemLongClickListener {

    private final MainActivity mMainActivity;

    public GbDirectoryListListeners(MainActivity mainActivity, AbstractRecyclerAdapter adapter) {
        mMainActivity = mainActivity;
    }

    @Override
    public void onItemClick(AbstractRecyclerAdapter adapter, int position) {
        mMainActivity.placeCall(((GenbandContactDataObject) adapter.getItem(position)).getPrimaryContact());
    }

    @Override
    public boolean onItemLongClick(AbstractRecyclerAdapter adapter, int position) {
        final GenbandContactDataObject entry = (GenbandContactDataObject) adapter.getItem(position);
        new AlertDialog.Builder(mMainActivity)
                .setTitle(entry.getName())
                .setItems(new String[]{mMainActivity.getString(R.string.contacts_add_to_friends)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GenbandContactDataObject friend = new GenbandContactDataObject();
                        friend.setAccountId(entry.getAccountId());
                        friend.setPrimaryContact(entry.getPrimaryContact());
                        friend.setName(entry.getName());
                        friend.setType(GenbandContactDataObject.ContactType.ePab);
                        friend.setBuddy(true);
                        Controllers.get().genbandContact.addAddressBookEntry(friend);
                    }
                })
                .show();
        return true;
    }
}
