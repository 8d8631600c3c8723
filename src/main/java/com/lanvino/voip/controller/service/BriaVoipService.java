package com.lanvino.voip.controller.service;

import android.content.res.Resources;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.BriaService;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.UtilsController;
import com.lanvino.voip.uicontroller.UIController;
import com.solmetro.gd.R;

/**
 * The program's service: while it lives it holds the controllers and the UI controller, and its
 * static instance.
 */
public class BriaVoipService extends BriaService {

    private static final String LOG_TAG = BriaVoipService.class.getSimpleName();
    private static BriaVoipService sInstance;

    private UIController mUiController;

    public static BriaVoipService Instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UtilsController.init(this, false);
        LocalString.setContext(this);
        Controllers.create(this);
        mUiController = new UIController(this);
        sInstance = this;
        Log.i(LOG_TAG, "created");
    }

    @Override
    public void onDestroy() {
        sInstance = null;
        mUiController.destroy();
        Controllers.destroy();
        Log.i(LOG_TAG, "destroyed");
        super.onDestroy();
    }

    @Override
    public UIController getUiController() {
        return mUiController;
    }

    /**
     * True when the service's set-up is complete: the controllers and the UI controller exist,
     * and the app's settings storage and string resources can be read.
     */
    public boolean isValidInstallation() {
        if (Controllers.get() == null || Controllers.get().settings == null || mUiController == null) {
            Log.e(LOG_TAG, "controllers missing");
            return false;
        }
        try {
            return !TextUtils.isEmpty(Controllers.get().settings.getStr(ESetting.HttpUserAgent))
                    && !TextUtils.isEmpty(getString(R.string.app_name));
        } catch (Resources.NotFoundException | ClassCastException e) {
            Log.e(LOG_TAG, "installation check failed", e);
            return false;
        }
    }
}
