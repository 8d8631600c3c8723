/*
 * Shows directory search results in the shared list-item row, writing each entry's name and
 * primary contact into it. The avatar and status views of that layout are not touched here, so
 * they keep whatever visibility the layout declares.
 */
package com.lanvino.common.uireusable.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.controller.contact.genband.GenbandContactDataObject;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.solmetro.gd.R;

/** Rows of the Genband directory search results: name and address of each entry. */
public class GbDirectoryListAdapter extends AbstractRecyclerAdapter {

    public GbDirectoryListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.gb_list_item, parent, false);
    }

    @Override
    protected void bindItemView(View view, int position) {
        // The cast throws ClassCastException if the data provider holds any other item type.
        GenbandContactDataObject entry = (GenbandContactDataObject) getItem(position);
        ((TextView) view.findViewById(R.id.gb_list_item_name)).setText(entry.getName());
        ((TextView) view.findViewById(R.id.gb_list_item_address)).setText(entry.getPrimaryContact());
    }
}
