/*
 * Attached when the volume bar slides out. When that animation ends it shows the selection toolbar
 * again if any item is still selected, so a toolbar that was displaced by the volume bar comes
 * back.
 */
package com.evletec.recording;

import android.view.View;
import android.view.animation.Animation;

class ToolAnimationEndListener implements Animation.AnimationListener
{
    final RecordingListFragment owner;

    ToolAnimationEndListener(RecordingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (owner.selected.size() > 0) {
            View toolbar = owner.rootView.findViewById(R.id.layoutTool);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
