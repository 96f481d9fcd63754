/*
 * Callbacks RecordingListFragment implements to react to volume toggles and item check changes.
 */
package com.evletec.recording;

public interface RecordingListListener {
    void onVolumeToggled(int pos, boolean shown);

    void onItemChecked(CallRecord item);

    void onItemUnchecked(CallRecord item);
}
