package com.lanvino.common.uireusable.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.solmetro.gd.R;

/** Puts a contact's avatar into a list row: the stored photo (PNG/JPEG bytes), or the app icon when there is none. */
public class ImageLoader {

    public void loadPhoto(ImageView view, byte[] photo) {
        Bitmap bitmap = photo == null ? null : BitmapFactory.decodeByteArray(photo, 0, photo.length);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.icon);
        }
    }
}
