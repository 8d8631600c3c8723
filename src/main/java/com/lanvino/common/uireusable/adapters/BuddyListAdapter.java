package com.lanvino.common.uireusable.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.controller.contact.buddy.Buddy;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.solmetro.gd.R;

/** Rows of the buddy list: name (or address), address and presence status of each Buddy of the data provider. */
public class BuddyListAdapter extends AbstractRecyclerAdapter {

    private final int mItemLayout;

    public BuddyListAdapter(RecyclerView recyclerView, int itemLayout) {
        super(recyclerView);
        mItemLayout = itemLayout;
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
    }

    @Override
    protected void bindItemView(View view, int position) {
        Buddy buddy = (Buddy) getItem(position);
        ((TextView) view.findViewById(R.id.buddy_list_item_name)).setText(
                TextUtils.isEmpty(buddy.getDisplayName()) ? buddy.getUri() : buddy.getDisplayName());
        ((TextView) view.findViewById(R.id.buddy_list_item_address)).setText(buddy.getUri());
        ((TextView) view.findViewById(R.id.buddy_list_item_status)).setText(buddy.getPresence().getStatus().getString());
    }
}
