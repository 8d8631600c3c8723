/*
 * A settings GUI group key that adds two ordered lists to GuiKey, one of child groups and one of
 * member keys. Both start empty and grow only through addSubgroup and addKey. The getters hand
 * back those same list objects, so a caller sees later additions and can also change them.
 */
package com.lanvino.voip.uicontroller.settings;

import com.lanvino.common.controller.settings.branding.EGuiKeyType;
import com.lanvino.common.controller.settings.branding.IGuiGroupKey;
import com.lanvino.common.controller.settings.branding.IGuiKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings GUI group; GuiKeyMap links its subgroups and keys.
 */
public class GuiGroupKey extends GuiKey implements IGuiGroupKey {

	private final List<IGuiGroupKey> mSubgroups = new ArrayList<IGuiGroupKey>();
	private final List<IGuiKey> mKeys = new ArrayList<IGuiKey>();

	public GuiGroupKey(int aId, EGuiKeyType aType, GuiGroupKey aGroup) {
		super(aId, aType, aGroup);
	}

	public void addSubgroup(IGuiGroupKey aSubgroup) {
		mSubgroups.add(aSubgroup);
	}

	public void addKey(IGuiKey aKey) {
		mKeys.add(aKey);
	}

	@Override
	public List<IGuiGroupKey> getSubgroups() {
		return mSubgroups;
	}

	@Override
	public List<IGuiKey> getKeys() {
		return mKeys;
	}
}
