/*
 * Stores contacts in two SQLite tables: contacts (name and a PNG photo) and numbers (one row per
 * number, linked by contact_id), so a contact can have any count of numbers. Writes run in a
 * transaction so a contact and its numbers change together. The change notification is sent only
 * after a write that didn't throw. Reads return a filled ContactFullInfo, a single value, or a
 * Cursor that the caller closes.
 */
package com.lanvino.common.controller.contact.local.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's own contacts database "contacts.db": contacts (name, photo) and their numbers; a number
 * containing '@' is an extension (SIP address). Every change is announced on CONTENT_URI through
 * the ContentResolver, a delete on DELETED_URI.
 */
public class ContactsDB extends SQLiteOpenHelper {

    public static final Uri CONTENT_URI = Uri.parse("content://com.lanvino.contacts/contacts");
    public static final Uri DELETED_URI = Uri.withAppendedPath(CONTENT_URI, "deleted");
    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_NUMBER = "number";
    public static final String COL_PHOTO = "photo";

    private static final String CONTACTS = "contacts";
    private static final String NUMBERS = "numbers";
    private static final String COL_CONTACT_ID = "contact_id";
    /**
     * LIKE pattern matching any number that contains '@', the marker of an extension.
     */
    private static final String EXTENSION_PATTERN = "%@%";
    /**
     * The subquery picks the number with the smallest _id, which is the first in insertion order,
     * and yields null for a contact without numbers.
     */
    private static final String LIST_QUERY = "SELECT c._id, c.name, c.photo, (SELECT n.number FROM numbers n"
            + " WHERE n.contact_id = c._id ORDER BY n._id LIMIT 1) AS number FROM contacts c";
    /**
     * Both placeholders get the same %search% pattern; a contact matches by name or by any of its
     * numbers.
     */
    private static final String SEARCH_WHERE = " WHERE c.name LIKE ? OR c._id IN"
            + " (SELECT contact_id FROM numbers WHERE number LIKE ?)";
    private static final String LIST_ORDER = " ORDER BY c.name COLLATE NOCASE";

    private final Context mContext;

    public ContactsDB(Context context) {
        super(context, "contacts.db", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, photo BLOB)");
        db.execSQL("CREATE TABLE numbers (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER NOT NULL, number TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    public int addContact(String name, String number) {
        ContactFullInfo info = new ContactFullInfo();
        info.setDisplayName(name);
        // A null or empty number yields a contact with no rows in numbers.
        if (number != null && !number.isEmpty()) {
            info.addNumber(number);
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The new row id becomes the contact id, and insertNumbers needs it for contact_id.
            info.setId((int) db.insertOrThrow(CONTACTS, null, contactValues(info)));
            insertNumbers(db, info);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only when the transaction didn't throw; the id is returned to the caller.
        notifyChange(CONTENT_URI);
        return info.getId();
    }

    /** Stores the contact's name, photo and numbers (the numbers replace the stored ones). */
    public void updateContact(ContactFullInfo info) {
        SQLiteDatabase db = getWritableDatabase();
        String[] id = {String.valueOf(info.getId())};
        db.beginTransaction();
        try {
            db.update(CONTACTS, contactValues(info), COL_ID + " = ?", id);
            // Deleting and reinserting gives the numbers new _ids in list order, so the first
            // number in the list becomes the one LIST_QUERY shows.
            db.delete(NUMBERS, COL_CONTACT_ID + " = ?", id);
            insertNumbers(db, info);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(CONTENT_URI);
    }

    public void deleteContact(int contactId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] id = {String.valueOf(contactId)};
        db.beginTransaction();
        try {
            // Numbers are deleted before their contact, inside one transaction, so no orphan
            // number rows remain.
            db.delete(NUMBERS, COL_CONTACT_ID + " = ?", id);
            db.delete(CONTACTS, COL_ID + " = ?", id);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Only DELETED_URI is notified here, not CONTENT_URI.
        notifyChange(DELETED_URI);
    }

    /** The contact with its numbers and photo, or null when there is none with this id. */
    public ContactFullInfo getContact(int contactId) {
        String[] id = {String.valueOf(contactId)};
        ContactFullInfo info = null;
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name, photo FROM contacts WHERE _id = ?", id)) {
            if (c.moveToFirst()) {
                info = new ContactFullInfo();
                info.setId(contactId);
                info.setDisplayName(c.getString(0));
                byte[] photo = c.getBlob(1);
                if (photo != null) {
                    // decodeByteArray returns null for bytes it can't decode, so the contact then
                    // has no photo.
                    info.setPhoto(BitmapFactory.decodeByteArray(photo, 0, photo.length));
                }
            }
        }
        if (info != null) {
            // Numbers are read in _id order, which matches the order in which updateContact or
            // addContact wrote them.
            try (Cursor c = getReadableDatabase().rawQuery("SELECT number FROM numbers WHERE contact_id = ? ORDER BY _id", id)) {
                while (c.moveToNext()) {
                    info.addNumber(c.getString(0));
                }
            }
        }
        return info;
    }

    /**
     * One row per contact (COL_ID, COL_NAME, COL_PHOTO and the first number as COL_NUMBER) ordered
     * by name; a search keeps the contacts whose name or any number contains it.
     */
    public Cursor getContactsCursor(String search) {
        if (search == null || search.isEmpty()) {
            return getReadableDatabase().rawQuery(LIST_QUERY + LIST_ORDER, null);
        }
        // LIKE wildcards in the search text keep their meaning, and SQLite's LIKE ignores ASCII
        // case, so "ann" finds "Anna".
        String pattern = "%" + search + "%";
        return getReadableDatabase().rawQuery(LIST_QUERY + SEARCH_WHERE + LIST_ORDER, new String[]{pattern, pattern});
    }

    /** The id of a contact having this number, or -1. */
    public int getContactIdByNumber(String number) {
        // Exact match only; when several contacts share the number, the lowest contact id wins.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT contact_id FROM numbers WHERE number = ? ORDER BY contact_id LIMIT 1",
                new String[]{number})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    public int getNumberOfContactsByPhoneNumber(String number) {
        // DISTINCT counts a contact once even if it stores the same number twice.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(DISTINCT contact_id) FROM numbers WHERE number = ?",
                new String[]{number})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public List<Integer> getAllContactsWithExtensions() {
        List<Integer> ids = new ArrayList<Integer>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT contact_id FROM numbers WHERE number LIKE ?",
                new String[]{EXTENSION_PATTERN})) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        }
        return ids;
    }

    /** The contact's first extension (a number with '@domain'), or null. */
    public String getExtensionWithDomainForUser(int contactId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT number FROM numbers WHERE contact_id = ? AND number LIKE ? ORDER BY _id LIMIT 1",
                new String[]{String.valueOf(contactId), EXTENSION_PATTERN})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static ContentValues contactValues(ContactFullInfo info) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME, info.getDisplayName());
        if (info.getPhoto() != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument is ignored and the stored photo keeps every
            // pixel.
            info.getPhoto().compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put(COL_PHOTO, out.toByteArray());
        } else {
            // An explicit null clears a previously stored photo when a contact is updated without
            // one.
            values.putNull(COL_PHOTO);
        }
        return values;
    }

    private static void insertNumbers(SQLiteDatabase db, ContactFullInfo info) {
        for (String number : info.getNumbers()) {
            ContentValues values = new ContentValues();
            values.put(COL_CONTACT_ID, info.getId());
            values.put(COL_NUMBER, number);
            // Throws SQLException on failure, which aborts the caller's transaction before
            // setTransactionSuccessful.
            db.insertOrThrow(NUMBERS, null, values);
        }
    }

    private void notifyChange(Uri uri) {
        mContext.getContentResolver().notifyChange(uri, null);
    }
}
