/*
 * Shows friends in the shared list-item row. The avatar and status views are made visible when
 * each row view is created, and avatar, name, primary contact and presence status are filled in
 * when it is bound. The avatar goes through the image loader with no photo bytes, so every friend
 * gets the loader's default image.
 */
package com.lanvino.common.uireusable.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.controller.contact.genband.GenbandContactDataObject;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.solmetro.gd.R;

/** Rows of the Genband friends: avatar (the default one: friends carry no photo), name, address and presence status. */
public class GbFriendsListAdapter extends AbstractRecyclerAdapter {

    private final ImageLoader mImageLoader;

    public GbFriendsListAdapter(RecyclerView recyclerView, ImageLoader imageLoader) {
        super(recyclerView);
        mImageLoader = imageLoader;
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gb_list_item, parent, false);
        // Set once at creation rather than at binding, because recycled row views keep their
        // visibility. The directory adapter inflates the same layout without this step.
        view.findViewById(R.id.gb_list_item_avatar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.gb_list_item_status).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected void bindItemView(View view, int position) {
        // Throws ClassCastException if the provider holds items of another type.
        GenbandContactDataObject friend = (GenbandContactDataObject) getItem(position);
        mImageLoader.loadPhoto((ImageView) view.findViewById(R.id.gb_list_item_avatar), null);
        ((TextView) view.findViewById(R.id.gb_list_item_name)).setText(friend.getName());
        ((TextView) view.findViewById(R.id.gb_list_item_address)).setText(friend.getPrimaryContact());
        ((TextView) view.findViewById(R.id.gb_list_item_status)).setText(friend.getPresenceStatus().getString());
    }
}
