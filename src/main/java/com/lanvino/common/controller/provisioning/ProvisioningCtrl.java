/*
 * Holds the provisioning login state. onStartCtrl starts it at LoggedIn, getLoginState reports it,
 * and logOut moves it to LoggedOut and tells observers.
 */
package com.lanvino.common.controller.provisioning;

import android.content.Context;

import com.lanvino.common.controller.IController;
import com.lanvino.common.uicf.RCtrlBase;
import com.lanvino.common.util.INotificationAction;

/** Provisioning login state: logged in while the program runs, until logOut. */
public class ProvisioningCtrl extends RCtrlBase<IProvisioningCtrlObserver, IProvisioningCtrlActions> implements IProvisioningCtrlActions {

    /**
     * Null until onStartCtrl runs.
     */
    private EProvisioningLoginState mState;

    @Override
    public void onStartCtrl(IController ctrl, Context context) {
        mState = EProvisioningLoginState.LoggedIn;
    }

    @Override
    public IProvisioningCtrlActions getEvents() {
        return this;
    }

    @Override
    public EProvisioningLoginState getLoginState() {
        return mState;
    }

    @Override
    public void logOut() {
        // Nothing here moves the state back to LoggedIn.
        mState = EProvisioningLoginState.LoggedOut;
        // Observers are told on every call, even when the state was already LoggedOut.
        notifyObserver(new INotificationAction<IProvisioningCtrlObserver>() {
            @Override
            public void execute(IProvisioningCtrlObserver observer) {
                observer.onProvisioningLoginStateChanged(EProvisioningLoginState.LoggedOut);
            }
        });
    }
}
