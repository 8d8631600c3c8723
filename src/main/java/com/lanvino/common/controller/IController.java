/*
 * Lets a controller reach its peers: each getter returns a controller as RCtrlBase, typed by its
 * observer and events interfaces. Callers take getEvents() to call it or getObservable() to attach
 * as an observer, as BuddyCtrl does in onStartCtrl.
 */
package com.lanvino.common.controller;

import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.contact.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contact.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contact.genband.IGenbandContactCtrlEvents;
import com.lanvino.common.controller.contact.genband.IGenbandContactCtrlObserver;
import com.lanvino.common.controller.network.INetworkCtrlObserver;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.ISettingsObserver;
import com.lanvino.common.uicf.RCtrlBase;

/** The hub of the program's controllers. */
public interface IController {
    RCtrlBase<ISettingsObserver, ISettingsCtrlActions> getSettingsCtrl();

    RCtrlBase<IAccountsCtrlObserver, IAccountsCtrlActions> getAccountsCtrl();

    RCtrlBase<IProvisioningCtrlObserver, IProvisioningCtrlActions> getProvisioningCtrl();

    /**
     * The events type is left open, so callers can observe the network controller but get no typed
     * events from it.
     */
    RCtrlBase<INetworkCtrlObserver, ?> getNetworkCtrl();

    RCtrlBase<IPresenceCtrlObserver, IPresenceCtrlEvents> getPresenceCtrl();

    RCtrlBase<IBuddyCtrlObserver, IBuddyCtrlEvents> getBuddyCtrl();

    RCtrlBase<IGenbandContactCtrlObserver, IGenbandContactCtrlEvents> getGenbandContactCtrl();
}
