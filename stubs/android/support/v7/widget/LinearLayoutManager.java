/*
 * Stand-in for the support library's android.support.v7.widget.LinearLayoutManager, which the
 * served support-v4 r7 lacks: the vertical layout of the RecyclerView stand-in, asked for the
 * positions that the window shows.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView != null ? recyclerView.findVisiblePosition(false) : -1;
    }

    public int findLastVisibleItemPosition() {
        return recyclerView != null ? recyclerView.findVisiblePosition(true) : -1;
    }
}
