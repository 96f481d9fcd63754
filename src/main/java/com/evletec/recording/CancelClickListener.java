/*
 * Handles the Cancel button of the audio-source dialog by doing nothing, so the stored source
 * stays as it was.
 */
package com.evletec.recording;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelClickListener implements OnClickListener {
    final RecordingSettingsFragment owner;

    CancelClickListener(RecordingSettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
