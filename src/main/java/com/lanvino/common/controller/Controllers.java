/*
 * Builds one instance of each controller, publishes it as the process-wide instance, then starts
 * them in two passes: onStartCtrl on each in the order of all(), then onReadyCtrl with accounts
 * last. destroy() stops accounts first, then the rest in reverse order, and clears the instance.
 * Other code reaches a controller either through the public events fields or through the
 * IController getters. The start pass hands each controller this object as its IController, so
 * peers find each other through it.
 */
package com.lanvino.common.controller;

import android.content.Context;

import com.lanvino.common.controller.accounts.AccountsCtrl;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.contact.buddy.BuddyCtrl;
import com.lanvino.common.controller.contact.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contact.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contact.genband.GenbandContactCtrl;
import com.lanvino.common.controller.contact.genband.IGenbandContactCtrlEvents;
import com.lanvino.common.controller.contact.genband.IGenbandContactCtrlObserver;
import com.lanvino.common.controller.network.INetworkCtrlObserver;
import com.lanvino.common.controller.network.NetworkCtrl;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.PresenceController;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.ProvisioningCtrl;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.ISettingsObserver;
import com.lanvino.common.controller.settings.SettingsCtrl;
import com.lanvino.common.uicf.RCtrlBase;

import java.util.Arrays;
import java.util.List;

/**
 * Creates, starts and destroys the program's controllers (from BriaVoipService) and hands out
 * their events interfaces.
 */
public class Controllers implements IController {

    /**
     * Set by create and cleared by destroy; a second create replaces it without destroying the
     * controllers built earlier.
     */
    private static Controllers sInstance;

    /**
     * Filled in create from each controller's getEvents, before any onStartCtrl runs.
     */
    public ISettingsCtrlActions settings;
    public IAccountsCtrlActions accounts;
    public IPresenceCtrlEvents presence;
    public IBuddyCtrlEvents buddy;
    public IGenbandContactCtrlEvents genbandContact;

    private final SettingsCtrl mSettingsCtrl = new SettingsCtrl();
    private final AccountsCtrl mAccountsCtrl = new AccountsCtrl();
    private final ProvisioningCtrl mProvisioningCtrl = new ProvisioningCtrl();
    private final NetworkCtrl mNetworkCtrl = new NetworkCtrl();
    private final PresenceController mPresenceCtrl = new PresenceController();
    private final BuddyCtrl mBuddyCtrl = new BuddyCtrl();
    private final GenbandContactCtrl mGenbandContactCtrl = new GenbandContactCtrl();

    private Controllers() {
    }

    /** The running controllers, or null before create and after destroy. */
    public static Controllers get() {
        return sInstance;
    }

    /**
     * The instance is published before the start pass, so a controller calling get() inside
     * onStartCtrl or onReadyCtrl already sees it. Every controller finishes onStartCtrl before any
     * onReadyCtrl runs. BuddyCtrl attaches to the presence and accounts controllers during
     * onStartCtrl, so it is already listening when the accounts register and report their status.
     */
    public static Controllers create(Context context) {
        Controllers c = new Controllers();
        sInstance = c;
        c.settings = c.mSettingsCtrl.getEvents();
        c.accounts = c.mAccountsCtrl.getEvents();
        c.presence = c.mPresenceCtrl.getEvents();
        c.buddy = c.mBuddyCtrl.getEvents();
        c.genbandContact = c.mGenbandContactCtrl.getEvents();
        for (RCtrlBase<?, ?> ctrl : c.all()) {
            ctrl.onStartCtrl(c, context);
        }
        // accounts last: its onReadyCtrl registers the enabled accounts
        c.mSettingsCtrl.onReadyCtrl();
        c.mProvisioningCtrl.onReadyCtrl();
        c.mNetworkCtrl.onReadyCtrl();
        c.mPresenceCtrl.onReadyCtrl();
        c.mBuddyCtrl.onReadyCtrl();
        c.mGenbandContactCtrl.onReadyCtrl();
        c.mAccountsCtrl.onReadyCtrl();
        return c;
    }

    /**
     * Does nothing when no instance exists. Accounts stop first so that their Unregistered reports
     * reach observers such as BuddyCtrl while those are still attached. The others then stop in
     * reverse start order, from genband contacts down to settings, skipping accounts so it is not
     * destroyed twice.
     */
    public static void destroy() {
        if (sInstance == null) {
            return;
        }
        // accounts first: they unregister while the other controllers still observe them
        sInstance.mAccountsCtrl.onDestroyCtrl();
        List<RCtrlBase<?, ?>> all = sInstance.all();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) != sInstance.mAccountsCtrl) {
                all.get(i).onDestroyCtrl();
            }
        }
        sInstance = null;
    }

    /**
     * A new list on each call, in start order; destroy walks it backwards.
     */
    private List<RCtrlBase<?, ?>> all() {
        return Arrays.<RCtrlBase<?, ?>>asList(mSettingsCtrl, mAccountsCtrl, mProvisioningCtrl, mNetworkCtrl,
                mPresenceCtrl, mBuddyCtrl, mGenbandContactCtrl);
    }

    @Override
    public RCtrlBase<ISettingsObserver, ISettingsCtrlActions> getSettingsCtrl() {
        return mSettingsCtrl;
    }

    @Override
    public RCtrlBase<IAccountsCtrlObserver, IAccountsCtrlActions> getAccountsCtrl() {
        return mAccountsCtrl;
    }

    @Override
    public RCtrlBase<IProvisioningCtrlObserver, IProvisioningCtrlActions> getProvisioningCtrl() {
        return mProvisioningCtrl;
    }

    @Override
    public RCtrlBase<INetworkCtrlObserver, ?> getNetworkCtrl() {
        return mNetworkCtrl;
    }

    @Override
    public RCtrlBase<IPresenceCtrlObserver, IPresenceCtrlEvents> getPresenceCtrl() {
        return mPresenceCtrl;
    }

    @Override
    public RCtrlBase<IBuddyCtrlObserver, IBuddyCtrlEvents> getBuddyCtrl() {
        return mBuddyCtrl;
    }

    @Override
    public RCtrlBase<IGenbandContactCtrlObserver, IGenbandContactCtrlEvents> getGenbandContactCtrl() {
        return mGenbandContactCtrl;
    }
}
