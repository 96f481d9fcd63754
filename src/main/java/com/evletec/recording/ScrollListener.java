/*
 * Keeps the selection toolbar's anchor in step with the list. After each scroll it passes the
 * first and last visible positions to the fragment's RecordingItemHolder, but only while something
 * is selected.
 */
package com.evletec.recording;

import android.support.v7.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {
    final RecordingListFragment owner;

    ScrollListener(RecordingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int first = owner.layoutManager.findFirstVisibleItemPosition();
        int last = owner.layoutManager.findLastVisibleItemPosition();
        if (owner.selected.size() > 0) {
            owner.selectionHandler.setAnchor(first, last);
        }
    }
}
