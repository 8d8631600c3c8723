/*
 * Base class for screens shown inside MainActivity. The constructor inflates the layout, fills the
 * @Inject toolbar fields and creates an optional presenter. Package-level internalOn* methods
 * drive a state machine: create from Unknown, start from Created or Stopped, refresh and stop from
 * Started, destroy from Stopped. Any other order throws RuntimeException. Around the subclass
 * hooks they wire the toolbar, rebuild coloring and restore or save state under a key made from
 * the screen ID and the instance arguments.
 */
package com.lanvino.voip.ui.base;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage;
import com.lanvino.common.controller.analytics.AnalyticsControllerConstants;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.undo.UndoActionHandler;
import com.lanvino.common.uiframework.annotations.AnnotationParser;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.coloring.ColoringData;
import com.lanvino.common.uiframework.coloring.ColoringHelper;
import com.lanvino.common.util.Log;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.phone.dialer.DialerScreen;
import com.solmetro.gd.R;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseScreen implements IBaseScreen {

    public static final String LOG_TAG = BaseScreen.class.getSimpleName();

    /**
     * AnnotationParser fills these fields from the inflated layout. When both are found, mToolbar
     * takes precedence everywhere.
     */
    @Inject(id = R.id.screen_toolbar, back = ESetting.ColorNavBar, col = true)
    protected Toolbar mToolbar;
    @Inject(id = R.id.screen_toolbar_left, back = ESetting.ColorNavBar, col = true)
    protected com.lanvino.common.customelements.internal.views.Toolbar mToolbarLeft;

    private ViewGroup mScreenLayout;
    private MainActivity mMainActivity;
    /**
     * Starts as Unknown, the only state from which internalOnCreate is accepted.
     */
    private IBaseScreen.EScreenState mScreenState = IBaseScreen.EScreenState.Unknown;
    /**
     * Replaced by each internalOn* call that takes args; it forms the instance part of the screen
     * key.
     */
    private ArrayList<Object> mScreenInstanceIds;
    private BasePresenter mPresenter;
    
    /**
     * Null until the first internalOnStart, which rebuilds it each time before mapColoringViews
     * fills it.
     */
    private ArrayList<ColoringData> mColorMap;
    
    /**
     * getLayoutResourceId and createPresenterInstance are called from this constructor, before
     * subclass field initializers run. Their overrides must not depend on subclass fields.
     */
    public BaseScreen( MainActivity mainActivity ) {
        mMainActivity = mainActivity;
        Log.d(LOG_TAG, "BaseScreen: " + (mMainActivity != null));
        mScreenLayout = (ViewGroup) View.inflate( mMainActivity, getLayoutResourceId(), null );

        // Starts with an empty instance list so that getScreenKey works even before any arguments
        // arrive.
        setScreenInstanceId();

        // Fills the @Inject fields from the layout. recolorAllInjected runs the same parser with
        // true after start.
        AnnotationParser.parseViews(this, mScreenLayout, false);


        // The presenter is created and its create() is called here, in the constructor, before
        // internalOnCreate.
        mPresenter = createPresenterInstance();

        if(mPresenter != null ){
            mPresenter.create();
        }
    }
    
    @Override
    public EScreenState getScreenState() {
        return mScreenState;
    }
    
    /**
     * Returns null by default, meaning the screen has no presenter and every presenter lifecycle
     * call is skipped.
     */
    protected BasePresenter createPresenterInstance(){
        return null;
    }

    protected BasePresenter getPresenterOld(){
        return mPresenter;
    }

    protected void recolorScreen() {
        // Applies the mappings gathered in mColorMap to the screen layout.
        ColoringHelper.colorViews( getScreenLayout(), mColorMap );
    }

    protected void mapColoringViews() {}

    protected void recolorDialer() {}

    protected void recolorTabs() {}

    protected void addColorViewMapping(int viewId, ESetting bgColorSetting, ESetting fgColorSetting) {
        addColorViewMapping(viewId, bgColorSetting, fgColorSetting, ColoringHelper.EColoringMode.Simple);
    }
    
    /**
     * Mappings can only be added once internalOnStart has created mColorMap. Before that, the call
     * is logged and the mapping dropped.
     */
    protected void addColorViewMapping(int viewId, ESetting bgColorSetting, ESetting fgColorSetting, ColoringHelper.EColoringMode coloringMode) {
        if(mColorMap != null) {
            mColorMap.add(new ColoringData(viewId, bgColorSetting, fgColorSetting, coloringMode, true));
        } else {
            Log.e(getClass().getSimpleName(), "Working on a background thread! Thread name is \"" + Thread.currentThread().getName() + "\"");
        }
    }
    
    @Override
    public ViewGroup getScreenLayout() {
        return mScreenLayout;
    }

    @Override
    public ScreenStateStorage.ScreenKey getScreenKey() {
        // Two instances of the same screen with arguments (42) and (43) get different keys, so
        // their saved states stay separate.
        return new ScreenStateStorage.ScreenKey( getScreen().getScreenID(), mScreenInstanceIds.toArray() );
    }

    public MainActivity getMainActivity()
    {
        if (mMainActivity == null) 
            Log.d(LOG_TAG, "_mainActivity null");
        return mMainActivity;
    }

    protected abstract int getLayoutResourceId();

    @Override
    public abstract EScreen getScreen();
    
    @Override
    public abstract EScreenGroup getScreenGroup();

    protected abstract void onSaveScreenState( ScreenStateStorage.ScreenState oScreenState );

    protected abstract void onRestoreScreenState( ScreenStateStorage.ScreenState oScreenState );
    
    @Override
    public void sendAnalyticsReport( AnalyticsControllerConstants.EAnalyticsEvents event )
    {
        if ( getMainActivity() != null && getMainActivity().getUIController() != null && getMainActivity().getUIController().getAnalyticsUICBase() != null )
            getMainActivity().getUIController().getAnalyticsUICBase().getUICtrlEvents().collectAnalyticsData( event );
    }

    /**
     * Legal only from Unknown. It stores args, hooks the toolbar menu to the activity, runs
     * onCreate, marks the screen Created and restores saved state.
     */
    void internalOnCreate(Object... args) {

        if (mScreenState != EScreenState.Unknown) {
            throw new RuntimeException("internalOnCreate - invalid screen state: " + mScreenState.name());
        }

        setScreenInstanceId( args );

        Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toolbar menu clicks go to MainActivity.onOptionsItemSelected; the click is
                // reported unhandled once the activity reference is gone.
                return getMainActivity() != null && getMainActivity().onOptionsItemSelected(item);
            }
        };

        if (mToolbar != null) {
            mToolbar.setOnMenuItemClickListener(menuListener);
        } else if (mToolbarLeft != null) {
            mToolbarLeft.setOnMenuItemClickListener(menuListener);
        }

        onCreate();

        // The state is set before the restore, and the restore needs mMainActivity to reach the UI
        // controller.
        mScreenState = EScreenState.Created;

        internalOnRestoreScreenState();

    }

    protected void onCreate() {

    }

    /**
     * Legal from Created or Stopped. After onStart it rebuilds coloring, marks the screen Started,
     * starts the presenter, sets up the toolbar, then recolors injected views.
     */
    void internalOnStart(Object... args) {

        if (mScreenState != EScreenState.Created && mScreenState != EScreenState.Stopped) {
            throw new RuntimeException("internalOnStart - invalid screen state: " + mScreenState.name());
        }

        setScreenInstanceId(args);

        onStart();

        // A fresh list on every start stops mappings from piling up across stop/start cycles.
        mColorMap = new ArrayList<ColoringData>();
        mapColoringViews();

        // Only dialer screens get the recolorDialer step.
        if( this instanceof DialerScreen ) {
            recolorDialer();
        }

        recolorTabs();
        recolorScreen();

        mScreenState = EScreenState.Started;
        if(mPresenter != null) {mPresenter.start();}

        if (mToolbar != null) {
            initializeToolbar(mToolbar, false);
        } else if (mToolbarLeft != null) {
            initializeToolbar(mToolbarLeft, true);
        } else {
            // With no toolbar, the activity's action bar from a previous screen is hidden.
            if (getMainActivity().getSupportActionBar() != null) {
                getMainActivity().getSupportActionBar().hide();
            }
        }

        recolorAllInjected();

    }

    /**
     * Installs the toolbar as the activity's action bar, prepares its menu and sets the title and
     * up-arrow state. Navigation clicks are turned into BACK key presses.
     */
    private void initializeToolbar(final Toolbar toolbar, boolean showTitle) {



        getMainActivity().setSupportActionBar(toolbar);

        getMainActivity().onPrepareOptionsMenu(toolbar.getMenu());

        if (getMainActivity().getSupportActionBar() != null) {
            getMainActivity().getSupportActionBar().setDisplayShowTitleEnabled(showTitle);
            getMainActivity().getSupportActionBar().show();
        }

        // The up arrow shows when this screen group's back stack has entries. AccountListScreen
        // and ContactEditScreen always show it.
        boolean canNavigateUp = !getMainActivity().getScreenManager().getScreenBackStack(getScreenGroup()).isEmpty();

        if (getScreen() == EScreen.AccountListScreen
                || getScreen() == EScreen.ContactEditScreen ) {
            canNavigateUp = true;
        }

        if (getMainActivity().getSupportActionBar() != null) {
            getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(canNavigateUp);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMainActivity() != null && !getMainActivity().isFinishing())
                    getMainActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
    }

    protected void onStart() {

    }

    /**
     * Legal only while Started. It stores new args, invalidates the toolbar and its children so
     * they redraw, then calls onRefresh.
     */
    void internalOnRefresh(Object... args) {

        if (mScreenState != EScreenState.Started) {
            throw new RuntimeException("internalOnRefresh - invalid screen state: " + mScreenState.name());
        }

        setScreenInstanceId(args);

        if (mToolbar != null) {
            for (int i = 0; i < mToolbar.getChildCount(); i++) {
                mToolbar.getChildAt(i).invalidate();
            }
            mToolbar.invalidate();
        } else if (mToolbarLeft != null) {
            for (int i = 0; i < mToolbarLeft.getChildCount(); i++) {
                mToolbarLeft.getChildAt(i).invalidate();
            }
            mToolbarLeft.invalidate();
        }

        onRefresh();
    }

    protected void onRefresh() {

    }

    /**
     * Legal only while Started. onStop runs first, then the state becomes Stopped, then the
     * presenter is stopped.
     */
    void internalOnStop() {

        if (mScreenState != EScreenState.Started) {
            throw new RuntimeException("internalOnStop - invalid screen state: " + mScreenState.name());
        }

        onStop();

        mScreenState = EScreenState.Stopped;
        if(mPresenter != null) {mPresenter.stop();}

    }

    protected void onStop() {

        // Default cleanup hides the keyboard and closes the options menu, so overrides should call
        // super.
        getMainActivity().forceHideKeyboard();
        getMainActivity().closeOptionsMenu();

    }

    /**
     * Legal only from Stopped. State is saved first, while mMainActivity is still set, because the
     * save uses it. The activity reference is then cleared, and Destroyed accepts no further
     * transition.
     */
    void internalOnDestroy() {

        if (mScreenState != EScreenState.Stopped) {
            throw new RuntimeException("internalOnDestroy - invalid screen state: " + mScreenState.name());
        }

        internalOnSaveScreenState();

        onDestroy();

        mMainActivity = null;

        Log.d(LOG_TAG, "Destroyed");
        mScreenState = EScreenState.Destroyed;
        if(mPresenter != null) {mPresenter.destroy();}

    }

    protected void onDestroy() {

    }

    protected void recolorAllInjected() {
        // Runs the annotation pass again with true, after start has set up coloring.
        AnnotationParser.parseViews(this, mScreenLayout, true);
    }

    boolean internalOnPrepareOptionsMenu(Menu menu) {
        return onPrepareOptionsMenu(menu);
    }

    boolean internalOnOptionsItemSelected(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    protected boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    protected boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Acts only on the first MENU key-down, whose repeat count is 0. Every path returns false,
        // so the key is never reported as consumed.
        if(keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {

            // A MENU press closes an open or pending overflow menu, and otherwise opens it when
            // the toolbar allows.
            if (mToolbar != null) {
                if (mToolbar.isOverflowMenuShowing() || mToolbar.isOverflowMenuShowPending()) {
                    mToolbar.hideOverflowMenu();
                } else {
                    if (mToolbar.canShowOverflowMenu()) {
                        mToolbar.showOverflowMenu();
                        return false;
                    }
                }
            } else if (mToolbarLeft != null) {
                if (mToolbarLeft.isOverflowMenuShowing() || mToolbarLeft.isOverflowMenuShowPending()) {
                    mToolbarLeft.hideOverflowMenu();
                } else {
                    if (mToolbarLeft.canShowOverflowMenu()) {
                        mToolbarLeft.showOverflowMenu();
                        return false;
                    }
                }
            }

        }

        return false;
    }

    private void setScreenInstanceId(Object... args) {
        // Each call replaces the list instead of appending; a call with no args leaves it empty.
        mScreenInstanceIds = new  ArrayList<Object>();
        Collections.addAll(mScreenInstanceIds, args);
    }

    private void internalOnSaveScreenState() {
        ScreenStateStorage.ScreenState oScreenState = new ScreenStateStorage.ScreenState();
        onSaveScreenState( oScreenState );
        // The UI controller stores the state only if onSaveScreenState put something in it.
        if( !oScreenState.isEmpty() )
        {
            mMainActivity.getUIController().saveScreenState( getScreenKey(), oScreenState );
        }
    }

    private void internalOnRestoreScreenState() {
        // Whatever the UI controller holds for this key is passed to onRestoreScreenState.
        ScreenStateStorage.ScreenState oScreenState = mMainActivity.getUIController().restoreScreenState( getScreenKey() );
        onRestoreScreenState( oScreenState );
    }

    protected UndoActionHandler getUndoAction() {
        return getMainActivity().getUndoAction();
    }

    protected int getToolbarIconColor() {
        // Contrast color for the nav-bar color setting, so toolbar icons stay readable on the
        // branded bar.
        return Coloring.get().getContrastColor(
                Coloring.get().decodeColor(
                        getMainActivity().getUIController().getSettingsUICBase().getUICtrlEvents().getStr(ESetting.ColorNavBar)));
    }

    protected Drawable recolorForToolbar(int drawableResourceId) {
        return Coloring.get().colorDrawable(drawableResourceId, getToolbarIconColor());
    }

}
