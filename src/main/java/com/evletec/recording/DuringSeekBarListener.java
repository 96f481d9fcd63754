/*
 * Keeps the retention-period label under the duration seek bar in step with the bar's position.
 */
package com.evletec.recording;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class DuringSeekBarListener implements OnSeekBarChangeListener {
    final RecordingSettingsFragment owner;

    DuringSeekBarListener(RecordingSettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Also fires on programmatic changes, such as savePreferences snapping the bar back, so
        // the label follows those too.
        owner.showDuringMessage(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
