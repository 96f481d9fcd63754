/*
 * Clears the adapter's playing item: it resets that record's state to 0, rebinds its row and tells
 * the listener to hide the volume bar at that row.
 */
package com.evletec.recording;

class DeselectRunnable implements Runnable {
    final CallLogAdapter adapter;

    DeselectRunnable(CallLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.playingItem != null) {
            adapter.playingItem.state = 0;
            // The index must be taken before playingItem is nulled, because indexOf needs the
            // item; the saved selectedPosition is used again for the listener call.
            adapter.selectedPosition = adapter.logs.indexOf(adapter.playingItem);
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.playingItem = null;
            if (adapter.listener != null)
                adapter.listener.onVolumeToggled(adapter.selectedPosition, false);
        }
    }
}
