package com.lanvino.voip.ui.base;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage;
import com.lanvino.common.controller.analytics.AnalyticsControllerConstants;

/** A screen shown by the {@link ScreenManager}. */
public interface IBaseScreen {

    /** Unknown, Created, Started, Stopped, Destroyed; Started and Stopped may alternate. */
    enum EScreenState { Unknown, Created, Started, Stopped, Destroyed }

    EScreenState getScreenState();

    ViewGroup getScreenLayout();

    ScreenStateStorage.ScreenKey getScreenKey();

    EScreen getScreen();

    EScreenGroup getScreenGroup();

    void sendAnalyticsReport(AnalyticsControllerConstants.EAnalyticsEvents event);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
