/*
 * Play and pause toggle for the playback panel's play icon, acting on the controller's
 * MediaPlayer; it does nothing before a player exists.
 */
package com.evletec.recording;

import android.view.View;
import android.widget.ImageView;

class PlayButtonListener implements View.OnClickListener {
    final PlaybackController controller;

    PlayButtonListener(PlaybackController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        if (controller.player != null) {
            ImageView playicon = (ImageView) v;
            if (controller.player.isPlaying()) {

                // Show play icon and pause.
                playicon.setImageResource(R.drawable.play);
                controller.pause(false);
            }
            else {

                // Resume playback.
                controller.play();
                // Progress updates are restarted alongside playback, since pausing goes through
                // controller.pause instead.
                controller.startProgressUpdates();
            }
        }
    }
}
