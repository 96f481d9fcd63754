/*
 * Exercises CallRecService under Robolectric: phone state broadcasts go through CallStateReceiver
 * into one service instance, a real M4A file replaces what the recorder wrote, and inserting a
 * call log row triggers the observer that finishes the recording. The tests cover keeping the
 * whole file, trimming to the talk time, deleting an excluded number's file, releasing the
 * recorder when stop fails, and the REC_DEL expiry sweep. Outcomes are checked on disk, in the
 * CallRecord header of the .acr file and through the ITEM_UPDATE broadcast.
 */
package com.evletec.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.audio.reader.AudioFileReader;
import com.evletec.recording.device.InMemoryProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CallRecServiceTest {
    private static final String NUMBER = "01012345678";
    private static final long CALL_TIME = 1700000000000L;

    private Application app;
    private SharedPreferences prefs;
    private ServiceController<CallRecService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(InMemoryProvider.class, CallLog.AUTHORITY);
        prefs = app.getSharedPreferences(app.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        // Recording format 1, which keepsWholeRecordingWithHeader expects to find in the header.
        prefs.edit().putInt("rec_call_format", 1).apply();
    }

    // The phone state goes through CallStateReceiver to the service, as the system would deliver it.
    private void phoneState(String state) {
        new CallStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        Intent started = shadowOf(app).getNextStartedService();
        // The service is built only once, so the OFFHOOK and IDLE commands reach the same instance
        // and the recorder it started is still there to stop.
        if (controller == null) {
            controller = Robolectric.buildService(CallRecService.class, started).create();
        }
        controller.withIntent(started).startCommand(0, 1);
    }

    // Records a call of the given talk time: the test puts a real 10 s M4A where the recorder writes.
    private String recordCall(int type, int talkSeconds) throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // startRecording saves the path of the file being written, which tells the test where to
        // put the audio.
        String path = prefs.getString("recFilePath", "");
        assertTrue(path.endsWith(".m4a"));
        try (InputStream in = getClass().getResourceAsStream("/call.m4a")) {
            // Overwrites the recorder's output with the real 10 s clip so trimming and header
            // writing work on valid audio.
            Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Registers a 10112 ms duration for the path with the retriever shadow.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10112");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        ContentValues row = new ContentValues();
        // Written with separators; the service strips them, so the stored number is 01012345678
        // and matches NUMBER in the rule sets.
        row.put(CallLog.Calls.NUMBER, "010-1234-5678");
        row.put(CallLog.Calls.TYPE, type);
        row.put(CallLog.Calls.DURATION, talkSeconds);
        row.put(CallLog.Calls.DATE, CALL_TIME);
        // This insert is the change the CallLogObserver registered in startRecording sees; idling
        // the looper delivers its callback, which starts finishing the file.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        shadowOf(Looper.getMainLooper()).idle();
        return path;
    }

    private static String acrPath(String path) {
        return path.substring(0, path.lastIndexOf('.')) + ".acr";
    }

    private boolean itemUpdateSent() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.evletec.recording.ITEM_UPDATE".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void keepsWholeRecordingWithHeader() throws Exception {
        prefs.edit().putBoolean("rec_only_call", false)
                .putStringSet("autoLockNumbers", Collections.singleton(NUMBER)).apply();
        String path = recordCall(CallLog.Calls.OUTGOING_TYPE, 6);

        // With rec_only_call false the mode is 1 and the whole file is kept; NUMBER is in
        // autoLockNumbers, so the header is locked. OUTGOING_TYPE gives callType 1 and the 10112
        // ms length becomes the duration.
        CallRecord record = new CallRecord(acrPath(path));
        assertFalse(new File(path).exists());
        assertEquals(NUMBER, record.number);
        assertEquals(1, record.callType);
        assertEquals(CALL_TIME, record.timestamp);
        assertEquals(10112, record.duration);
        assertEquals(1, record.lockFlag);
        assertEquals(1, record.format);
        assertTrue(itemUpdateSent());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void trimsToTheConnectedPart() throws Exception {
        long wholeLength = 0;
        // rec_only_call defaults to true, so the mode is 2: talkTime is 4 × 1000 = 4000 ms, and
        // processRecording keeps min(4000, 10112) = 4000 ms by trimming the range 6112 to 10112.
        String path = recordCall(CallLog.Calls.INCOMING_TYPE, 4);
        File acr = new File(acrPath(path));
        // The trimmed file can appear after recordCall returns, so the test polls for it for up to
        // 100 × 50 ms = 5 s, then idles the looper to run callbacks posted back.
        for (int i = 0; i < 100 && !acr.exists(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        CallRecord record = new CallRecord(acr.getPath());
        assertFalse(new File(path).exists());
        assertEquals(0, record.callType);
        assertEquals(4000, record.duration);
        assertEquals(CALL_TIME, record.timestamp);
        assertEquals(0, record.lockFlag);
        try (InputStream in = getClass().getResourceAsStream("/call.m4a")) {
            wholeLength = in.available();
        }
        // Keeping 4 of about 10 seconds must give a smaller file, and the reader must still parse
        // it as audio.
        assertTrue(acr.length() < wholeLength);
        assertNotNull(AudioFileReader.read(acr.getPath(), null));
        assertTrue(itemUpdateSent());
    }

    @Test
    public void deletesAnExcludedNumbersRecording() throws Exception {
        // The stripped call log number is in excludeNumbers, so the mode is 3 and neither the .m4a
        // nor an .acr file may remain.
        prefs.edit().putStringSet("excludeNumbers", Collections.singleton(NUMBER)).apply();
        String path = recordCall(CallLog.Calls.INCOMING_TYPE, 6);

        assertFalse(new File(path).exists());
        assertFalse(new File(acrPath(path)).exists());
        assertTrue(itemUpdateSent());
    }

    // A recorder that has captured no audio yet: stop() fails, as the platform's does.
    @Implements(MediaRecorder.class)
    public static class NoAudioRecorderShadow extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = NoAudioRecorderShadow.class)
    public void aCallEndedBeforeAnyAudioStillReleasesTheRecorder() {
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // The static MediaRecorder is taken while recording, before IDLE, so its state can be read
        // after stop() throws; it must still end up released.
        ShadowMediaRecorder recorder = Shadow.extract(ReflectionHelpers.getStaticField(CallRecorder.class, "recorder"));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    /**
     * Writes 100 zero bytes as the audio, then a header with the given creation time and lock
     * flag.
     */
    private static File recording(File dir, String name, long created, int lock) throws Exception {
        File file = new File(dir, name);
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.write(new byte[100]);
        new CallRecord(0, 0, 0, 5000, created, 148, 8000, NUMBER, lock).writeHeader(out);
        out.close();
        return file;
    }

    @Test
    public void expiryDeletesOnlyExpiredUnlockedRecordings() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Call_Record");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        long tenDaysAgo = now - 10L * 24 * 3600 * 1000;
        File expired = recording(dir, "expired.acr", tenDaysAgo, 0);
        File locked = recording(dir, "locked.acr", tenDaysAgo, 1);
        File fresh = recording(dir, "fresh.acr", now - 3600 * 1000, 0);

        // REC_DEL runs deleteExpired with the default rec_call_during, since setUp sets none; no
        // recorder is started, so the service stops itself after the sweep.
        controller = Robolectric.buildService(CallRecService.class,
                new Intent(app, CallRecService.class).setAction("com.evletec.recording.REC_DEL")).create().startCommand(0, 1);

        // Only the ten-day-old unlocked file goes; the locked one of the same age and the hour-old
        // one stay, and the deletion sends ITEM_UPDATE.
        assertFalse(expired.exists());
        assertTrue(locked.exists());
        assertTrue(fresh.exists());
        assertTrue(itemUpdateSent());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
