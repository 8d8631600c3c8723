/*
 * Checks that the unified contacts screen's directory tab follows the account's global directory
 * search setting across a service restart. The Genband feature and a SIP account with the search
 * on are stored before the service starts, so the tab shows and opens a GbDirectoryListAdapter.
 * While a friend editor covers the contacts screen, the service is restarted with the search off.
 * Going back must hide the tab and drop the directory adapter.
 */
package com.lanvino.voip.ui.contacts.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.uireusable.adapters.GbDirectoryListAdapter;
import com.lanvino.testutil.TestApp;
import com.lanvino.voip.controller.service.BriaVoipService;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.EScreenContainer;
import com.solmetro.gd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Genband directory tab: shown for an account with global directory search, hidden again without it. */
@RunWith(RobolectricTestRunner.class)
public class GbDirectoryTabTest {

    @Test
    public void directoryTabHiddenAgainWhenTheAccountLosesDirectorySearch() {
        // Written directly to the settings preferences before the service starts, so the
        // controllers read it when they start.
        TestApp.app().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("FeatureGenband", "true").commit();
        Map<EAccSetting, String> account = TestApp.sipAccount("gb", "alice", "example.com");
        account.put(EAccSetting.GenbandAccEnableGlobalDirectorySearch, "true");
        TestApp.storeAccounts(account);
        BriaVoipService service = TestApp.startService();
        MainActivity main = TestApp.startMain(null);
        // The same view objects are checked again at the end, so the final assertions see the
        // contacts screen's views from before the detour.
        View tab = main.findViewById(R.id.unified_contacts_screen_directory_tab);
        RecyclerView list = main.findViewById(R.id.unified_contacts_screen_recycler_view);
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        TestApp.idle();
        assertTrue(list.getAdapter() instanceof GbDirectoryListAdapter);

        // The friend editor covers the contacts screen while the account changes and the service restarts.
        main.getScreenManager().showScreen(EScreenContainer.DetailsScreen, EScreen.eEditGBFriendScreen);
        // The first service ends before the changed account is stored, so the new service reads
        // the accounts with directory search off.
        service.onDestroy();
        account.put(EAccSetting.GenbandAccEnableGlobalDirectorySearch, "false");
        TestApp.storeAccounts(account);
        TestApp.startService();
        // Returns from the friend editor to the contacts screen, where the new account setting has
        // to take effect.
        main.getScreenManager().goBack();
        TestApp.idle();

        assertEquals(View.GONE, tab.getVisibility());
        assertFalse(list.getAdapter() instanceof GbDirectoryListAdapter);
    }
}
