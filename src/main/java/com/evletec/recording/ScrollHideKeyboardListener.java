/*
 * Hides the soft keyboard when the user starts dragging the contact list in RuleFragment's number
 * picker, so the list is not covered while it is browsed.
 */
package com.evletec.recording;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class ScrollHideKeyboardListener implements AbsListView.OnScrollListener {
    final RuleFragment fragment;

    ScrollHideKeyboardListener(RuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Only a touch drag triggers this; flings and the idle state do not. The keyboard is
        // hidden through the list's window token.
        if(scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            Context context = absListView.getContext();
            InputMethodManager inputManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(absListView.getWindowToken(), 0);
        }
    }
}
