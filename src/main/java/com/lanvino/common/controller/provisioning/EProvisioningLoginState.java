package com.lanvino.common.controller.provisioning;

/** Whether the user is logged in to provisioning. */
public enum EProvisioningLoginState {
    LoggedIn, LoggedOut
}
