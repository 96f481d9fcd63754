/*
 * Maps the checked format radio button to a format index, 0 for 3GP and 1 for MP4, and passes it
 * to the fragment so the quality controls are reset or restored; any other id is ignored.
 */
package com.evletec.recording;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

class FormatCheckedChangeListener implements OnCheckedChangeListener {
    final RecordingSettingsFragment owner;

    FormatCheckedChangeListener(RecordingSettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb3GP) {
            owner.updateQualityControls(0);
        } else if (checkedId == R.id.rbMP4) {
            owner.updateQualityControls(1);
        }
    }

}
