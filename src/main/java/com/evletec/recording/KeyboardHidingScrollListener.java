/*
 * Hides the soft keyboard when the user starts dragging the record list, so the list is not
 * covered while scrolling through search results.
 */
package com.evletec.recording;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class KeyboardHidingScrollListener implements AbsListView.OnScrollListener {
    final RecordListFragment owner;

    KeyboardHidingScrollListener(RecordListFragment fragment) {
        owner = fragment;
    }

    // AbsListView.OnScrollListener
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a touch-driven scroll triggers this; fling and idle states leave the keyboard
        // alone.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            InputMethodManager inputManager = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
            inputManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0
            );
        }
    }

    // AbsListView.OnScrollListener
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
