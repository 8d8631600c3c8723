package com.lanvino.common.controller.accounts;

/** Registration state of an account. */
public enum EAccountStatus {
    TryingToRegister, Registered, Unregistered, Disabled, Deregistered, RegistrationFailed
}
