/*
 * Stores the row the user taps in the audio-source dialog as the fragment's pending source;
 * nothing is saved until the OK handler compares and stores it.
 */
package com.evletec.recording;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class AudioSourceChoiceListener implements OnClickListener {
    final RecordingSettingsFragment owner;

    AudioSourceChoiceListener(RecordingSettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.pendingSource = which;
    }
}
