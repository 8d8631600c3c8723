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
        return LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
    }

    @Override
    protected void bindItemView(View view, int position) {
        BuddyRequest request = (BuddyRequest) getItem(position);
        ((TextView) view.findViewById(R.id.buddy_request_list_item_name)).setText(
                TextUtils.isEmpty(request.getDisplayName()) ? request.getUri() : request.getDisplayName());
        ((TextView) view.findViewById(R.id.buddy_request_list_item_address)).setText(request.getUri());
    }
}
