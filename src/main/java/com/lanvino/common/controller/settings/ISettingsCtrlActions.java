package com.lanvino.common.controller.settings;

/** Reading and changing the global settings. */
public interface ISettingsCtrlActions {
    String getStr(ESetting setting);

    boolean getBool(ESetting setting);

    boolean genbandEnabled();

    /** Whether the application feature behind the given Feature* setting is on. */
    boolean checkAppFeature(ESetting feature);

    SettingsCtrl.SettingsUpdateTransaction startUpdateTransaction();
}
