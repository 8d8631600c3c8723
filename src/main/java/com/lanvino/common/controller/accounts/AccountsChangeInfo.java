package com.lanvino.common.controller.accounts;

/** Describes a change of the account list (given to IAccountsCtrlObserver.onAccountsChanged). */
public class AccountsChangeInfo {
}
