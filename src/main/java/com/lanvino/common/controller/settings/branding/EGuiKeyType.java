package com.lanvino.common.controller.settings.branding;

/**
 * Kind of a settings GUI key: groups and preferences, global or per account.
 */
public enum EGuiKeyType {
    Other,
    AccountRelatedGroupKey,
    AccountRelatedPrefKey,
    GlobalGroupKey,
    GlobalPrefKey
}
