package com.lanvino.common.uiframework.coloring;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;

import java.util.List;

/** Applies colour settings to views. */
public final class ColoringHelper {

    /** How a mapping is coloured: background and foreground as plain colours. */
    public enum EColoringMode { Simple }

    /** Tag bits of {@code Inject.tag}: colour the background / the foreground. */
    public static final int TAG_BACKGROUND = 4;
    public static final int TAG_FOREGROUND = 8;

    private static final int[][] PRESSED_STATES = {{android.R.attr.state_pressed}, {}};

    private ColoringHelper() {
    }

    public static void colorViews(ViewGroup root, List<ColoringData> colorMap) {
        for (ColoringData data : colorMap) {
            View view = root.findViewById(data.mViewId);
            if (view != null) {
                colorView(view, data.mBack, data.mFore, data.mFade, 0);
            }
        }
    }

    /**
     * Background from back (a toolbar also gets its title and icons in the contrast colour), and
     * foreground from fore: text colour, image tint or toolbar title and icons. ESetting.None
     * leaves that part as it is; tag limits the parts (0 = both).
     */
    public static void colorView(View view, ESetting back, ESetting fore, boolean fade, int tag) {
        Coloring coloring = Coloring.get();
        if (back != ESetting.None && (tag == 0 || (tag & TAG_BACKGROUND) != 0)) {
            int color = coloring.getColor(back);
            if (fade) {
                StateListDrawable states = new StateListDrawable();
                states.addState(PRESSED_STATES[0], new ColorDrawable(coloring.lighter(color)));
                states.addState(PRESSED_STATES[1], new ColorDrawable(color));
                view.setBackground(states);
            } else {
                view.setBackgroundColor(color);
            }
            if (view instanceof Toolbar) {
                colorToolbar((Toolbar) view, coloring.getContrastColor(color));
            }
        }
        if (fore != ESetting.None && (tag == 0 || (tag & TAG_FOREGROUND) != 0)) {
            int color = coloring.getColor(fore);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(fade ? new ColorStateList(PRESSED_STATES,
                        new int[]{coloring.lighter(color), color}) : ColorStateList.valueOf(color));
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
            } else if (view instanceof Toolbar) {
                colorToolbar((Toolbar) view, color);
            }
        }
    }

    /** The active filter tab gets the drawable in the brand tint, the others the plain bar look. */
    public static void recolorFilters(TextView active, List<TextView> others, int drawableResourceId) {
        Coloring coloring = Coloring.get();
        int tint = coloring.getColor(ESetting.ColorBrandTint);
        active.setBackground(coloring.colorDrawable(drawableResourceId, tint));
        active.setTextColor(coloring.getContrastColor(tint));
        int textColor = coloring.getContrastColor(coloring.getColor(ESetting.ColorNavBar));
        for (TextView other : others) {
            other.setBackground(null);
            other.setTextColor(textColor);
        }
    }

    private static void colorToolbar(Toolbar toolbar, int color) {
        toolbar.setTitleTextColor(color);
        for (Drawable icon : new Drawable[]{toolbar.getNavigationIcon(), toolbar.getOverflowIcon()}) {
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
