package com.evletec.recording;

// 재생 상태 콜백 함수 선언
public interface PlaybackListener {
    /**
     * Implemented by CallLogAdapter: stopPlaying resets at once, stopPlayingDelayed after one
     * second.
     */
    void stopPlayingDelayed();
    void stopPlaying();
}
