package com.lanvino.common.uiframework.coloring;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Utils;

/** Colours of the UI, read from the Color* settings ("#AARRGGBB"). */
public class Coloring {

    private static final Coloring INSTANCE = new Coloring();

    public static Coloring get() {
        return INSTANCE;
    }

    /** The colour a setting holds. */
    public int getColor(ESetting setting) {
        return decodeColor(Controllers.get().settings.getStr(setting));
    }

    public int decodeColor(String color) {
        return Color.parseColor(color);
    }

    /** Black on light colours, white on dark ones. */
    public int getContrastColor(int color) {
        return ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /** A copy of the drawable painted in color. */
    public Drawable colorDrawable(int drawableResourceId, int color) {
        Drawable drawable = ContextCompat.getDrawable(Utils.getContext(), drawableResourceId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /** The colour mixed 40% towards white, for pressed states. */
    int lighter(int color) {
        return ColorUtils.blendARGB(color, Color.WHITE, 0.4f);
    }
}
