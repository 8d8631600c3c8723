package com.lanvino.common.controller;

import android.content.res.Resources;

import com.lanvino.common.util.Utils;
import com.solmetro.gd.R;

/** Build configuration of the program, read once from res/values/config.xml. */
public class ClientConfig {

    private static ClientConfig sInstance;

    private final boolean mDebugMode;
    private final boolean mGoodDynamicsBuild;

    private ClientConfig(Resources res) {
        mDebugMode = res.getBoolean(R.bool.debug_mode);
        mGoodDynamicsBuild = res.getBoolean(R.bool.good_dynamics_build);
    }

    public static synchronized ClientConfig get() {
        if (sInstance == null) {
            sInstance = new ClientConfig(Utils.getResources());
        }
        return sInstance;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    /** True when built for managed devices: the app then starts only after device sign-in. */
    public boolean isGoodDynamicsBuild() {
        return mGoodDynamicsBuild;
    }
}
