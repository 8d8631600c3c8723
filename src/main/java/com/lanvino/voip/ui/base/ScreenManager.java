package com.lanvino.voip.ui.base;

import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage;
import com.lanvino.common.controller.analytics.AnalyticsControllerConstants;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.contacts.edit.ContactEditScreen;
import com.lanvino.voip.ui.contacts.genband.EditGBFriendScreen;
import com.lanvino.voip.ui.contacts.unified.UnifiedContactsScreen;
import com.lanvino.voip.ui.phone.call.UnifiedCallScreen;
import com.lanvino.voip.ui.phone.dialer.DialerScreen;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Shows MainActivity's screens in its content view and drives their lifecycle. A screen shown in
 * the DetailsScreen container opens over the current one, which is stopped and pushed on the back
 * stack of the new screen's group; BACK destroys the top screen and starts the one below. A screen
 * shown in the MainScreen container replaces all of them. A screen left is destroyed, saving its
 * state, so a new one with an equal key gets it back.
 */
public class ScreenManager {

    private final MainActivity mMainActivity;
    private final ViewGroup mContent;
    private final EnumMap<EScreenGroup, ArrayList<BaseScreen>> mBackStacks =
            new EnumMap<EScreenGroup, ArrayList<BaseScreen>>(EScreenGroup.class);
    private BaseScreen mCurrent;

    public ScreenManager(MainActivity mainActivity, ViewGroup content) {
        mMainActivity = mainActivity;
        mContent = content;
        for (EScreenGroup group : EScreenGroup.values()) {
            mBackStacks.put(group, new ArrayList<BaseScreen>());
        }
    }

    /** Shows the screen with args; the current screen with an equal key is refreshed instead. */
    public void showScreen(EScreenContainer container, EScreen screen, Object... args) {
        if (mCurrent != null && mCurrent.getScreenKey().equals(new ScreenStateStorage.ScreenKey(screen.getScreenID(), args))) {
            mCurrent.internalOnRefresh(args);
            return;
        }
        BaseScreen below = container == EScreenContainer.DetailsScreen ? mCurrent : null;
        if (below != null) {
            below.internalOnStop();
            mContent.removeView(below.getScreenLayout());
        } else {
            clear();
        }
        mCurrent = createScreen(screen);
        if (below != null) {
            mBackStacks.get(mCurrent.getScreenGroup()).add(below);
        }
        mContent.addView(mCurrent.getScreenLayout());
        mCurrent.internalOnCreate(args);
        mCurrent.internalOnStart(args);
        mCurrent.sendAnalyticsReport(AnalyticsControllerConstants.EAnalyticsEvents.ScreenShown);
    }

    /**
     * Destroys the current screen and starts the one below it in its group's stack. With an empty
     * stack, a screen other than the contacts screen goes back to the contacts screen.
     *
     * @return false when there is nothing to go back to
     */
    public boolean goBack() {
        if (mCurrent == null) {
            return false;
        }
        ArrayList<BaseScreen> stack = mBackStacks.get(mCurrent.getScreenGroup());
        if (stack.isEmpty()) {
            if (mCurrent.getScreen() == EScreen.UnifiedContactsScreen) {
                return false;
            }
            showScreen(EScreenContainer.MainScreen, EScreen.UnifiedContactsScreen);
            return true;
        }
        close(mCurrent);
        mCurrent = stack.remove(stack.size() - 1);
        mContent.addView(mCurrent.getScreenLayout());
        // No args: a screen coming back keeps what it showed.
        mCurrent.internalOnStart();
        return true;
    }

    public IBaseScreen getCurrentScreen() {
        return mCurrent;
    }

    /** The screens under the current one in that group, bottom first. */
    public List<IBaseScreen> getScreenBackStack(EScreenGroup group) {
        return new ArrayList<IBaseScreen>(mBackStacks.get(group));
    }

    /** Destroys every screen (the current one stopped first), saving their states. */
    public void clear() {
        if (mCurrent != null) {
            close(mCurrent);
            mCurrent = null;
        }
        for (ArrayList<BaseScreen> stack : mBackStacks.values()) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                stack.get(i).internalOnDestroy();
            }
            stack.clear();
        }
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return mCurrent != null && mCurrent.internalOnPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return mCurrent != null && mCurrent.internalOnOptionsItemSelected(item);
    }

    private void close(BaseScreen screen) {
        screen.internalOnStop();
        screen.internalOnDestroy();
        mContent.removeView(screen.getScreenLayout());
    }

    private BaseScreen createScreen(EScreen screen) {
        switch (screen) {
            case UnifiedContactsScreen:
                return new UnifiedContactsScreen(mMainActivity);
            case ContactEditScreen:
                return new ContactEditScreen(mMainActivity);
            case eEditGBFriendScreen:
                return new EditGBFriendScreen(mMainActivity);
            case DialerScreen:
                return new DialerScreen(mMainActivity);
            case UnifiedCallScreen:
                return new UnifiedCallScreen(mMainActivity);
            default:
                throw new IllegalArgumentException("No screen class for " + screen);
        }
    }
}
