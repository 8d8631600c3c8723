/*
 * Keeps observers informed about the system's default data network. onStartCtrl fetches
 * ConnectivityManager and registers one callback, and onDestroyCtrl unregisters it. On onAvailable
 * the callback classifies the network by transport, and on onLost it reports the loss. Each event
 * goes through post, which moves the observer notification onto the main thread.
 */
package com.lanvino.common.controller.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.network.INetworkCtrlObserver.EConnType;
import com.lanvino.common.uicf.RCtrlBase;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Threading;

/**
 * Watches the default data network through ConnectivityManager and tells its observers, on the
 * main thread, when data connects (with its kind) or disconnects.
 */
public class NetworkCtrl extends RCtrlBase<INetworkCtrlObserver, NetworkCtrl> {

    /**
     * Set in onStartCtrl before the callback is registered, so onAvailable can always use it.
     * onDestroyCtrl also relies on it.
     */
    private ConnectivityManager mConnManager;

    private final ConnectivityManager.NetworkCallback mCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            NetworkCapabilities caps = mConnManager.getNetworkCapabilities(network);
            // Wifi is tested before cellular, so a network reporting both transports counts as
            // Wifi. Null capabilities, for a network the manager no longer knows, give Other.
            final EConnType type = caps == null ? EConnType.Other
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? EConnType.Wifi
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? EConnType.Mobile
                    : EConnType.Other;
            // type is final so the anonymous action can capture the value computed here.
            post(new INotificationAction<INetworkCtrlObserver>() {
                @Override
                public void execute(INetworkCtrlObserver observer) {
                    observer.onDataConnected(type);
                }
            });
        }

        @Override
        public void onLost(Network network) {
            post(new INotificationAction<INetworkCtrlObserver>() {
                @Override
                public void execute(INetworkCtrlObserver observer) {
                    observer.onDataDisconnected();
                }
            });
        }
    };

    /**
     * ConnectivityManager delivers network callbacks on its own thread. Each notification is
     * therefore wrapped and run on the main thread.
     */
    private void post(final INotificationAction<INetworkCtrlObserver> action) {
        Threading.executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyObserver(action);
            }
        });
    }

    @Override
    public void onStartCtrl(IController ctrl, Context context) {
        mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Tracks only the default network, so a switch from Wi-Fi to mobile shows up as callbacks
        // for the new default network.
        mConnManager.registerDefaultNetworkCallback(mCallback);
    }

    @Override
    public void onDestroyCtrl() {
        // Must follow onStartCtrl with the same callback instance, because ConnectivityManager
        // rejects unregistering a callback it never registered.
        mConnManager.unregisterNetworkCallback(mCallback);
    }

    @Override
    public NetworkCtrl getEvents() {
        return this;
    }
}
