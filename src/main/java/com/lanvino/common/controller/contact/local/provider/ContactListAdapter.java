/*
 * Shows contacts from a ContactsDB cursor in a RecyclerView, one row per cursor row, with the
 * name, the number and a photo handed to the ImageLoader. The caller swaps cursors through
 * setCursor. getItemCount reads the cursor's size, and both getItem and bindItemView move the one
 * shared cursor to the asked position before reading its columns. Each read must directly follow
 * its own moveToPosition.
 */
package com.lanvino.common.controller.contact.local.provider;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.controller.contact.local.data.ContactFullInfo;
import com.lanvino.common.controller.contact.local.data.ContactsDB;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.adapters.ImageLoader;
import com.solmetro.gd.R;

/**
 * The contacts list over a ContactsDB list cursor (ordered by name): avatar, name and first
 * number. The cursor belongs to the presenter; a closed cursor counts as empty.
 */
public class ContactListAdapter extends AbstractRecyclerAdapter {

    /**
     * Turns each row's photo blob into the row's ImageView. It is given once at construction and
     * shared by all rows.
     */
    private final ImageLoader mImageLoader;
    private Cursor mCursor;

    public ContactListAdapter(RecyclerView recyclerView, ImageLoader imageLoader) {
        super(recyclerView);
        mImageLoader = imageLoader;
    }

    /**
     * With notify false the adapter holds the new cursor, but the RecyclerView is not told, so the
     * caller must refresh the list itself.
     */
    public void setCursor(Cursor cursor, boolean notify) {
        mCursor = cursor;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor gives 0 rows, so no bind or getItem call reaches it.
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    /** The row's contact: id, name and first number. */
    @Override
    public Object getItem(int position) {
        // The cursor position is shared with bindItemView, so the columns must be read right after
        // this move.
        mCursor.moveToPosition(position);
        ContactFullInfo info = new ContactFullInfo();
        info.setId(mCursor.getInt(mCursor.getColumnIndexOrThrow(ContactsDB.COL_ID)));
        info.setDisplayName(mCursor.getString(mCursor.getColumnIndexOrThrow(ContactsDB.COL_NAME)));
        String number = mCursor.getString(mCursor.getColumnIndexOrThrow(ContactsDB.COL_NUMBER));
        // A null number column leaves the contact with no numbers rather than a null entry.
        if (number != null) {
            info.addNumber(number);
        }
        return info;
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
    }

    @Override
    protected void bindItemView(View view, int position) {
        mCursor.moveToPosition(position);
        ((TextView) view.findViewById(R.id.contact_list_item_name)).setText(
                mCursor.getString(mCursor.getColumnIndexOrThrow(ContactsDB.COL_NAME)));
        ((TextView) view.findViewById(R.id.contact_list_item_number)).setText(
                mCursor.getString(mCursor.getColumnIndexOrThrow(ContactsDB.COL_NUMBER)));
        mImageLoader.loadPhoto((ImageView) view.findViewById(R.id.contact_list_item_photo),
                mCursor.getBlob(mCursor.getColumnIndexOrThrow(ContactsDB.COL_PHOTO)));
    }
}
