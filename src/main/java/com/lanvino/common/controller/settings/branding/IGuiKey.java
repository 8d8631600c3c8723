package com.lanvino.common.controller.settings.branding;

/**
 * One key of the settings GUI, identified by its string resource id.
 */
public interface IGuiKey {
    int getId();

    EGuiKeyType getType();

    /** The group this key belongs to, or null for a root. */
    IGuiGroupKey getGroup();

    /** The resource text as read. */
    String getPrefName();
}
