/*
 * Flips the recording on/off flag and its icon, then enables or disables the format and quality
 * controls to match. Saving is left to savePreferences.
 */
package com.evletec.recording;

import android.view.View;
import android.view.View.OnClickListener;

class ToggleOnOffClickListener implements OnClickListener {
    final RecordingSettingsFragment owner;

    ToggleOnOffClickListener(RecordingSettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.recordingEnabled = !owner.recordingEnabled;
        if (owner.recordingEnabled) {
            owner.onOffImage.setImageResource(R.drawable.on);
        } else {
            owner.onOffImage.setImageResource(R.drawable.off);
        }

        owner.updateFormatControls(owner.recordingEnabled);
    }
}
