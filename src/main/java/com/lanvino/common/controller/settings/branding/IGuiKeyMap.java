/*
 * Looks up settings GUI keys by id, name, resource text or type, and lists the global and
 * per-account root keys.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Lookup of the settings GUI keys.
 */
public interface IGuiKeyMap {
    IGuiKey getGuiKey(int aKeyId);

    IGuiKey getGuiKeyByName(String aKeyName);

    IGuiKey getGuiKeyByPrefName(String aKeyPrefName);

    IGuiKey[] getGuiKeysByType(EGuiKeyType... aTypes);

    IGuiKey[] getGlobalRoots();

    IGuiKey[] getAccountRoots();
}
