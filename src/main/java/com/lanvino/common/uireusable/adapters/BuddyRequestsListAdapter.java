/*
 * Builds rows for pending buddy requests from a row layout that the caller supplies, inflating it
 * once per row view. Binding casts each item and writes the requester's name and address into the
 * request-row view ids. Subclasses override the binding to fill their own ids and reuse the
 * name-and-address helper, so the supplied layout must contain whichever ids the active binding
 * reads.
 */
package com.lanvino.common.uireusable.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.controller.contact.buddy.BuddyRequest;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.solmetro.gd.R;

/** Rows of the pending buddy requests: who asks (name or address) and the address. */
public class BuddyRequestsListAdapter extends AbstractRecyclerAdapter {

    private final int mItemLayout;

    public BuddyRequestsListAdapter(RecyclerView recyclerView, int itemLayout) {
        super(recyclerView);
        mItemLayout = itemLayout;
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        // Passing false with the parent gives the row the parent's layout parameters but leaves
        // attaching it to the recycler view.
        return LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
    }

    @Override
    protected void bindItemView(View view, int position) {
        // The cast throws ClassCastException if the data provider holds any other type of item.
        BuddyRequest request = (BuddyRequest) getItem(position);
        bindNameAndAddress(view, R.id.buddy_request_list_item_name, R.id.buddy_request_list_item_address,
                request.getDisplayName(), request.getUri());
    }

    /** The name (the address when there is none) and the address of a party. */
    protected void bindNameAndAddress(View view, int nameId, int addressId, String displayName, String uri) {
        ((TextView) view.findViewById(nameId)).setText(TextUtils.isEmpty(displayName) ? uri : displayName);
        ((TextView) view.findViewById(addressId)).setText(uri);
    }
}
