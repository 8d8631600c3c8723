/*
 * Checks the accounts controller's start and shutdown with three stored SIP accounts: one enabled,
 * one disabled and one with IM presence turned off. The observer is attached after onStartCtrl but
 * before onReadyCtrl, which is the call that brings the accounts through registration here, so the
 * list records every status change in order. onDestroyCtrl then takes the registered account back
 * to Unregistered.
 */
package com.lanvino.common.controller.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.testutil.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountsCtrlTest {

    @Test
    public void enabledAccountsRegisterAndOnlyEnabledImAccountsAreActive() {
        Map<EAccSetting, String> disabled = TestApp.sipAccount("off", "bob", "example.test");
        // The disabled account never takes part in registration: it is missing from the recorded
        // events and stays Disabled.
        disabled.put(EAccSetting.Enabled, "false");
        Map<EAccSetting, String> noIm = TestApp.sipAccount("noim", "carol", "example.test");
        // With IM presence off, the account still registers, so "noim" appears in the events, but
        // it is excluded from getActiveImAccounts.
        noIm.put(EAccSetting.IsIMPresence, "false");
        TestApp.storeAccounts(TestApp.sipAccount("on", "alice", "example.test"), disabled, noIm);

        AccountsCtrl ctrl = new AccountsCtrl();
        ctrl.onStartCtrl(null, RuntimeEnvironment.getApplication());
        final List<String> seen = new ArrayList<String>();
        ctrl.getObservable().attachObserver(new IAccountsCtrlObserver() {
            @Override
            public void onAccountStatusChanged(Account account) {
                seen.add(account.getId() + " " + account.getAccountStatus() + " " + account.getRegistrationErrorCode());
            }

            @Override
            public void onAccountsChanged(AccountsChangeInfo info) {
            }

            @Override
            public void onPrimaryAccountChanged(Account newPrimary) {
            }

            @Override
            public void onAccountVMNumberChanged(VoiceMail voiceMail) {
            }
        });
        ctrl.onReadyCtrl();

        // Each registering account reports TryingToRegister with error code 0 and then Registered
        // with 200, and "on" finishes before "noim" starts, which is the order the accounts were
        // stored in.
        assertEquals(Arrays.asList("on TryingToRegister 0", "on Registered 200",
                "noim TryingToRegister 0", "noim Registered 200"), seen);
        assertEquals(EAccountStatus.Disabled, ctrl.getAccount("off").getAccountStatus());
        assertFalse(ctrl.getAccount("off").isRegistered());
        assertEquals(1, ctrl.getActiveImAccounts().size());
        assertEquals("on", ctrl.getActiveImAccounts().get(0).getId());
        // The primary account is "on", the first one stored and the only account that is both
        // enabled and IM-enabled.
        assertEquals("on", ctrl.getPrimaryAccount().getId());

        ctrl.onDestroyCtrl();
        assertEquals(EAccountStatus.Unregistered, ctrl.getAccount("on").getAccountStatus());
    }
}
