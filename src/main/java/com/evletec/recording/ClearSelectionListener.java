/*
 * On click, if the adapter has a playingItem, it calls setPlayingItem on that item with false.
 * When a listener is set, it then reports the volume bar as hidden at that item's index in logs.
 */
package com.evletec.recording;

import android.view.View;

class ClearSelectionListener implements View.OnClickListener {
    final CallLogAdapter adapter;

    ClearSelectionListener(CallLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.playingItem != null) {
            adapter.setPlayingItem(adapter.playingItem, false);
            if (adapter.listener != null)
                adapter.listener.onVolumeToggled(adapter.logs.indexOf(adapter.playingItem), false);
        }
    }
}
