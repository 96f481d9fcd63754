/*
 * Seeks the controller's MediaPlayer when the user drags the seek bar, treating progress as a
 * percentage of the track duration.
 */
package com.evletec.recording;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlaybackController controller;

    SeekBarListener(PlaybackController controller) {
        this.controller = controller;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int newpos;

        // When value changed with touch event.
        if (fromUser) {
            // Only user drags reach here, so progress set during playback never seeks. Example:
            // progress 25 with duration 120000 seeks to 30000. Without track info, a positive
            // duration or a player, nothing happens.
            if (controller.trackInfo != null && controller.trackInfo.duration > 0 && controller.player != null) {
                newpos = (int)((float)progress * controller.trackInfo.duration / 100.0F);

                // Seek to new playing position.
                controller.player.seekTo(newpos);
                controller.updateProgress(newpos);
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing.
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Do nothing.
    }
}
