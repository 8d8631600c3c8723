/*
 * Exercises ScreenManager through a running MainActivity. It covers the lifecycle state machine a
 * BaseScreen enforces, saving and restoring screen state by ScreenKey, and the Up indicator in the
 * action bar. setUp starts the service and MainActivity with no intent. The tests rely on the
 * first screen being the unified contacts screen with its tabs and list. Transitions are driven
 * either through the internal lifecycle methods directly or through showScreen and goBack.
 */
package com.lanvino.voip.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage.ScreenKey;
import com.lanvino.common.uireusable.adapters.BuddyListAdapter;
import com.lanvino.testutil.TestApp;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.IBaseScreen.EScreenState;
import com.solmetro.gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScreenManagerTest {

    private MainActivity mMain;
    private ScreenManager mScreens;

    @Before
    public void setUp() {
        TestApp.startService();
        mMain = TestApp.startMain(null);
        mScreens = mMain.getScreenManager();
    }

    @Test
    public void lifecycleRunsInOrderAndIllegalTransitionsThrow() {
        // The screen MainActivity shows first is expected to be Started already.
        final BaseScreen screen = (BaseScreen) mScreens.getCurrentScreen();
        assertEquals(EScreenState.Started, screen.getScreenState());
        // In Started, create, start and destroy throw. Refresh and stop are allowed, and stop
        // moves the screen to Stopped.
        assertThrows(RuntimeException.class, () -> screen.internalOnCreate());
        assertThrows(RuntimeException.class, () -> screen.internalOnStart());
        assertThrows(RuntimeException.class, screen::internalOnDestroy);
        screen.internalOnRefresh();
        screen.internalOnStop();
        assertEquals(EScreenState.Stopped, screen.getScreenState());
        // In Stopped, a second stop and a refresh throw. Start returns the screen to Started, and
        // stop followed by destroy ends it.
        assertThrows(RuntimeException.class, screen::internalOnStop);
        assertThrows(RuntimeException.class, () -> screen.internalOnRefresh());
        screen.internalOnStart();
        screen.internalOnStop();
        // Destroyed is final: start and destroy both throw from here.
        screen.internalOnDestroy();
        assertEquals(EScreenState.Destroyed, screen.getScreenState());
        assertThrows(RuntimeException.class, () -> screen.internalOnStart());
        assertThrows(RuntimeException.class, screen::internalOnDestroy);
    }

    @Test
    public void stateIsSavedOnDestroyAndRestoredByKey() {
        // The contacts screen saves its tab when the dialer replaces it and gets it back by its key.
        view(R.id.unified_contacts_screen_buddies_tab).performClick();
        mScreens.showScreen(EScreenContainer.MainScreen, EScreen.DialerScreen);
        mScreens.showScreen(EScreenContainer.MainScreen, EScreen.UnifiedContactsScreen);
        // The recreated contacts screen shows a BuddyListAdapter, so the buddies tab chosen before
        // the dialer replaced it was restored.
        assertTrue(((RecyclerView) view(R.id.unified_contacts_screen_recycler_view)).getAdapter() instanceof BuddyListAdapter);

        // Add contact (routed from the activity) opens the editor, which saves nothing.
        view(R.id.unified_contacts_screen_contacts_tab).performClick();
        // Returns true because the activity handled the add-contact item by opening the contact
        // editor.
        assertTrue(mMain.onOptionsItemSelected(new RoboMenuItem(R.id.miAddContact)));
        assertEquals(EScreen.ContactEditScreen, mScreens.getCurrentScreen().getScreen());
        assertTrue(mScreens.goBack());
        // After going back, no state is stored under the editor's key, while the contacts screen's
        // key does hold saved state.
        assertNull(mMain.getUIController().restoreScreenState(new ScreenKey(EScreen.ContactEditScreen.getScreenID())));
        assertNotNull(mMain.getUIController().restoreScreenState(new ScreenKey(EScreen.UnifiedContactsScreen.getScreenID())));
    }

    @Test
    public void upIsShownOnlyOverANonEmptyBackStack() {
        IBaseScreen contacts = mScreens.getCurrentScreen();
        assertFalse(upShown());
        // Showing a screen in the DetailsScreen container stacks it over contacts. Contacts is
        // only Stopped rather than destroyed, and Up becomes visible.
        mScreens.showScreen(EScreenContainer.DetailsScreen, EScreen.DialerScreen);
        assertTrue(upShown());
        assertEquals(EScreenState.Stopped, contacts.getScreenState());

        // goBack pops the dialer and restarts the same contacts object. With the back stack empty
        // again, Up is hidden and a further goBack returns false.
        assertTrue(mScreens.goBack());
        assertSame(contacts, mScreens.getCurrentScreen());
        assertEquals(EScreenState.Started, contacts.getScreenState());
        assertFalse(upShown());
        assertFalse(mScreens.goBack());
    }

    private View view(int id) {
        return mScreens.getCurrentScreen().getScreenLayout().findViewById(id);
    }

    /**
     * Masks the action bar's display options with DISPLAY_HOME_AS_UP. Any result other than zero
     * means the Up arrow is shown.
     */
    private boolean upShown() {
        return (mMain.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }
}
