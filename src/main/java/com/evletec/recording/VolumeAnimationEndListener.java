/*
 * Attached when the selection toolbar slides out. At the animation's end it shows the volume bar
 * again if the adapter is still playing, so a bar that was displaced by the toolbar returns.
 */
package com.evletec.recording;

import android.view.View;
import android.view.animation.Animation;

class VolumeAnimationEndListener implements Animation.AnimationListener
{
    final RecordingListFragment owner;

    VolumeAnimationEndListener(RecordingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.adapter.isPlaying()) {
            View view = owner.rootView.findViewById(R.id.layoutVolum);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
