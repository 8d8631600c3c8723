/*
 * AccountsCtrl sends only onAccountStatusChanged, and only after setting the account's new status.
 */
package com.lanvino.common.controller.accounts;

/** Told about account changes. */
public interface IAccountsCtrlObserver {
    void onAccountStatusChanged(Account account);

    void onAccountsChanged(AccountsChangeInfo info);

    void onPrimaryAccountChanged(Account newPrimary);

    void onAccountVMNumberChanged(VoiceMail voiceMail);
}
