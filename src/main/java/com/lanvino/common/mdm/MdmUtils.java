/*
 * Hands the brand logo to the device-management sign-in library and wipes the app's local data.
 * Provisioning is logged out first, then the settings and accounts preference files are emptied
 * and every database the context lists is deleted.
 */
package com.lanvino.common.mdm;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.devicemanagement.SignInService;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.AccountsCtrl;
import com.lanvino.common.controller.settings.SettingsCtrl;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

/** Device-management helpers. */
public final class MdmUtils {

    private static final String LOG_TAG = MdmUtils.class.getSimpleName();

    private MdmUtils() {
    }

    /** Gives the brand logo to the device-management sign-in screens. */
    public static void applyGoodBranding(Activity activity, Drawable logo) {
        SignInService.setBranding(logo);
    }

    /** Wipes the app's own data: logs provisioning out, then clears settings, accounts and databases. */
    public static void wipeAllData() {
        Controllers controllers = Controllers.get();
        // With no controllers the logout is skipped, but the local wipe still runs.
        if (controllers != null) {
            controllers.getProvisioningCtrl().getEvents().logOut();
        }
        Context context = Utils.getContext();
        // commit() writes synchronously, so the files are empty by the time the method returns.
        context.getSharedPreferences(SettingsCtrl.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences(AccountsCtrl.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        for (String db : context.databaseList()) {
            context.deleteDatabase(db);
        }
        Log.i(LOG_TAG, "app data wiped");
    }
}
