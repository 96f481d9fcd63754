/*
 * Runnable that calls PlaybackController.startProgressUpdates each time it runs.
 */
package com.evletec.recording;

class PlaybackRunnable implements Runnable {
    final PlaybackController controller;

    PlaybackRunnable(PlaybackController controller) {
        this.controller = controller;
    }

    public void run() {
        controller.startProgressUpdates();
    }
}
