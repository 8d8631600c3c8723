/*
 * Parses the stored account list in onStartCtrl, registers the enabled accounts through the SDK
 * registration manager in onReadyCtrl, and unregisters the registered ones in onDestroyCtrl. Each
 * status change made through changeStatus is set on the Account first and then sent to observers
 * as onAccountStatusChanged. This is how BuddyCtrl learns when an XMPP account can serve a roster.
 * The object is also its own events interface for reading accounts.
 */
package com.lanvino.common.controller.accounts;

import android.content.Context;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.sdkwrapper.RegistrationManager;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.uicf.RCtrlBase;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The accounts, loaded from SharedPreferences "accounts" (key "accounts": a JSON array of
 * objects mapping EAccSetting names to values). When ready, the enabled accounts register.
 */
public class AccountsCtrl extends RCtrlBase<IAccountsCtrlObserver, IAccountsCtrlActions> implements IAccountsCtrlActions {

    private static final String LOG_TAG = AccountsCtrl.class.getSimpleName();
    public static final String PREFS_NAME = "accounts";
    public static final String KEY_ACCOUNTS = "accounts";
    private static final int SIP_OK = 200;

    private final List<Account> mAccounts = new ArrayList<Account>();

    @Override
    public void onStartCtrl(IController ctrl, Context context) {
        // A missing key reads as an empty array, which leaves the list empty.
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ACCOUNTS, "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject storedAccount = array.getJSONObject(i);
                Map<EAccSetting, String> settings = new EnumMap<EAccSetting, String>(EAccSetting.class);
                // Each JSON key is matched to an EAccSetting by exact name. Unknown keys are
                // logged and dropped one at a time, so the rest of that account still loads.
                for (Iterator<String> keys = storedAccount.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    try {
                        settings.put(EAccSetting.valueOf(key), storedAccount.getString(key));
                    } catch (IllegalArgumentException e) {
                        Log.w(LOG_TAG, "Unknown account setting ignored: " + key);
                    }
                }
                mAccounts.add(new Account(settings));
            }
        } catch (JSONException e) {
            // A parse error ends the loop: accounts added before the bad entry stay, and later
            // ones are lost.
            Log.e(LOG_TAG, "Stored accounts unreadable", e);
        }
    }

    /** Registers the enabled accounts; disabled ones are marked Disabled. */
    @Override
    public void onReadyCtrl() {
        RegistrationManager regMgr = SipStackManager.getInstance().getRegistrationManager();
        for (Account account : mAccounts) {
            if (!account.isEnabled()) {
                // Set directly, so observers are not told about disabled accounts.
                account.setStatus(EAccountStatus.Disabled, 0);
                continue;
            }
            changeStatus(account, EAccountStatus.TryingToRegister, 0);
            // The returned code decides the outcome. 200 gives Registered; any other value, say
            // 403, gives RegistrationFailed. Either way the code is kept on the account.
            int code = regMgr.register(account);
            Log.i(LOG_TAG, "register " + account.getId() + ": " + code);
            changeStatus(account, code == SIP_OK ? EAccountStatus.Registered : EAccountStatus.RegistrationFailed, code);
        }
    }

    @Override
    public void onDestroyCtrl() {
        // Only accounts whose status is Registered are touched; failed or disabled ones are left
        // as they are.
        RegistrationManager regMgr = SipStackManager.getInstance().getRegistrationManager();
        for (Account account : mAccounts) {
            if (account.isRegistered()) {
                // reported while the SDK account can still be found, so observers can tear down
                changeStatus(account, EAccountStatus.Unregistered, 0);
                regMgr.unregister(account);
            }
        }
    }

    /**
     * The status is set before notifying, so an observer reading getAccountStatus() sees the new
     * value.
     */
    private void changeStatus(final Account account, EAccountStatus status, int code) {
        account.setStatus(status, code);
        notifyObserver(new INotificationAction<IAccountsCtrlObserver>() {
            @Override
            public void execute(IAccountsCtrlObserver observer) {
                observer.onAccountStatusChanged(account);
            }
        });
    }

    @Override
    public IAccountsCtrlActions getEvents() {
        return this;
    }

    @Override
    public List<Account> getActiveImAccounts() {
        // A fresh list on each call, in stored order; changing it leaves the controller's list
        // unchanged.
        List<Account> result = new ArrayList<Account>();
        for (Account account : mAccounts) {
            if (account.isEnabled() && account.getBool(EAccSetting.IsIMPresence)) {
                result.add(account);
            }
        }
        return result;
    }

    @Override
    public Account getAccount(String nickname) {
        // Linear search; with duplicate nicknames the first stored account wins, and null is
        // returned when none matches.
        for (Account account : mAccounts) {
            if (account.getId().equals(nickname)) {
                return account;
            }
        }
        return null;
    }

    @Override
    public Account getPrimaryAccount() {
        // Primary means the first enabled account in stored order, whether or not it registered.
        for (Account account : mAccounts) {
            if (account.isEnabled()) {
                return account;
            }
        }
        return null;
    }
}
