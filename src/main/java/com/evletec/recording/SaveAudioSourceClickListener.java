/*
 * Saves the audio source chosen in the dialog when OK is pressed, and updates the source button's
 * caption to match.
 */
package com.evletec.recording;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.widget.Button;

class SaveAudioSourceClickListener implements OnClickListener {
    final RecordingSettingsFragment owner;

    SaveAudioSourceClickListener(RecordingSettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Skips the write when the choice equals the value loaded as the dialog opened. The next
        // opening reloads from storage anyway.
        if (owner.pendingSource != owner.audioSource) {
            SharedPreferences preference = owner.context.getSharedPreferences(owner.getString(R.string.pref_setting), Context.MODE_PRIVATE);
            SharedPreferences.Editor editRecord = preference.edit();
            editRecord.putInt("audio_source", owner.pendingSource);
            // Written at once rather than waiting for savePreferences, which does not handle this
            // key.
            editRecord.apply();

            Button source = (Button)owner.rootView.findViewById(R.id.btSource);
            source.setText(owner.sourceLabel(owner.pendingSource));
        }

    }

}
