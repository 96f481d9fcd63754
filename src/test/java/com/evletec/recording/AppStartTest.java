package com.evletec.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.evletec.recording.device.InMemoryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// The start: MainActivity under Robolectric, with the device providers' stand-in registered.
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void eachTabOpensItsFragment() {
        Robolectric.setupContentProvider(InMemoryProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(InMemoryProvider.class, CallLog.AUTHORITY);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.listFragment);

        Class<?>[] fragments = { RecordingListFragment.class, RecordingSettingsFragment.class,
                RuleFragment.class, RecordListFragment.class };
        for (int tab = 0; tab < 4; tab++) {
            activity.tabHost.setCurrentTab(tab);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, activity.selectedTab);
            assertEquals(fragments[tab], activity.getSupportFragmentManager()
                    .findFragmentById(android.R.id.tabcontent).getClass());
        }
        controller.pause().stop().destroy();
    }
}
