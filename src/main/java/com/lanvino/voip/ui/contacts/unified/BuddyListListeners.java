/*
 * Reads the Buddy at the tapped adapter position and either passes its URI to
 * MainActivity.placeCall or, on a long press, shows a one-item dialog that removes it through the
 * buddy controller.
 */
package com.lanvino.voip.ui.contacts.unified;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contact.buddy.Buddy;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.voip.ui.MainActivity;
import com.solmetro.gd.R;

/** Buddy list rows: a click calls the buddy's address; a long click offers to remove the buddy. */
public class BuddyListListeners implements AbstractRecyclerAdapter.OnItemClickListener,
        AbstractRecyclerAdapter.OnItemLongClickListener {

    private final MainActivity mMainActivity;

    public BuddyListListeners(MainActivity mainActivity, AbstractRecyclerAdapter adapter) {
        mMainActivity = mainActivity;
    }

    @Override
    public void onItemClick(AbstractRecyclerAdapter adapter, int position) {
        // Rows are cast to Buddy, so the adapter must hold only Buddy items.
        mMainActivity.placeCall(((Buddy) adapter.getItem(position)).getUri());
    }

    @Override
    public boolean onItemLongClick(AbstractRecyclerAdapter adapter, int position) {
        final Buddy buddy = (Buddy) adapter.getItem(position);
        new AlertDialog.Builder(mMainActivity)
                .setTitle(TextUtils.isEmpty(buddy.getDisplayName()) ? buddy.getUri() : buddy.getDisplayName())
                .setItems(new String[]{mMainActivity.getString(R.string.contacts_remove_buddy)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is not checked, so tapping the single item removes the buddy.
                        Controllers.get().buddy.removeBuddy(buddy);
                    }
                })
                .show();
        // Returning true consumes the long press.
        return true;
    }
}
