/*
 * Opens the fragment's audio-source selection dialog when the source button is clicked.
 */
package com.evletec.recording;

import android.view.View;
import android.view.View.OnClickListener;

class AudioSourceClickListener implements OnClickListener {
    final RecordingSettingsFragment owner;

    AudioSourceClickListener(RecordingSettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.showAudioSourceDialog();
    }

}
