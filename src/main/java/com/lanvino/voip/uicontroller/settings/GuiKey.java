package com.lanvino.voip.uicontroller.settings;

import com.lanvino.common.controller.settings.branding.EGuiKeyType;
import com.lanvino.common.controller.settings.branding.IGuiGroupKey;
import com.lanvino.common.controller.settings.branding.IGuiKey;

/**
 * A settings GUI key. The optional setting is an ESetting or an EAccSetting, or null; the names are
 * filled in by GuiKeyMap from the string resource.
 */
public class GuiKey implements IGuiKey {

	private final int mId;
	private final EGuiKeyType mType;
	private final IGuiGroupKey mGroup;
	private final Enum<?> mSetting;
	private String mName;
	private String mPrefName;

	public GuiKey(int aId, EGuiKeyType aType, GuiGroupKey aGroup) {
		this(aId, aType, aGroup, null);
	}

	public GuiKey(int aId, EGuiKeyType aType, GuiGroupKey aGroup, Enum<?> aSetting) {
		mId = aId;
		mType = aType;
		mGroup = aGroup;
		mSetting = aSetting;
	}

	@Override
	public int getId() {
		return mId;
	}

	@Override
	public EGuiKeyType getType() {
		return mType;
	}

	@Override
	public IGuiGroupKey getGroup() {
		return mGroup;
	}

	public void setName(String aName) {
		mName = aName;
	}

	@Override
	public String getPrefName() {
		return mPrefName;
	}

	public void setPrefName(String aPrefName) {
		mPrefName = aPrefName;
	}

	@Override
	public String toString() {
		return mName + (mSetting != null ? " (" + mSetting + ")" : "");
	}
}
