package com.lanvino.common.controller.accounts;

/** An account's voice-mail number (given to IAccountsCtrlObserver.onAccountVMNumberChanged). */
public class VoiceMail {
}
