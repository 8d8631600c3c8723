package com.lanvino.voip.uicontroller.settings;

import android.content.Context;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.IGuiKeyMap;

/**
 * Settings UI controller: reads the settings controller for the screens and holds the settings
 * GUI keys, built once from the app's resources.
 */
public class SettingsUICtrl implements ISettingsUiCtrlActions {

	private final IGuiKeyMap mGuiKeyMap;

	public SettingsUICtrl(Context aContext) {
		mGuiKeyMap = new GuiKeyMap(aContext);
	}

	public ISettingsUiCtrlActions getUICtrlEvents() {
		return this;
	}

	public IGuiKeyMap getGuiKeyMap() {
		return mGuiKeyMap;
	}

	@Override
	public String getStr(ESetting aSetting) {
		return Controllers.get().settings.getStr(aSetting);
	}

	@Override
	public boolean getBool(ESetting aSetting) {
		return Controllers.get().settings.getBool(aSetting);
	}

	@Override
	public boolean genbandEnabled() {
		return Controllers.get().settings.genbandEnabled();
	}
}
