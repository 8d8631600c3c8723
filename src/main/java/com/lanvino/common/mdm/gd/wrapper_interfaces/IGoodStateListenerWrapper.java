package com.lanvino.common.mdm.gd.wrapper_interfaces;

import java.util.Map;

/** Events of the device-management library, as the app's activities receive them. */
public interface IGoodStateListenerWrapper {
    void onAuthorized();

    void onLocked();

    void onUpdateConfig(Map<String, Object> config);

    void onUpdatePolicy(Map<String, Object> policy);

    void onUpdateServices();

    void onUpdateDataPlan();

    void onUpdateEntitlements();

    void onWiped();
}
