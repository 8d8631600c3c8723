package com.lanvino.common.controller.provisioning;

/** Told about provisioning login changes and errors. */
public interface IProvisioningCtrlObserver {
    void onProvisioningLoginStateChanged(EProvisioningLoginState state);

    void onProvisioningError(ProvisioningError error);
}
