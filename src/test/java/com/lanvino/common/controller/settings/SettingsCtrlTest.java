/*
 * Checks that a settings update transaction writes its values through to storage and notifies
 * attached observers once per commit, naming only the settings whose values really changed. The
 * test commits three sets, one of which repeats the current default. It then confirms the stored
 * value through a newly started controller, and finally commits a transaction that changes nothing
 * to confirm no further notification follows.
 */
package com.lanvino.common.controller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanvino.common.controller.Controllers;
import com.lanvino.testutil.TestApp;
import com.lanvino.voip.controller.service.BriaVoipService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsCtrlTest {

    /**
     * Ends the service that TestApp.startService created so that it is not still running when the
     * next test starts.
     */
    @After
    public void tearDown() {
        BriaVoipService.Instance().onDestroy();
    }

    @Test
    public void commitStoresValuesAndTellsObserversExactlyTheChangedSet() {
        TestApp.startService();
        final List<Set<ESetting>> seen = new ArrayList<Set<ESetting>>();
        Controllers.get().getSettingsCtrl().getObservable().attachObserver(new ISettingsObserver() {
            @Override
            public void onSettingsChanged(Set<ESetting> changed) {
                // Copies the set when the notification arrives, so the later assertions compare
                // exactly what was delivered at that moment.
                seen.add(EnumSet.copyOf(changed));
            }
        });
        ISettingsCtrlActions settings = Controllers.get().settings;
        SettingsCtrl.SettingsUpdateTransaction t = settings.startUpdateTransaction();
        t.set(ESetting.ImPresence, "false");
        t.set(ESetting.FeatureGenband, "true");
        t.set(ESetting.HttpUserAgent, ESetting.HttpUserAgent.getDefault()); // unchanged
        t.commitUpdates();

        // Three set calls give one notification. HttpUserAgent is left out because it was set to
        // its default value.
        assertEquals(1, seen.size());
        assertEquals(EnumSet.of(ESetting.ImPresence, ESetting.FeatureGenband), seen.get(0));
        assertFalse(settings.getBool(ESetting.ImPresence));
        assertEquals(true, settings.genbandEnabled());
        // A separate controller started on the same application has to read from storage, so this
        // shows the commit was persisted.
        SettingsCtrl fresh = new SettingsCtrl();
        fresh.onStartCtrl(Controllers.get(), RuntimeEnvironment.getApplication());
        assertEquals("false", fresh.getStr(ESetting.ImPresence));

        // ImPresence already holds "false" after the first commit, so this commit changes nothing
        // and the count must stay at 1.
        t = settings.startUpdateTransaction();
        t.set(ESetting.ImPresence, "false");
        t.commitUpdates();
        assertEquals("no change, no notification", 1, seen.size());
    }
}
