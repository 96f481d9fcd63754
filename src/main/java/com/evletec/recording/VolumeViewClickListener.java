package com.evletec.recording;

import android.view.View;

/**
 * 볼륨조절 UI를 위한 onClick listener
 */
class VolumeViewClickListener implements View.OnClickListener {
    /** outer class instance */
    final VolumeController controller;

    /**
     * @param volumecontroller
     */
    VolumeViewClickListener(VolumeController volumecontroller) {
        controller = volumecontroller;
    }

    /**
     * 아무 처리도 하지 않고 click 이벤트를 삼킨다.
     * @param v
     */
    @Override
    public void onClick(View v) {
    }
}
