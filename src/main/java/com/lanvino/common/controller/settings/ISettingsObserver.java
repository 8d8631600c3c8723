package com.lanvino.common.controller.settings;

import java.util.Set;

/** Told after a committed transaction changed settings. */
public interface ISettingsObserver {
    void onSettingsChanged(Set<ESetting> changed);
}
