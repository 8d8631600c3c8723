/*
 * Verifies that AnnotationParser.parseViews fills @Inject fields by looking up their ids in a view
 * tree, including private fields and fields declared in a superclass. It also checks that setting
 * colors are applied only when the last argument is true. The same target is parsed twice. The
 * first pass checks binding alone. The second checks that back colors the background and fore
 * colors the text. A field marked col = false gets no color.
 */
package com.lanvino.common.uiframework.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.testutil.TestApp;
import com.solmetro.gd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnotationParserTest {

    /**
     * The injected field lives in the superclass, so the parser must walk up the class hierarchy
     * to bind it.
     */
    static class Base {
        @Inject(id = R.id.screen_toolbar, back = ESetting.ColorNavBar)
        private View mBar;
    }

    static class Target extends Base {
        @Inject(id = R.id.screen_toolbar_left, fore = ESetting.ColorCallText)
        private TextView mText;
        /**
         * Names a background setting but has col = false, so it is bound and expected to stay
         * uncolored in the coloring pass.
         */
        @Inject(id = R.id.miSearch, back = ESetting.ColorNavBar, col = false)
        private View mPlain;
    }

    @Test
    public void bindsPrivateAndInheritedFieldsAndRecolorsOnlyWithTheFlag() {
        TestApp.startService();
        Context context = TestApp.app();
        FrameLayout root = new FrameLayout(context);
        View bar = add(root, new View(context), R.id.screen_toolbar);
        TextView text = (TextView) add(root, new TextView(context), R.id.screen_toolbar_left);
        View plain = add(root, new View(context), R.id.miSearch);
        int textColor = text.getCurrentTextColor();
        Target target = new Target();

        // Without the flag the fields are bound, but the views keep their defaults: no background
        // and the original text color.
        AnnotationParser.parseViews(target, root, false);
        assertSame(bar, ((Base) target).mBar);
        assertSame(text, target.mText);
        assertSame(plain, target.mPlain);
        assertNull(bar.getBackground());
        assertEquals(textColor, text.getCurrentTextColor());

        // The second pass uses the same target. back is expected to become a ColorDrawable
        // background and fore the current text color.
        AnnotationParser.parseViews(target, root, true);
        assertEquals(color(ESetting.ColorNavBar), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(color(ESetting.ColorCallText), text.getCurrentTextColor());
        assertNull(plain.getBackground());
    }

    private static View add(FrameLayout root, View view, int id) {
        view.setId(id);
        root.addView(view);
        return view;
    }

    /**
     * Parses the setting's current string from the running controllers with Color.parseColor, so
     * the expected color follows whatever the settings hold.
     */
    private static int color(ESetting setting) {
        return Color.parseColor(Controllers.get().settings.getStr(setting));
    }
}
