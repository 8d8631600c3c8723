package com.lanvino.voip.ui.base;

/** The screens; {@link ScreenManager} creates those that have a class. */
public enum EScreen {
    UnifiedContactsScreen, ContactEditScreen, eEditGBFriendScreen, AccountListScreen, DialerScreen, UnifiedCallScreen;

    /** The id in screen-state keys. */
    public int getScreenID() {
        return ordinal();
    }
}
