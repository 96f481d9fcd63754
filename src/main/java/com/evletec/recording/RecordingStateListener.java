package com.evletec.recording;

public interface RecordingStateListener {

    void setPlaying(boolean bPlaying);
    void setLocked(boolean bLocked);
    void onPlaybackEnded();
    void setEnabled(boolean bEnabled);

}
