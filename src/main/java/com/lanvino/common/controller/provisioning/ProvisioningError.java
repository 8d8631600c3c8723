package com.lanvino.common.controller.provisioning;

/** A provisioning failure (given to IProvisioningCtrlObserver.onProvisioningError). */
public class ProvisioningError {
}
