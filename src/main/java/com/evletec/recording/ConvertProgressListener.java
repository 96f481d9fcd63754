/*
 * Progress callback for AudioFileReader.read that returns true for every report and ignores the
 * percentage.
 */
package com.evletec.recording;

import com.audio.reader.ReadProgressListener;

class ConvertProgressListener implements ReadProgressListener {
    final ConvertThread owner;

    ConvertProgressListener(ConvertThread owner) {
        this.owner = owner;
    }

    @Override
    public boolean onProgress(double percentage) {
        return true;
    }

}
