package com.lanvino.voip.uicontroller.settings;

import com.lanvino.common.controller.settings.ESetting;

/**
 * What the UI reads of the settings.
 */
public interface ISettingsUiCtrlActions {
	String getStr(ESetting aSetting);

	boolean getBool(ESetting aSetting);

	boolean genbandEnabled();
}
