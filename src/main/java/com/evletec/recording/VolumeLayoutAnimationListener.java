/*
 * Shows the volume layout when an animation ends, but only if the record adapter reports playback.
 */
package com.evletec.recording;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class VolumeLayoutAnimationListener implements AnimationListener {
    final RecordListFragment owner;

    VolumeLayoutAnimationListener(RecordListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Checked when the animation finishes, so stopping playback meanwhile keeps the layout
        // hidden.
        if (owner.recordAdapter.isPlaying()) {
            View layoutVolume = owner.rootView.findViewById(R.id.layoutVolum);
            layoutVolume.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
