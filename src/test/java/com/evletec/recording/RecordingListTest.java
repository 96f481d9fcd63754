/*
 * Drives the recordings tab of MainActivity over files written by AppTest.addRecording. It covers
 * the day-grouped list and its icons, playback with volume keys, pause, seek and revert, an error
 * for a vanished file, deletion that spares locked files, purchase-gated lock and share on a
 * selection, the detail dialog's path and hours to expiry, and reloading on ITEM_UPDATE. Each day
 * begins with a header row, so the newest recording sits at position 1.
 */
package com.evletec.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;

public class RecordingListTest extends AppTest {

    /**
     * Returns the view of the holder bound at a position in the recordings RecyclerView.
     */
    private View row(int position) {
        return activity.listFragment.rootView.<RecyclerView>findViewById(R.id.rvRec)
                .findViewHolderForPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsRecordingsNewestDayFirst() throws Exception {
        long now = System.currentTimeMillis();
        addContact(7, "Alice", "010-1111-2222");
        addRecording("old", "01011112222", 0, now - 5 * DAY, 0);
        addRecording("locked", "01011112222", 0, now - 5 * DAY + 60000, 1);
        addRecording("today", "01099998888", 1, now, 0);
        start();

        // Three recordings on two days give 5 rows: header, today's recording, header, then the
        // older two newest first, the locked one being 60 s newer.
        assertEquals(5, activity.listFragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.dayLayout).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.itemLayout).getVisibility());
        // With no matching contact, the formatted number is shown as the name.
        assertEquals(FormatUtils.formatPhoneNumber(activity, "01099998888"), text(row(1), R.id.tvName));
        assertEquals(R.drawable.call_out, drawableOf(row(1).findViewById(R.id.ivType)));
        // The 10112 ms duration is shown in whole seconds, (00:10).
        assertEquals("(00:10)", text(row(1), R.id.tvDuration));
        assertEquals(R.drawable.play_unlock, drawableOf(row(1).findViewById(R.id.ivLock)));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.dayLayout).getVisibility());
        // The contact was stored as 010-1111-2222 yet still matches the recording's 01011112222.
        assertEquals("Alice", text(row(3), R.id.tvName));
        assertEquals(R.drawable.call_in, drawableOf(row(3).findViewById(R.id.ivType)));
        assertEquals(R.drawable.play_lock, drawableOf(row(3).findViewById(R.id.ivLock)));
        // The unlocked five-day-old recording shows the expiry icon, while the locked one of the
        // same day shows the lock.
        assertEquals(R.drawable.expire, drawableOf(row(4).findViewById(R.id.ivLock)));
        assertTrue(text(row(1), R.id.tvTime).length() > 0);
    }

    @Test
    public void playsATappedRecordingWithVolumeSeekAndRevert() throws Exception {
        addRecording("today", "01099998888", 1, System.currentTimeMillis(), 0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        start();

        // Tapping a row starts playback and swaps it to its play layout with the volume bar shown.
        row(1).performClick();
        idle();
        View volumeBar = activity.listFragment.rootView.findViewById(R.id.layoutVolum);
        ImageView playIcon = row(1).findViewById(R.id.ivPlay);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.playLayout).getVisibility());
        assertEquals(View.VISIBLE, volumeBar.getVisibility());
        assertEquals(R.drawable.play_pause, drawableOf(playIcon));
        assertEquals("00:10", text(row(1), R.id.tvPlayMax));

        // The activity handles volume keys while playing: music volume goes from 3 to 4.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Each tap on the play icon toggles between pause and play, switching the icon between
        // play_pause and play.
        playIcon.performClick();
        assertEquals(R.drawable.play, drawableOf(playIcon));
        playIcon.performClick();
        assertEquals(R.drawable.play_pause, drawableOf(playIcon));

        SeekBar seekBar = row(1).findViewById(R.id.seekBarPlay);
        // Progress 50 reported as a user change moves the play time to 00:05, half of the 00:10
        // length.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        assertEquals("00:05", text(row(1), R.id.tvPlayTime));

        // Revert stops playback, brings back the item layout and hides the volume bar.
        row(1).findViewById(R.id.ivRevert).performClick();
        idle();
        assertFalse(activity.listFragment.adapter.isPlaying());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.itemLayout).getVisibility());
        assertEquals(View.GONE, volumeBar.getVisibility());
    }

    @Test
    public void aMissingFileShowsAnError() throws Exception {
        File file = addRecording("today", "01099998888", 1, System.currentTimeMillis(), 0);
        start();
        file.delete();
        // The file is gone and the player is made to throw an IOException when given its URI.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("file://" + file.getPath())),
                new IOException("No such file"));

        row(1).performClick();
        assertEquals(activity.getString(R.string.rec_error), ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time let tasks posted after the error run before checking that
        // playback ended and the row is back to its item layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.listFragment.adapter.isPlaying());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.itemLayout).getVisibility());
    }

    private View tool(int id) {
        return activity.listFragment.rootView.findViewById(R.id.layoutTool).findViewById(id);
    }

    @Test
    public void deleteAsksThenDeletesUnlockedFilesOnly() throws Exception {
        long now = System.currentTimeMillis();
        File unlocked = addRecording("unlocked", "01099998888", 1, now, 0);
        File locked = addRecording("locked", "01099998888", 1, now - 60000, 1);
        start();

        row(1).findViewById(R.id.ivCheck).performClick();
        row(2).findViewById(R.id.ivCheck).performClick();
        // Checking any row shows the tool bar.
        assertEquals(View.VISIBLE, activity.listFragment.rootView.findViewById(R.id.layoutTool).getVisibility());
        tool(R.id.ivDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only the unlocked file is deleted; the count of 2 is the day header plus the locked
        // recording.
        assertFalse(unlocked.exists());
        assertTrue(locked.exists());
        assertEquals(activity.getString(R.string.rec_rec_del_msg2), ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.listFragment.adapter.getItemCount());
    }

    @Test
    public void lockShareAndDetailWorkOnTheSelection() throws Exception {
        long now = System.currentTimeMillis();
        File first = addRecording("first", "01099998888", 1, now, 0);
        addRecording("second", "01099998888", 1, now - 60000, 0);
        start();

        row(1).findViewById(R.id.ivCheck).performClick();
        tool(R.id.ivLock).performClick();
        // Without bSKU_LOCK or bSKU_SHARE the tool bar answers with purchase messages instead.
        assertEquals(activity.getString(R.string.purchase_lock_msg), ShadowToast.getTextOfLatestToast());
        tool(R.id.ivShare).performClick();
        assertEquals(activity.getString(R.string.purchase_share_msg), ShadowToast.getTextOfLatestToast());

        tool(R.id.ivDetail).performClick();
        View detail = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The detail dialog shows the path of the checked recording, the newest file.
        assertEquals(" : " + first.getPath(), text(detail, R.id.tvPathMsg));

        prefs.edit().putBoolean("bSKU_LOCK", true).putBoolean("bSKU_SHARE", true).apply();
        tool(R.id.ivLock).performClick();
        // Once bSKU_LOCK is set, the lock is written into the file's header.
        assertEquals(1, new CallRecord(first.getPath()).lockFlag);

        row(1).findViewById(R.id.ivCheck).performClick();
        row(2).findViewById(R.id.ivCheck).performClick();
        tool(R.id.ivShare).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        row(1).findViewById(R.id.ivCheck).performClick();
        // The tool bar's check button clears the whole selection and hides the tool bar.
        tool(R.id.ivCheck).performClick();
        assertEquals(View.GONE, activity.listFragment.rootView.findViewById(R.id.layoutTool).getVisibility());
        assertTrue(activity.listFragment.selected.isEmpty());
    }

    @Test
    public void detailShowsTheHoursLeftBeforeExpiry() throws Exception {
        // Created three days ago minus 5 h 30 min, so 5.5 h remain before expiry and the detail
        // shows the truncated 5 hours.
        addRecording("today", "01099998888", 1, System.currentTimeMillis() - 3 * DAY + 5 * 3600 * 1000 + 1800 * 1000, 0);
        start();
        row(1).findViewById(R.id.ivCheck).performClick();
        tool(R.id.ivDetail).performClick();
        View detail = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(" : 5" + activity.getString(R.string.log_hour), text(detail, R.id.tvDelDateMsg));
    }

    @Test
    public void aRowsLockIconTogglesTheFilesLock() throws Exception {
        File file = addRecording("today", "01099998888", 1, System.currentTimeMillis(), 0);
        start();
        // Without the lock purchase the header stays unlocked; after bSKU_LOCK is set the same tap
        // locks it and the icon changes.
        row(1).findViewById(R.id.ivLock).performClick();
        assertEquals(activity.getString(R.string.purchase_lock_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new CallRecord(file.getPath()).lockFlag);

        prefs.edit().putBoolean("bSKU_LOCK", true).apply();
        row(1).findViewById(R.id.ivLock).performClick();
        assertEquals(1, new CallRecord(file.getPath()).lockFlag);
        assertEquals(R.drawable.play_lock, drawableOf(row(1).findViewById(R.id.ivLock)));
    }

    @Test
    public void anItemUpdateReloadsTheList() throws Exception {
        start();
        assertEquals(0, activity.listFragment.adapter.getItemCount());
        addRecording("today", "01099998888", 1, System.currentTimeMillis(), 0);
        // Sent after start(), ITEM_UPDATE makes the list reload and pick up the new file: a day
        // header plus one row.
        activity.sendBroadcast(new Intent("com.evletec.recording.ITEM_UPDATE"));
        idle();
        assertEquals(2, activity.listFragment.adapter.getItemCount());
    }
}
