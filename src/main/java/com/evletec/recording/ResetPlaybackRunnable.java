/*
 * Posted one second late by CallRecordAdapter.stopPlayingDelayed, it repeats stopPlaying's reset:
 * the playing record returns to state 0 and its row is marked for the flip-back animation.
 */
package com.evletec.recording;

class ResetPlaybackRunnable implements Runnable {
    final CallRecordAdapter adapter;

    ResetPlaybackRunnable(CallRecordAdapter owner) {
        adapter = owner;
    }

    public void run() {
        // The null check skips the reset when playback was already cleared during the delay.
        if (adapter.selectedRecord != null) {
            // Set current playing record to notify its stopped.
            adapter.selectedRecord.state = 0;
            adapter.lastPosition = adapter.records.indexOf(adapter.selectedRecord);
            adapter.selectedRecord = null;
            adapter.notifyItemChanged(adapter.lastPosition);

            if (adapter.listener != null) {
                adapter.listener.onVolumeToggled(adapter.lastPosition, false);
            }
        }
    }
}
