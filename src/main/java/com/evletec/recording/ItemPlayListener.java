/*
 * Click handler for the playback panel's revert icon: it collapses the record being played through
 * toggleSelection, which stops the controller and marks the row for the flip-back animation.
 */
package com.evletec.recording;

import android.view.View;

class ItemPlayListener implements View.OnClickListener {
    final CallRecordAdapter adapter;

    ItemPlayListener(CallRecordAdapter owner) {
        adapter = owner;
    }

    public void onClick(View v) {
        if (adapter.selectedRecord != null) {
            // Toggle selection.
            adapter.toggleSelection(adapter.selectedRecord, false);

            // When parent set selection change callback, call it.
            if (adapter.listener != null) {
                adapter.listener.onVolumeToggled(adapter.records.indexOf(adapter.selectedRecord), false);
            }
        }
    }

}
