package com.lanvino.common.controller.accounts;

import java.util.List;

/** Reading the accounts. */
public interface IAccountsCtrlActions {
    /** The enabled accounts with IM/presence on. */
    List<Account> getActiveImAccounts();

    /** The account with this nickname, or null. */
    Account getAccount(String nickname);

    /** The first enabled account, or null. */
    Account getPrimaryAccount();
}
