package com.lanvino.common.controller.contact.local.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the app's contacts database: id (0 for a contact not stored yet), display name,
 * numbers (a number with '@' is an extension) and one photo. The database keeps a single photo per
 * contact, so the large, cached and full photo are that same picture.
 */
public class ContactFullInfo {

    private int mId;
    private String mDisplayName = "";
    private final List<String> mNumbers = new ArrayList<String>();
    private Bitmap mPhoto;

    public ContactFullInfo() {
    }

    public ContactFullInfo(ContactFullInfo other) {
        mId = other.mId;
        mDisplayName = other.mDisplayName;
        mNumbers.addAll(other.mNumbers);
        mPhoto = other.mPhoto;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public List<String> getNumbers() {
        return mNumbers;
    }

    public void addNumber(String number) {
        mNumbers.add(number);
    }

    public Bitmap getLargePhoto() {
        return mPhoto;
    }

    public Bitmap getCachedPhoto() {
        return mPhoto;
    }

    public Bitmap getPhoto() {
        return mPhoto;
    }

    public boolean getHasPhoto() {
        return mPhoto != null;
    }

    public void setPhoto(Bitmap photo) {
        mPhoto = photo;
    }
}
