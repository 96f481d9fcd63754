/*
 * Base for the Robolectric UI tests: before each test it mounts external storage, registers
 * InMemoryProvider under the contacts and call log authorities, and opens the settings
 * preferences. Subclasses can then seed contacts, preferences and recording files before calling
 * start(). After start() the MainActivity controller and instance are held in fields, and helpers
 * select tabs, drain the main looper and read which drawable resource an ImageView shows.
 */
package com.evletec.recording;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;

import com.evletec.recording.device.InMemoryProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

// Starts the app as MainActivity under Robolectric, with the device providers' stand-in registered.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * One day in milliseconds (86,400,000), used to date recordings relative to now.
     */
    static final long DAY = 24L * 3600 * 1000;

    Application app;
    SharedPreferences prefs;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void registerProviders() {
        app = RuntimeEnvironment.getApplication();
        // Recordings live under external storage, so it must read as mounted before any file is
        // written or listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(InMemoryProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(InMemoryProvider.class, CallLog.AUTHORITY);
        prefs = app.getSharedPreferences(app.getString(R.string.pref_setting), Context.MODE_PRIVATE);
    }

    /**
     * setup() takes the activity through create, start and resume; the looper is then drained so
     * work the activity posts while loading has run.
     */
    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Advances the main looper by 500 ms and runs each task due in that span, so posted and
     * briefly delayed UI work finishes before assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    void showTab(int tab) {
        activity.tabHost.setCurrentTab(tab);
        idle();
    }

    /**
     * The number is stored with dashes, so matching it against recordings saved without separators
     * is exercised too.
     */
    void addContact(int id, String name, String number) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
    }

    // A finished recording, as finishRecording leaves it: the audio, then the trailer header.
    File addRecording(String name, String number, int callType, long created, int lock) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Call_Record");
        dir.mkdirs();
        File file = new File(dir, name + ".acr");
        try (InputStream in = AppTest.class.getResourceAsStream("/call.m4a")) {
            Files.copy(in, file.toPath());
        }
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // Seeks to the end so the header is appended after the copied audio rather than
        // overwriting it.
        out.seek(out.length());
        // The 10112 ms duration is the value also given to the media player below, so list text
        // and player agree on a 10 s file.
        new CallRecord(callType, 0, 1, 10112, created, out.length(), 8000, number, lock).writeHeader(out);
        out.close();
        // Registers the file URI with ShadowMediaPlayer so the player can load it with a 10112 ms
        // duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("file://" + file.getPath())),
                new ShadowMediaPlayer.MediaInfo(10112, 0));
        return file;
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, so tests compare
     * icons by resource.
     */
    static int drawableOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
