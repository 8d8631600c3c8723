/*
 * Shows a bundled drawable in an ImageView. When downloads are enabled and a setting holds a URL,
 * it fetches that image on a new thread and swaps it in on the main thread. setContext must run
 * before insertRuntimeBranded, which reads the setting through the saved context. Nothing here
 * turns allowDownload off again.
 */
package com.lanvino.common.customelements.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.SettingsCtrl;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Threading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Images that runtime branding may replace by a downloaded one. */
public final class RemoteBitmapUtils {

    private static final String LOG_TAG = RemoteBitmapUtils.class.getSimpleName();

    private static Context sContext;
    private static boolean sDownloadAllowed;

    private RemoteBitmapUtils() {
    }

    public static void setContext(Context context) {
        // The application context is kept instead of the one passed, so this static field does not
        // hold an activity.
        sContext = context.getApplicationContext();
    }

    public static void allowDownload() {
        sDownloadAllowed = true;
    }

    /**
     * Shows the drawable; when the setting holds a URL and downloads are allowed, the image at
     * that URL replaces it once downloaded in the background.
     */
    public static void insertRuntimeBranded(final ImageView view, ESetting urlSetting, int drawableRes) {
        // Set first, so the drawable shows at once and stays when the download is skipped, fails
        // or yields no image.
        view.setImageResource(drawableRes);
        final String url = SettingsCtrl.getStored(sContext, urlSetting);
        if (!sDownloadAllowed || TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // Null when the bytes are not a decodable image; the drawable then stays in
                    // the view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        Threading.executeOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.e(LOG_TAG, "branded image download failed: " + url, e);
                }
            }
        }, "RuntimeBranding").start();
    }
}
