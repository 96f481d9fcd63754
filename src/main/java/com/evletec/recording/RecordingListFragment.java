/*
 * Lists call recordings in a RecyclerView through CallLogAdapter and manages two panels over it: a
 * toolbar (layoutTool) while items are selected and a volume bar (layoutVolum) during playback.
 * Showing one panel hides the other. Data comes from CallRecordManager in refresh, which onResume
 * triggers when nothing is loaded yet or refreshNeeded is set. Checked items collect in selected,
 * and the RecordingStateListener callbacks empty it and hide the toolbar after clear, delete, lock
 * and share actions. The fragment registers itself as MainActivity.listFragment so the activity
 * can forward volume keys, and removes itself in onDestroy.
 */
package com.evletec.recording;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

public class RecordingListFragment extends Fragment implements RecordingListListener, RecordingStateListener {
    //----------------------------------
    // Recording Controller
    //----------------------------------
    View rootView = null;
    /**
     * True when alignToolbar last pinned a panel to the top of the list. animateView picks the
     * slide-in direction from it.
     */
    private boolean toolbarAbove = false;

    /**
     * Rebuilt in every onResume, so it sees the current recordings list and selection.
     */
    RecordingItemHolder selectionHandler = null;
    private VolumeController volumeController = null;

    //----------------------------------
    private CallRecordList recordings = null;
    /**
     * Records currently checked, in the order they were checked. It is a raw list of CallRecord.
     */
    ArrayList selected = new ArrayList();

    CallLogAdapter adapter = null;
    private RecyclerView recyclerView = null;
    LinearLayoutManager layoutManager;

    /**
     * Display density, read in onCreateView and used to scale the 50dp margin in alignToolbar.
     */
    private float density;

    private boolean reloadPending = false;

    // Refresh Flag
    public boolean refreshNeeded = false;

    /**
     * Slides a panel in or out. Showing one panel hides the other at once, without animation. The
     * slide-in direction follows toolbarAbove, while the slide-out direction is read from the
     * view's own ALIGN_PARENT_TOP rule so it matches where alignToolbar placed it. Visibility
     * changes right after the animation starts, and listener, if given, runs when the slide-out
     * ends. A panel already in the requested state is left alone.
     */
    private void animateView(int viewId, View view, final boolean on, Animation.AnimationListener listener) {
        if (on) {
            if (viewId == R.id.layoutVolum) {
                View tool = rootView.findViewById(R.id.layoutTool);
                if (tool.getVisibility() == View.VISIBLE)
                    tool.setVisibility(View.GONE);
            } else {
                View volume = rootView.findViewById(R.id.layoutVolum);
                if (volume.getVisibility() == View.VISIBLE)
                    volume.setVisibility(View.GONE);
            }

            if (view.getVisibility() == View.GONE) {
                Animation slide_in_anim;
                if (toolbarAbove)
                    slide_in_anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_top_down);
                else
                    slide_in_anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_bottom_up);

                view.startAnimation(slide_in_anim);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                Animation slide_out_anim;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                int[] rules = params.getRules();

                if (rules[RelativeLayout.ALIGN_PARENT_TOP] == RelativeLayout.TRUE)
                    slide_out_anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_top_up);
                else
                    slide_out_anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_bottom_down);

                if (listener != null) {
                    slide_out_anim.setAnimationListener(listener);
                }

                view.startAnimation(slide_out_anim);
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pins a panel to the top of the list when the item's bottom plus 50dp would pass the list's
     * bottom, and to the bottom otherwise. Example: at density 2.0 an item ending at 900px needs
     * 1000px, so a list ending at 960px gets the panel at the top. pos must have a bound view
     * holder, because the holder is used directly.
     */
    private void alignToolbar(View toolbar, int pos) {
        int item_bottom = recyclerView.findViewHolderForPosition(pos).itemView.getBottom() + (int) (50 * density);
        int list_bottom = recyclerView.getBottom();

        boolean aboveTop = (item_bottom > list_bottom);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();

        if (aboveTop) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            // A rule value of 0 clears the opposite anchor, so only one edge rule stays active.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            toolbarAbove = true;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            toolbarAbove = false;
        }
    }

    /**
     * Shows or hides the selection toolbar. Alignment happens before the slide-in so the direction
     * matches. The visible range goes to the holder as its anchor only when something is selected.
     * Hiding attaches VolumeAnimationEndListener, so the volume bar reappears after the toolbar
     * slides away if playback is still running.
     */
    private void toggleToolbar(boolean on, int pos) {
        View view = rootView.findViewById(R.id.layoutTool);
        if (on) {
            alignToolbar(view, pos);
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();

            if (selected.size() > 0) {
                selectionHandler.setAnchor(first, last);
            }
        }

        Animation.AnimationListener listener;
        if (on)
            listener = null;
        else
            listener = new VolumeAnimationEndListener(this);

        animateView(R.id.layoutTool, view, on, listener);
    }

    public void hideVolumeLayout() {
        // Stops playback in the adapter and hides the volume bar at once, without animation.
        adapter.clearPlaying();
        View view = rootView.findViewById(R.id.layoutVolum);
        view.setVisibility(View.GONE);
    }

    /*
     * Implements RecordingStateListener
     * */
    @Override
    public void onSelectionCleared() {
        // Rebinds each selected row. Items in state 1 are skipped; state 1 is the state for which
        // onRecordsDeleted calls clearPlaying. Afterwards the selection is emptied and the toolbar
        // hidden.
        for (int i = 0; i < selected.size(); i++) {
            CallRecord cr = (CallRecord) selected.get(i);
            if (cr.state != 1) {
                int pos = recordings.indexOf(cr);
                adapter.notifyItemChanged(pos);
            }
        }

        selected.clear();
        toggleToolbar(false, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        Context context = rootView.getContext();

        //LIST
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rvRec);
        // Content changes do not resize the RecyclerView itself, so adapter updates skip a full
        // relayout.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CallLogAdapter(this, layoutManager);
        recyclerView.setAdapter(adapter);

        // The scroll listener keeps the selection anchor on the visible rows.
        ScrollListener scrollListener = new ScrollListener(this);
        recyclerView.setOnScrollListener(scrollListener);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        density = metrics.density;

        // A null list makes the next onResume call refresh, including after the view is recreated.
        recordings = null;

        return rootView;
    }

    // Implements RecordingListListener
    @Override
    public void onVolumeToggled(int itemIndex, boolean value) {
        // Shows the volume bar next to the row at itemIndex, calling
        // volumeController.restoreVolume first, or slides the bar out. Hiding attaches
        // ToolAnimationEndListener, so a selection that is still active gets its toolbar back.
        View layout = rootView.findViewById(R.id.layoutVolum);

        if (value) {
            alignToolbar(layout, itemIndex);
            volumeController.restoreVolume();

        }

        Animation.AnimationListener listener;
        if (value)
            listener = null;
        else
            listener = new ToolAnimationEndListener(this);

        animateView(R.id.layoutVolum, layout, value, listener);
    }

    @Override
    public void onItemChecked(CallRecord item) {
        // anchorPos is the selection size before this change. The toolbar slides in for the first
        // selected item, or when items stay selected but the toolbar was hidden, for example by
        // the volume bar. It slides out when the last item is unchecked. Example: going from 0 to
        // 1 shows it, 2 to 1 leaves it, and 1 to 0 hides it.
        int anchorPos = selected.size();
        int curPos = recordings.indexOf(item);

        // The caller sets item.selected before this call; the flag decides whether the item is
        // added or removed.
        if (item.selected == true) {
            selected.add(item);
        } else {
            selected.remove(item);
        }

        if (selected.size() > 0) {
            View toolbar = rootView.findViewById(R.id.layoutTool);
            if (anchorPos == 0 || (anchorPos > 0 && toolbar.getVisibility() == View.GONE))
                toggleToolbar(true, curPos);
        } else if (anchorPos > 0 && (selected.size() <= 0)) {
            toggleToolbar(false, curPos);
        }
        selectionHandler.refreshForItem(item);
    }

    // Implements RecordingListListener
    @Override
    public void onItemUnchecked(CallRecord item) {
        // Only refreshes the item's lock icon; the selection list is not touched.
        selectionHandler.refreshLockIcon(item);
    }

    // Implements RecordingStateListener
    @Override
    public void onRecordsDeleted(boolean deleted) {
        // The selection is always emptied, and the toolbar is hidden at the end, whether or not
        // anything was deleted.
        selected.clear();

        if (deleted) {
            // Remove items whose files no longer exist and repeated type-2 entries
            for (int i = 0; i < recordings.size(); i++) {
                CallRecord cr = recordings.get(i);
                if (cr.state == 2) {
                    if (i > 0) {
                        CallRecord previous = recordings.get(i - 1);

                        if (previous.state == 2) {
                            recordings.remove(i - 1);
                            adapter.notifyItemRemoved(i - 1);
                            i--;
                        }
                    }
                } else if (!new File(cr.filePath).exists()) {
                    // Remove the invalid item
                    if (cr.state == 1)
                        adapter.clearPlaying();

                    recordings.remove(i);
                    adapter.notifyItemRemoved(i);
                    i--;
                }
            }

            // A state-2 entry left at the end has nothing after it, so it is removed as well.
            if (recordings.size() > 0) {
                int lastPos = recordings.size() - 1;
                CallRecord cr = recordings.get(lastPos);
                if (cr.state == 2) {
                    recordings.remove(lastPos);
                    adapter.notifyItemRemoved(lastPos);
                }
            }
        }

        // Cleanup Resources
        recyclerView.getRecycledViewPool().clear();

        // Need to hide toolbar
        toggleToolbar(false, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set Current List
        MainActivity activity = (MainActivity)this.getActivity();
        // MainActivity.onKeyDown forwards volume keys only while this reference is set.
        activity.listFragment = this;
    }

    // Implements RecordingStateListener
    @Override
    public void onLockChanged(final boolean changed) {
        // After a lock change the toolbar hides and every selected row not in state 1 is rebound.
        // The items' selected flags are left as they are.
        if (changed) {
            // Remove Selections
            toggleToolbar(false, 0);

            for(CallRecord cr : (ArrayList<CallRecord>)selected) {
                int pos = recordings.indexOf(cr);
                if (cr.state != 1)
                    adapter.notifyItemChanged(pos);
            }

            selected.clear();
        }
    }

    // Implements RecordingStateListener
    @Override
    public void onShared(boolean shared) {
        // Works like onLockChanged, except that each item's selected flag is also cleared before
        // its row is rebound.
        if (shared) {
            // Remove Selections
            toggleToolbar(false, 0);

            for (CallRecord cr : (ArrayList<CallRecord>)selected) {
                int pos = recordings.indexOf(cr);
                cr.selected = false;
                if (cr.state != 1)
                    adapter.notifyItemChanged(pos);
            }

            selected.clear();
        }
    }

    public boolean adjustVolume(boolean up) {
        // MainActivity returns this result from onKeyDown, so true consumes the key.
        return volumeController.adjustVolume(up);
    }

    // Reload the records from storage and rebind, clearing playback, selection and toolbar.
    public void refresh() {
        Context context = rootView.getContext();
        CallRecordManager crm = new CallRecordManager(context);

        View toolbar = rootView.findViewById(R.id.layoutTool);

        // Playback is cleared before the new list reaches the adapter.
        if (adapter.isPlaying()) {
            adapter.clearPlaying();
        }

        // This list replaces the previous one, so selectionHandler has to be rebuilt afterwards,
        // as onResume does.
        recordings = crm.getRecordsByDay();

        adapter.setup(recordings, context);

        selected.clear();
        // The toolbar is hidden directly, with no slide animation.
        toolbar.setVisibility(View.GONE);

        refreshNeeded = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        View toolbar = rootView.findViewById(R.id.layoutTool);
        View volumeBar = rootView.findViewById(R.id.layoutVolum);

        // Reloads on the first resume after the view is created, or when refreshNeeded was set.
        if (recordings == null || refreshNeeded) {
            refresh();
        }

        // Built after any refresh, so it holds the current recordings list and the shared
        // selection list.
        selectionHandler =
                new RecordingItemHolder(toolbar, recordings, selected, this);

        // Created on the first resume only.
        if (volumeController == null) {
            volumeController = new VolumeController(volumeBar);
        }

        // The volume bar's visibility is restored from the adapter's playback state, without
        // animation.
        if (adapter.isPlaying()) {
            volumeBar.setVisibility(View.VISIBLE);
        } else {
            volumeBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clearing MainActivity's reference stops key forwarding to this fragment. Playback is
        // then stopped before the superclass call.
        MainActivity activity = (MainActivity)this.getActivity();
        activity.listFragment = null;

        adapter.clearPlaying();

        super.onDestroy();
    }
}
