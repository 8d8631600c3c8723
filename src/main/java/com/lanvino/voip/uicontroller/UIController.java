/*
 * Builds one UI controller per area at construction, hands them out through the IUIController
 * getters, and keeps screen states in an in-memory map keyed by ScreenKey. The phone controller
 * receives this object so it can reach the Context for audio. Saving under an equal key replaces
 * the earlier state, and destroy empties the map.
 */
package com.lanvino.voip.uicontroller;

import android.content.Context;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage.ScreenKey;
import com.lanvino.common.SlotUIObserver.ScreenStateStorage.ScreenState;
import com.lanvino.common.util.Log;
import com.lanvino.voip.uicontroller.analytics.AnalyticsUICtrl;
import com.lanvino.voip.uicontroller.contact.local.ContactsUICtrl;
import com.lanvino.voip.uicontroller.phone.PhoneUICtrl;
import com.lanvino.voip.uicontroller.settings.SettingsUICtrl;

import java.util.HashMap;

/** Made by the service: holds the UI controllers and the screen states saved while it runs. */
public class UIController implements IUIController {

    private static final String TAG = UIController.class.getSimpleName();

    private final Context mContext;
    private final AnalyticsUICtrl mAnalyticsUICtrl;
    private final SettingsUICtrl mSettingsUICtrl;
    private final ContactsUICtrl mContactsUICtrl;
    private final PhoneUICtrl mPhoneUICtrl;
    /**
     * Lookups rely on ScreenKey's equals and hashCode; a restore returns null for a key never
     * saved or after destroy.
     */
    private final HashMap<ScreenKey, ScreenState> mScreenStates = new HashMap<ScreenKey, ScreenState>();
    private EBriaActivity mStartedActivity;
    private String mStartedIntentAction;

    public UIController(Context context) {
        mContext = context;
        mAnalyticsUICtrl = new AnalyticsUICtrl();
        mSettingsUICtrl = new SettingsUICtrl(context);
        mContactsUICtrl = new ContactsUICtrl(context);
        // Gets this object rather than the context because PhoneUICtrl fetches its AudioManager
        // through getContext on each use.
        mPhoneUICtrl = new PhoneUICtrl(this);
    }

    @Override
    public AnalyticsUICtrl getAnalyticsUICBase() {
        return mAnalyticsUICtrl;
    }

    @Override
    public SettingsUICtrl getSettingsUICBase() {
        return mSettingsUICtrl;
    }

    @Override
    public ContactsUICtrl getContactsUICBase() {
        return mContactsUICtrl;
    }

    @Override
    public PhoneUICtrl getPhoneUICBase() {
        return mPhoneUICtrl;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void setStartedActivity(EBriaActivity activity, String intentAction) {
        // The activity and intent action are logged and kept in fields; the getters shown here do
        // not read them.
        Log.i(TAG, "Started " + activity + " for action " + intentAction);
        mStartedActivity = activity;
        mStartedIntentAction = intentAction;
    }

    @Override
    public void saveScreenState(ScreenKey key, ScreenState state) {
        mScreenStates.put(key, state);
    }

    @Override
    public ScreenState restoreScreenState(ScreenKey key) {
        return mScreenStates.get(key);
    }

    public void destroy() {
        mScreenStates.clear();
    }
}
