/*
 * Forwards MediaPlayer completion events to PlaybackController.onCompletion, so the controller
 * handles the end of the track.
 */
package com.evletec.recording;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlaybackController controller;

    PlaybackCompletionListener(PlaybackController controller) {
        this.controller = controller;
    }

    public void onCompletion(MediaPlayer mp) {
        controller.onCompletion(mp);
    }
}
