/*
 * Wraps the search bar views inside a contacts screen's layout. The constructor looks them up
 * once, so the layout must already be inflated. The screen attaches its TextWatcher through
 * addTextChangedListener. The clear button changes visibility only when
 * updateClearButtonVisibility is called.
 */
package com.lanvino.voip.ui.contacts.unified;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanvino.common.customelements.internal.AnimationUtils;
import com.solmetro.gd.R;

/**
 * The contacts screen's search box: an EditText with a clear button, laid over the screen's
 * toolbar while open, fading in. Closing empties it (with the screen's watcher detached) and hides it.
 */
public class ElevatedSearchHandler {

    private final View mSearchBar;
    private final EditText mSearchText;
    private final View mClearButton;
    private final InputMethodManager mInputManager;

    public ElevatedSearchHandler(UnifiedContactsScreen screen) {
        ViewGroup layout = screen.getScreenLayout();
        mSearchBar = layout.findViewById(R.id.unified_contacts_screen_search_bar);
        mSearchText = layout.findViewById(R.id.unified_contacts_screen_search_text);
        mClearButton = layout.findViewById(R.id.unified_contacts_screen_search_clear);
        mInputManager = (InputMethodManager) screen.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires any attached TextWatcher, so the screen sees an empty
                // query.
                mSearchText.setText("");
            }
        });
        updateClearButtonVisibility(mSearchText.getText());
    }

    public void updateClearButtonVisibility(CharSequence text) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        mClearButton.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mSearchText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        mSearchText.removeTextChangedListener(watcher);
    }

    public void open() {
        mSearchBar.setVisibility(View.VISIBLE);
        AnimationUtils.start(ObjectAnimator.ofFloat(mSearchBar, View.ALPHA, 0f, 1f));
        // Focus comes first because showSoftInput opens the keyboard only for the focused view.
        mSearchText.requestFocus();
        mInputManager.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void close() {
        mSearchText.setText("");
        // Null counts as empty here, so the clear button is hidden even if no watcher reacts to
        // the text change.
        updateClearButtonVisibility(null);
        mSearchBar.setVisibility(View.GONE);
        // The bar goes GONE and takes no room; the keyboard is hidden through the field's window
        // token.
        mInputManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
    }
}
