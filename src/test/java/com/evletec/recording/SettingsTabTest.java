/*
 * Checks the settings tab under Robolectric: each test starts the activity and opens tab 1, works
 * the fragment's widgets through view(), then switches to tab 0 and reads what was stored in
 * prefs. It covers the recording switch with the format and quality controls, a retention value
 * saved only when the "bSKU_LOCK" flag is set, and the audio-source choice dialog. Reopening tab 1
 * checks that stored values are read back into the widgets.
 */
package com.evletec.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTabTest extends AppTest {

    private View view(int id) {
        // The lookup goes through the fragment's current rootView, so after another showTab(1) it
        // finds the widgets of whatever view the fragment then holds.
        return activity.settingsFragment.rootView.findViewById(id);
    }

    private void openSettings() {
        start();
        showTab(1);
    }

    @Test
    public void recordingSwitchAndFormatControls() {
        openSettings();
        view(R.id.rbMP4).performClick();
        assertTrue(view(R.id.seekBarQuality).isEnabled());
        assertTrue(((TextView) view(R.id.tvQualityMsg)).getText().toString().startsWith("(8kHz)"));
        ((SeekBar) view(R.id.seekBarQuality)).setProgress(5);
        // Progress 5 moves the label from the (8kHz) shown at the starting position to (44kHz).
        assertTrue(((TextView) view(R.id.tvQualityMsg)).getText().toString().startsWith("(44kHz)"));
        view(R.id.rb3GP).performClick();
        assertFalse(view(R.id.seekBarQuality).isEnabled());
        // MP4 is clicked again after 3GP so that the saved format is MP4's, which shows up as 1
        // below.
        view(R.id.rbMP4).performClick();

        // Turning recording off disables the format and quality controls, yet the values chosen
        // before are still saved.
        view(R.id.ivOnOff).performClick();
        assertEquals(R.drawable.off, drawableOf(view(R.id.ivOnOff)));
        assertFalse(view(R.id.rb3GP).isEnabled());
        assertFalse(view(R.id.seekBarQuality).isEnabled());

        ((CheckBox) view(R.id.cbOnlyCall)).setChecked(false);
        ((CheckBox) view(R.id.cbMaxVol)).setChecked(true);
        showTab(0);
        // Each default is the opposite of the expected value, so a key left unwritten fails the
        // check.
        assertFalse(prefs.getBoolean("rec_call_use", true));
        assertEquals(1, prefs.getInt("rec_call_format", 0));
        assertEquals(5, prefs.getInt("rec_call_sampling", 0));
        assertFalse(prefs.getBoolean("rec_only_call", true));
        assertTrue(prefs.getBoolean("rec_max_vol", false));

        showTab(1);
        assertEquals(R.drawable.off, drawableOf(view(R.id.ivOnOff)));
        assertEquals(5, ((SeekBar) view(R.id.seekBarQuality)).getProgress());
        assertFalse(((CheckBox) view(R.id.cbOnlyCall)).isChecked());
    }

    @Test
    public void retentionIsKeptOnlyWhenLockIsBought() {
        openSettings();
        ((SeekBar) view(R.id.seekBarDuring)).setProgress(4);
        assertEquals(activity.getString(R.string.rec_call_during_1m), ((TextView) view(R.id.tvDuringMsg)).getText());
        showTab(0);
        // Without the purchase flag, leaving the tab shows this toast and the 1m choice (progress
        // 4) is not stored.
        assertEquals(activity.getString(R.string.purchase_dur_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs.getInt("rec_call_during", 0));

        // Billing in this setup never reports a purchase, so the flag is written straight into
        // prefs.
        prefs.edit().putBoolean("bSKU_LOCK", true).apply();
        showTab(1);
        ((SeekBar) view(R.id.seekBarDuring)).setProgress(4);
        showTab(0);
        assertEquals(4, prefs.getInt("rec_call_during", 0));
    }

    @Test
    public void audioSourceDialogSavesTheChoice() {
        openSettings();
        view(R.id.btSource).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The default of 2 makes a missing write visible; list item 1 is stored as 1 and labelled
        // as the microphone.
        assertEquals(1, prefs.getInt("audio_source", 2));
        assertEquals(activity.getString(R.string.rec_source) + " : " + activity.getString(R.string.rec_source_mic),
                ((Button) view(R.id.btSource)).getText().toString());
    }
}
