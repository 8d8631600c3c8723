package com.lanvino.voip.uicontroller;

import android.content.Context;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage.ScreenKey;
import com.lanvino.common.SlotUIObserver.ScreenStateStorage.ScreenState;
import com.lanvino.voip.uicontroller.analytics.AnalyticsUICtrl;
import com.lanvino.voip.uicontroller.contact.local.ContactsUICtrl;
import com.lanvino.voip.uicontroller.phone.PhoneUICtrl;
import com.lanvino.voip.uicontroller.settings.SettingsUICtrl;

/** The UI side of the program: the UI controllers of each area and the saved screen states. */
public interface IUIController {

    enum EBriaActivity { SPLASH, MAIN }

    AnalyticsUICtrl getAnalyticsUICBase();

    SettingsUICtrl getSettingsUICBase();

    ContactsUICtrl getContactsUICBase();

    PhoneUICtrl getPhoneUICBase();

    Context getContext();

    /** An activity of the program has started for the given intent action. */
    void setStartedActivity(EBriaActivity activity, String intentAction);

    void saveScreenState(ScreenKey key, ScreenState state);

    /** The state saved under an equal key, or null. */
    ScreenState restoreScreenState(ScreenKey key);
}
