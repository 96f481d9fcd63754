/*
 * Shows the tool bar layout when an animation ends, but only if at least one record is still
 * selected.
 */
package com.evletec.recording;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class ToolLayoutAnimationListener implements AnimationListener {
    final RecordListFragment owner;

    ToolLayoutAnimationListener(RecordListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Checked at the end rather than the start, so a selection cleared during the animation
        // leaves the bar hidden.
        if (owner.selectedRecords.size() > 0) {
            View layoutTool = owner.rootView.findViewById(R.id.layoutTool);
            layoutTool.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
