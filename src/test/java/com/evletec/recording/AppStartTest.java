/*
 * Starts MainActivity through AppTest and checks that its list fragment exists. It then selects
 * each of the four tabs in turn, checking that the selected index follows and that the tab content
 * area holds the fragment class listed for that tab.
 */
package com.evletec.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

// The start: MainActivity under Robolectric, with the device providers' stand-in registered.
public class AppStartTest extends AppTest {

    @Test
    public void eachTabOpensItsFragment() {
        start();
        assertNotNull(activity.listFragment);

        Class<?>[] fragments = { RecordingListFragment.class, RecordingSettingsFragment.class,
                RuleFragment.class, RecordListFragment.class };
        for (int tab = 0; tab < 4; tab++) {
            showTab(tab);
            assertEquals(tab, activity.selectedTab);
            assertEquals(fragments[tab], activity.getSupportFragmentManager()
                    .findFragmentById(android.R.id.tabcontent).getClass());
        }
        // Runs the remaining lifecycle steps so each fragment's teardown also executes under the
        // test.
        controller.pause().stop().destroy();
    }
}
