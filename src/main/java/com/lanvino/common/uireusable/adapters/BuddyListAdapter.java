package com.lanvino.common.uireusable.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.controller.contact.buddy.Buddy;
import com.solmetro.gd.R;

/** Rows of the buddy list: name (or address) and address as in a request row, and the presence status of each Buddy of the data provider. */
public class BuddyListAdapter extends BuddyRequestsListAdapter {

    public BuddyListAdapter(RecyclerView recyclerView, int itemLayout) {
        super(recyclerView, itemLayout);
    }

    @Override
    protected void bindItemView(View view, int position) {
        Buddy buddy = (Buddy) getItem(position);
        bindNameAndAddress(view, R.id.buddy_list_item_name, R.id.buddy_list_item_address, buddy.getDisplayName(), buddy.getUri());
        ((TextView) view.findViewById(R.id.buddy_list_item_status)).setText(buddy.getPresence().getStatus().getString());
    }
}
