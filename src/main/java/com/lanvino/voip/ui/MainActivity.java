/*
 * Builds a two-layer frame, with content for the screens under a black overlay, and starts the
 * screen manager on the contacts screen. It also reports this activity's start and launching
 * intent action to the service's UI controller. Intents that arrive at first creation or later
 * through onNewIntent go to one dispatcher, which may open the doze settings, quit the app, place
 * a call, open the dialer or switch screens. The UI controller is looked up from the service's
 * static instance on each use, so creation and calling depend on the service already existing.
 */
package com.lanvino.voip.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.customelements.internal.views.undo.UndoActionHandler;
import com.lanvino.common.util.Log;
import com.lanvino.voip.controller.service.BriaVoipService;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.EScreenContainer;
import com.lanvino.voip.ui.base.IBaseScreen;
import com.lanvino.voip.ui.base.ScreenManager;
import com.lanvino.voip.ui.contacts.unified.UnifiedContactsScreenPresenter;
import com.lanvino.voip.uicontroller.IUIController;

/**
 * The activity hosting the screens: its content is a frame the {@link ScreenManager} fills, first
 * with the contacts screen. It routes the options menu and keys to the current screen and acts on
 * the intents the splash forwards (doze choices, call, dial and view of a number, widget actions).
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private static final String EXTRA_DOZE_MODE_SETTINGS = "DOZE_MODE_SETTINGS";
    private static final String EXTRA_DOZE_MODE_EXIT = "DOZE_MODE_EXIT";
    private static final String EXTRA_SPLASH = "splash";
    private static final String ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED";
    private static final String ACTION_WIDGET_PREFIX = "ACTION_WIDGET_SMP_";
    private static final String ACTION_WIDGET_CONTACTS = "ACTION_WIDGET_SMP_CONTACTS";
    private static final String ACTION_WIDGET_PHONE = "ACTION_WIDGET_SMP_PHONE";

    private ScreenManager mScreenManager;
    private final UndoActionHandler mUndoAction = new UndoActionHandler();
    private View mDarkOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        FrameLayout content = new FrameLayout(this);
        // Order of addView sets drawing order: the overlay, added after the content, draws on top.
        // Because it is clickable, it takes the screens' touches while visible.
        root.addView(content);
        mDarkOverlay = new View(this);
        mDarkOverlay.setBackgroundColor(Color.BLACK);
        mDarkOverlay.setClickable(true);
        mDarkOverlay.setVisibility(View.GONE);
        root.addView(mDarkOverlay);
        setContentView(root);

        mScreenManager = new ScreenManager(this, content);
        // Requires the running service: getUIController returns null without it, and this call
        // then throws NullPointerException.
        getUIController().setStartedActivity(IUIController.EBriaActivity.MAIN, getIntent().getAction());
        mScreenManager.showScreen(EScreenContainer.MainScreen, EScreen.UnifiedContactsScreen);
        // When the activity is recreated from saved state, the launching intent was already
        // handled once, so only the contacts screen is shown.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent instead of the launching one.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Screens save their state through the service's UI controller, so only while it exists.
        if (getUIController() != null) {
            mScreenManager.clear();
        }
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {
        // The extra holds an action string that is started as its own activity. This happens even
        // when the exit extra also ends the app.
        String settingsAction = intent.getStringExtra(EXTRA_DOZE_MODE_SETTINGS);
        if (settingsAction != null) {
            startActivity(new Intent(settingsAction));
        }
        if (intent.getBooleanExtra(EXTRA_DOZE_MODE_EXIT, false)) {
            finishApp();
            return;
        }
        String action = intent.getAction();
        String number = getNumber(intent.getData());
        if (action == null) {
            return;
        }
        // A call needs the splash extra and a number. A call intent lacking either matches none of
        // the later branches and is ignored.
        if ((Intent.ACTION_CALL.equals(action) || ACTION_CALL_PRIVILEGED.equals(action))
                && intent.getBooleanExtra(EXTRA_SPLASH, false) && number != null) {
            placeCall(number);
        } else if ((Intent.ACTION_DIAL.equals(action) || Intent.ACTION_VIEW.equals(action)) && number != null) {
            openDialer(number);
        } else if (ACTION_WIDGET_CONTACTS.equals(action)) {
            mScreenManager.showScreen(EScreenContainer.MainScreen, EScreen.UnifiedContactsScreen,
                    UnifiedContactsScreenPresenter.EContactsFilterType.CONTACTS);
        } else if (ACTION_WIDGET_PHONE.equals(action)) {
            mScreenManager.showScreen(EScreenContainer.MainScreen, EScreen.DialerScreen);
        } else if (action.startsWith(ACTION_WIDGET_PREFIX)) {
            mScreenManager.showScreen(EScreenContainer.MainScreen, EScreen.UnifiedContactsScreen);
        }
    }

    /** The number or address of a tel: or sip: uri, else null (also when it is empty). */
    private static String getNumber(Uri data) {
        // "tel:123" gives "123" and "sip:user@host" gives "user@host"; other schemes and an empty
        // "tel:" give null. The scheme match is case-sensitive.
        if (data == null || !("tel".equals(data.getScheme()) || "sip".equals(data.getScheme()))) {
            return null;
        }
        return TextUtils.isEmpty(data.getSchemeSpecificPart()) ? null : data.getSchemeSpecificPart();
    }

    /** Ends the app: the screens, this activity and the service. */
    private void finishApp() {
        // Screens are cleared before the service is stopped, while the UI controller they save
        // through still exists.
        mScreenManager.clear();
        finish();
        stopService(new Intent(this, BriaVoipService.class));
    }

    /** Places a call to number on the primary account and shows the call screen over the current one. */
    public void placeCall(String number) {
        Account account = Controllers.get().accounts.getPrimaryAccount();
        // Both a missing primary account and a null result from placeCall stop here, so the call
        // screen appears only after a call was started.
        if (account == null || getUIController().getPhoneUICBase().getUICtrlEvents().placeCall(account.getId(), number) == null) {
            Log.w(TAG, "Call to " + number + " not placed");
            return;
        }
        mScreenManager.showScreen(EScreenContainer.DetailsScreen, EScreen.UnifiedCallScreen);
    }

    /** Shows the dialer with number. */
    public void openDialer(String number) {
        mScreenManager.showScreen(EScreenContainer.MainScreen, EScreen.DialerScreen, number);
    }

    /** The service's UI controller, null while the service does not run. */
    public IUIController getUIController() {
        return BriaVoipService.Instance() == null ? null : BriaVoipService.Instance().getUiController();
    }

    public ScreenManager getScreenManager() {
        return mScreenManager;
    }

    public UndoActionHandler getUndoAction() {
        return mUndoAction;
    }

    public void forceHideKeyboard() {
        // Without a focused view, the decor view's token is used, so the request still targets
        // this window.
        View focus = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** Covers the whole window with black (taking the touches) or uncovers it. */
    public void darkenWholeScreen(boolean darken) {
        mDarkOverlay.setVisibility(darken ? View.VISIBLE : View.GONE);
    }

    public boolean isWholeScreenDarkened() {
        return mDarkOverlay.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Screens add their items on every prepare.
        menu.clear();
        return mScreenManager.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Screens get the first chance at the item; items they do not handle fall back to the
        // default handling.
        return mScreenManager.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the screen manager's history, and the activity finishes when there is
            // nothing left to go back to. The key is consumed either way.
            if (!mScreenManager.goBack()) {
                finish();
            }
            return true;
        }
        IBaseScreen current = mScreenManager.getCurrentScreen();
        // Only the menu key is offered to the current screen; other keys, and a menu key the
        // screen declines, go to default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && current != null && current.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
