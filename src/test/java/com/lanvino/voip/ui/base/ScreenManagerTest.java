package com.lanvino.voip.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.widget.EditText;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage.ScreenKey;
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
        final BaseScreen screen = (BaseScreen) mScreens.getCurrentScreen();
        assertEquals(EScreenState.Started, screen.getScreenState());
        assertThrows(RuntimeException.class, () -> screen.internalOnCreate());
        assertThrows(RuntimeException.class, () -> screen.internalOnStart());
        assertThrows(RuntimeException.class, screen::internalOnDestroy);
        screen.internalOnRefresh();
        screen.internalOnStop();
        assertEquals(EScreenState.Stopped, screen.getScreenState());
        assertThrows(RuntimeException.class, screen::internalOnStop);
        assertThrows(RuntimeException.class, () -> screen.internalOnRefresh());
        screen.internalOnStart();
        screen.internalOnStop();
        screen.internalOnDestroy();
        assertEquals(EScreenState.Destroyed, screen.getScreenState());
        assertThrows(RuntimeException.class, () -> screen.internalOnStart());
        assertThrows(RuntimeException.class, screen::internalOnDestroy);
    }

    @Test
    public void stateIsSavedOnDestroyAndRestoredByKey() {
        mScreens.showScreen(EScreenContainer.MainScreen, EScreen.DialerScreen);
        number().setText("456");
        mScreens.showScreen(EScreenContainer.MainScreen, EScreen.UnifiedContactsScreen);
        mScreens.showScreen(EScreenContainer.MainScreen, EScreen.DialerScreen);
        assertEquals("456", number().getText().toString());
        mScreens.showScreen(EScreenContainer.MainScreen, EScreen.DialerScreen, (Object) null);
        assertEquals("", number().getText().toString());

        // Add contact (routed from the activity) opens the editor, which saves nothing.
        mScreens.showScreen(EScreenContainer.MainScreen, EScreen.UnifiedContactsScreen);
        assertTrue(mMain.onOptionsItemSelected(new RoboMenuItem(R.id.miAddContact)));
        assertEquals(EScreen.ContactEditScreen, mScreens.getCurrentScreen().getScreen());
        assertTrue(mScreens.goBack());
        assertNull(mMain.getUIController().restoreScreenState(new ScreenKey(EScreen.ContactEditScreen.getScreenID())));
        assertNotNull(mMain.getUIController().restoreScreenState(new ScreenKey(EScreen.UnifiedContactsScreen.getScreenID())));
    }

    @Test
    public void upIsShownOnlyOverANonEmptyBackStack() {
        IBaseScreen contacts = mScreens.getCurrentScreen();
        assertFalse(upShown());
        mScreens.showScreen(EScreenContainer.DetailsScreen, EScreen.DialerScreen);
        assertTrue(upShown());
        assertEquals(EScreenState.Stopped, contacts.getScreenState());

        assertTrue(mScreens.goBack());
        assertSame(contacts, mScreens.getCurrentScreen());
        assertEquals(EScreenState.Started, contacts.getScreenState());
        assertFalse(upShown());
        assertFalse(mScreens.goBack());
    }

    private EditText number() {
        return (EditText) mScreens.getCurrentScreen().getScreenLayout().findViewById(R.id.dialer_number);
    }

    private boolean upShown() {
        return (mMain.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }
}
