package com.lanvino.common.uiframework.coloring;

import com.lanvino.common.controller.settings.ESetting;

/** One view a screen maps to colour settings (see {@link ColoringHelper#colorViews}). */
public class ColoringData {

    final int mViewId;
    final ESetting mBack;
    final ESetting mFore;
    final boolean mFade;

    /** fade: the pressed state shows a lighter colour. Only {@link ColoringHelper.EColoringMode#Simple} exists. */
    public ColoringData(int viewId, ESetting back, ESetting fore, ColoringHelper.EColoringMode mode, boolean fade) {
        mViewId = viewId;
        mBack = back;
        mFore = fore;
        mFade = fade;
    }
}
