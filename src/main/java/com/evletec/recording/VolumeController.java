package com.evletec.recording;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * <p>
 *     녹음본 재생 볼륨 조절 컨트롤러. volume seek bar와 볼륨 키 입력으로 music stream volume을 조절한다.
 * </p>
 *
 */
public class VolumeController {

    /** volume 조절 UI view */
    View itemView;
    Context context;
    ImageView deleteButton;
    SeekBar volumeBar;
    /** max volume 설정이 켜져 있고 헤드셋 등이 연결되지 않은 경우 true */
    boolean useMaxVolume;
    int originalVolume;
    int maxVolume;
    int currentVolume;

    /**
     * check audio volume settings.
     */
    public VolumeController(View view) {

        itemView = view;
        // A clickable panel consumes taps, so they do not fall through to the views beneath it.
        itemView.setOnClickListener(new VolumeViewClickListener(this));
        context = itemView.getContext();

        deleteButton = (ImageView) itemView.findViewById(R.id.ivDelete);

        volumeBar = (SeekBar) itemView.findViewById(R.id.sbVolume);
        loadVolume();

        // Progress is set before setMax. With the default maximum of 100 a stream volume is kept,
        // and setMax clamps it if it is larger.
        volumeBar.setProgress(currentVolume);
        volumeBar.setMax(maxVolume);
        // Attached last, so the initial setProgress never reaches it.
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));


    }

    /**
     * 현재 시스템 volume과 max volume을 읽고, 설정에 따라 시작 volume을 정한다.
     */
    private void loadVolume() {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        useMaxVolume = false;
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        boolean setting = prefs.getBoolean("rec_max_vol", false);
        if(setting) {
            // Max volume is used only when neither a wired headset nor Bluetooth SCO is active.
            if(!audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothScoOn()) {   // if headset plugged in, do not set max volume
                useMaxVolume = true;
            }
        }

        // This only picks the starting value; the stream is not changed until restoreVolume or an
        // adjustment.
        if(useMaxVolume) {
            currentVolume = maxVolume;
        } else {
            currentVolume = originalVolume;
        }
    }

    /**
     * useMaxVolume이면 currentVolume을 시스템 music stream volume에 적용한다.
     */
    public void restoreVolume() {
        // Applies currentVolume, not originalVolume, and does nothing when max volume is off.
        if(useMaxVolume) {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }

    /**
     * 볼륨조절 UI가 보이면 volume을 한 단계 증가 or 감소시킨다.
     * @param increase
     * @return 볼륨조절 UI가 보이지 않으면 false
     */
    public boolean adjustVolume(boolean increase) {
        // Returns false without touching the volume when the panel is hidden. When the panel is
        // visible it returns true even at a limit.
        if(itemView.getVisibility() != View.VISIBLE)
            return false;

        AudioManager audioManager = null;
        if(increase) {  // up
            // currentVolume stays within 0..maxVolume. Flag 0 changes the stream without showing
            // the system volume UI.
            if(currentVolume < maxVolume) {
                currentVolume++;
                volumeBar.setProgress(currentVolume);
                audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
        } else {
            if(currentVolume > 0) { // down
                currentVolume--;
                volumeBar.setProgress(currentVolume);
                audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
        }

        return true;
    }

}
