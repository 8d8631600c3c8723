package com.lanvino.common.controller.provisioning;

/** Provisioning login state and log-out. */
public interface IProvisioningCtrlActions {
    EProvisioningLoginState getLoginState();

    void logOut();
}
