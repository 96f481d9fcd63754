/*
 * Stand-in for the support library's android.support.v7.widget.RecyclerView, which the served
 * support-v4 r7 lacks. A vertical scrolling list: each of the adapter's rows is created (or taken
 * back from the pool) and bound into one column; the notify calls add, rebind or remove the rows
 * they name; the visible positions are read from where the rows stand in the scrolled window,
 * and scrolling tells the OnScrollListener.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final RecycledViewPool pool = new RecycledViewPool();
    private Adapter adapter;
    private OnScrollListener scrollListener;
    private boolean rowsStale;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // Every row is laid out in the column, so a fixed size changes nothing here.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Unlike the library, where the LayoutManager places the children, this stub keeps only a back
     * reference, and rows always stack in one vertical column whatever manager is given.
     */
    public void setLayoutManager(LayoutManager layout) {
        layout.recyclerView = this;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // A null adapter throws NullPointerException here, whereas the library accepts null to
        // empty the list.
        adapter.recyclerView = this;
        rowsStale = true;
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public RecycledViewPool getRecycledViewPool() {
        return pool;
    }

    public ViewHolder findViewHolderForPosition(int position) {
        return (position >= 0 && position < holders.size()) ? holders.get(position) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (rowsStale) {
            rebuildRows();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    // The first (or last) position whose row the scrolled window shows, or -1 when none.
    int findVisiblePosition(boolean last) {
        int top = getScrollY();
        int bottom = top + getHeight();
        int found = -1;
        for (int i = 0; i < holders.size(); i++) {
            View row = holders.get(i).itemView;
            if (row.getBottom() > top && row.getTop() < bottom) {
                found = i;
                if (!last) {
                    break;
                }
            }
        }
        return found;
    }

    private void insertRow(int position) {
        int viewType = adapter.getItemViewType(position);
        ViewHolder holder = pool.take(viewType);
        if (holder == null) {
            holder = adapter.onCreateViewHolder(rows, viewType);
            holder.itemViewType = viewType;
        }
        holder.recyclerView = this;
        holders.add(position, holder);
        rows.addView(holder.itemView, position);
        adapter.onBindViewHolder(holder, position);
    }

    private void removeRow(int position) {
        ViewHolder holder = holders.remove(position);
        rows.removeView(holder.itemView);
        holder.recyclerView = null;
        pool.put(holder);
    }

    void rebuildRows() {
        rowsStale = false;
        while (!holders.isEmpty()) {
            removeRow(holders.size() - 1);
        }
        // The library creates and binds only the rows near the visible area, but this stub creates
        // and binds a row for every adapter position.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            insertRow(i);
        }
    }

    public static abstract class Adapter {
        RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * This rebuilds every row at once, whereas the library only marks the data as changed and
         * rebinds on the next layout.
         */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuildRows();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null && position >= 0 && position < recyclerView.holders.size()) {
                onBindViewHolder(recyclerView.holders.get(position), position);
            }
        }

        public final void notifyItemInserted(int position) {
            if (recyclerView != null) {
                recyclerView.insertRow(position);
            }
        }

        public final void notifyItemRemoved(int position) {
            if (recyclerView != null && position >= 0 && position < recyclerView.holders.size()) {
                recyclerView.removeRow(position);
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        RecyclerView recyclerView;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return recyclerView != null ? recyclerView.holders.indexOf(this) : -1;
        }
    }

    public static abstract class LayoutManager {
        RecyclerView recyclerView;
    }

    public static abstract class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    // Rows taken off the list wait here, by view type, to be bound again.
    public static class RecycledViewPool {
        private final SparseArray<ArrayList<ViewHolder>> scrap = new SparseArray<ArrayList<ViewHolder>>();

        ViewHolder take(int viewType) {
            ArrayList<ViewHolder> list = scrap.get(viewType);
            return (list == null || list.isEmpty()) ? null : list.remove(list.size() - 1);
        }

        /**
         * The library's pool keeps at most five holders per view type by default, but this one
         * keeps every holder it is given.
         */
        void put(ViewHolder holder) {
            ArrayList<ViewHolder> list = scrap.get(holder.itemViewType);
            if (list == null) {
                list = new ArrayList<ViewHolder>();
                scrap.put(holder.itemViewType, list);
            }
            list.add(holder);
        }

        public void clear() {
            scrap.clear();
        }
    }
}
