package com.lanvino.common.controller.network;

/** Told about data connectivity changes. */
public interface INetworkCtrlObserver {

    /** Kind of the data connection. */
    enum EConnType { Wifi, Mobile, Other }

    void onDataConnected(EConnType type);

    void onDataDisconnected();

    void onConnectionLost(String domain);
}
