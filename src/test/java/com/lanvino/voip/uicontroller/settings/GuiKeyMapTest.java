/*
 * Robolectric tests check GuiKeyMap, the tree of settings keys tied to string resources. Lookups
 * by resource id, by name and by pref name return the same key object. Global and account roots
 * lead to groups that hold subgroups and keys, and type queries keep the order of the requested
 * types. The first test reads the map from the started service; the others build a fresh GuiKeyMap
 * on the app context.
 */
package com.lanvino.voip.uicontroller.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvino.common.controller.settings.branding.EGuiKeyType;
import com.lanvino.common.controller.settings.branding.IGuiGroupKey;
import com.lanvino.common.controller.settings.branding.IGuiKey;
import com.lanvino.common.controller.settings.branding.IGuiKeyMap;
import com.lanvino.testutil.TestApp;
import com.solmetro.gd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuiKeyMapTest {

    @Test
    public void startedProgramHoldsTheKeyMap() {
        IGuiKeyMap map = TestApp.startService().getUiController().getSettingsUICBase().getGuiKeyMap();

        // The same key instance comes back by resource id, by its name without the _PrefKey
        // suffix, and by the full pref name.
        IGuiKey extras = map.getGuiKey(R.string.AccountExtras_PrefKey);
        assertSame(extras, map.getGuiKeyByName("AccountExtras"));
        assertSame(extras, map.getGuiKeyByPrefName("AccountExtras_PrefKey"));
        assertSame(map.getGuiKey(R.string.SendLog_PrefKey), map.getGuiKeyByName("SendLog"));

        assertArrayEquals(new IGuiKey[] {map.getGuiKey(R.string.GlobalRootScreen_PrefKey)}, map.getGlobalRoots());
        IGuiKey accountRoot = map.getGuiKey(R.string.RootAccountPrefScreen_PrefKey);
        assertArrayEquals(new IGuiKey[] {accountRoot}, map.getAccountRoots());
        assertTrue(((IGuiGroupKey) accountRoot).getSubgroups().contains(extras));
        assertSame(accountRoot, extras.getGroup());
        IGuiGroupKey userDetails = (IGuiGroupKey) map.getGuiKey(R.string.UserDetails_PrefKey);
        assertTrue(userDetails.getKeys().contains(map.getGuiKey(R.string.UserName_PrefKey)));
    }

    @Test
    public void keysByTypeKeepTheOrderOfTheTypes() {
        IGuiKeyMap map = new GuiKeyMap(TestApp.app());
        // Collapsing runs of equal type leaves GlobalGroupKey then AccountRelatedGroupKey, so
        // every key of the first type precedes those of the second. Asking for no types gives an
        // empty array.
        IGuiKey[] groups = map.getGuiKeysByType(EGuiKeyType.GlobalGroupKey, EGuiKeyType.AccountRelatedGroupKey);
        List<EGuiKeyType> types = new ArrayList<EGuiKeyType>();
        for (IGuiKey key : groups) {
            if (types.isEmpty() || types.get(types.size() - 1) != key.getType()) {
                types.add(key.getType());
            }
        }
        assertEquals(Arrays.asList(EGuiKeyType.GlobalGroupKey, EGuiKeyType.AccountRelatedGroupKey), types);
        assertEquals(0, map.getGuiKeysByType().length);
    }

    @Test
    public void wifiCodecKeysSitOnTheWifiCodecScreen() {
        IGuiKeyMap map = new GuiKeyMap(TestApp.app());
        IGuiGroupKey wifi = map.getGuiKey(R.string.G711_Wifi_PrefKey).getGroup();
        assertSame(wifi, map.getGuiKey(R.string.SPEEXNB_Wifi_PrefKey).getGroup());
        assertSame(wifi, map.getGuiKey(R.string.SPEEXWB_Wifi_PrefKey).getGroup());
        // The plain G711 key's group holds 13 keys; adding or moving keys on that screen changes
        // this count.
        assertEquals(13, map.getGuiKey(R.string.G711_PrefKey).getGroup().getKeys().size());
    }

    @Test
    public void anIdRegisteredTwiceKeepsOneKeyInTheTree() {
        IGuiKeyMap map = new GuiKeyMap(TestApp.app());
        // Counts how often the LdapFilters id occurs among its group's keys. A count of one means
        // registering the id a second time added no duplicate.
        IGuiKey filters = map.getGuiKey(R.string.LdapFilters_PrefKey);
        int count = 0;
        for (IGuiKey key : filters.getGroup().getKeys()) {
            count += key.getId() == R.string.LdapFilters_PrefKey ? 1 : 0;
        }
        assertEquals(1, count);
        // toString gives the key's name followed by a second name in brackets; both are
        // LdapFilters here.
        assertEquals("LdapFilters (LdapFilters)", filters.toString());
        assertSame(filters, map.getGuiKeyByPrefName("LdapFilters_PrefKey"));
    }
}
