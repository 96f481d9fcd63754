package com.evletec.recording;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * 볼륨조절 bar에 대한 onSeekBarChangeListener
 */
class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    /** outer class instance */
    final VolumeController controller;

    /**
     * @param volumecontroller
     */
    VolumeSeekListener(VolumeController volumecontroller) {
        controller = volumecontroller;
    }

    /**
     * 볼륨을 바뀐 값으로 적용한다.
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // 실제로 바뀌었을 때만 처리한다.
        if(fromUser==true && progress != controller.currentVolume ) {
            // fromUser skips the programmatic setProgress calls from the controller. The equality
            // check avoids re-applying the same level. Progress is bounded by the bar's
            // 0..maxVolume.
            controller.currentVolume = progress;
            AudioManager audioManager = (AudioManager)controller.context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, controller.currentVolume, 0);
        }
    }

    /**
     * Nothing happens per touch; the volume is applied continuously in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // ignore
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // ignore
    }
}
