/*
 * Turns taps on Genband contact rows into calls and long presses into a one-item dialog whose only
 * choice is handed to a subclass. Both handlers cast the adapter's item to
 * GenbandContactDataObject, so the adapter must hold only such entries.
 */
package com.lanvino.voip.ui.contacts.unified;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanvino.common.controller.contact.genband.GenbandContactDataObject;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.voip.ui.MainActivity;

/** Genband rows (friends, directory): a click calls the entry's address; a long click offers one action on the entry. */
public abstract class GbListListeners implements AbstractRecyclerAdapter.OnItemClickListener,
        AbstractRecyclerAdapter.OnItemLongClickListener {

    protected final MainActivity mMainActivity;
    /**
     * String resource id of the dialog's single item label, resolved through the activity each
     * time the dialog opens.
     */
    private final int mActionName;

    protected GbListListeners(MainActivity mainActivity, int actionName) {
        mMainActivity = mainActivity;
        mActionName = actionName;
    }

    @Override
    public void onItemClick(AbstractRecyclerAdapter adapter, int position) {
        mMainActivity.placeCall(((GenbandContactDataObject) adapter.getItem(position)).getPrimaryContact());
    }

    @Override
    public boolean onItemLongClick(AbstractRecyclerAdapter adapter, int position) {
        // Final so the dialog's click handler can still reach this entry after the method has
        // returned.
        final GenbandContactDataObject entry = (GenbandContactDataObject) adapter.getItem(position);
        new AlertDialog.Builder(mMainActivity)
                .setTitle(entry.getName())
                .setItems(new String[]{mMainActivity.getString(mActionName)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAction(entry);
                    }
                })
                .show();
        return true;
    }

    /**
     * Called only from the dialog's item, with the entry that was long-pressed; the which index is
     * not looked at because the dialog has one item.
     */
    protected abstract void onAction(GenbandContactDataObject entry);
}
