/*
 * Lists the call recordings for one chosen contact number and handles selecting, locking, sharing,
 * deleting and playing them. A search dialog opens when the view is created, and the chosen
 * Contact goes to setSearchNumber, which loads recordList and binds it to CallRecordAdapter.
 * Adapter callbacks keep selectedRecords in step and slide in two bars, the action toolbar and the
 * volume bar. Only one bar is visible at a time, placed above or below the tapped row. The host
 * activity holds this fragment as searchFragment from onActivityCreated until onDestroy.
 */
package com.evletec.recording;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class RecordListFragment extends Fragment implements RecordingListListener, RecordingStateListener {
    View rootView;
    private Context context;
    private CallRecordList recordList;            // sub record list for 1 number
    private ContactLoader numberRepo;
    /**
     * Set by positionBar and read by animateBar, so a bar placed at the top slides down and a bar
     * placed at the bottom slides up.
     */
    private boolean showAbove = false;

    private RecordingItemHolder toolbarController = null;
    private VolumeController volumeController = null;
    /**
     * Holds CallRecord objects and is only ever cleared, never reassigned, because the same list
     * object is handed to RecordingItemHolder in onResume.
     */
    ArrayList selectedRecords = new ArrayList();
    private Contact searchNumber = null;
    CallRecordAdapter recordAdapter = null;
    private RecyclerView recyclerView = null;
    /**
     * Pixels per dp, used to turn the 50 dp bar height into pixels.
     */
    private float density;
    /**
     * When true, the next onResume reloads the records through refresh, which resets this flag.
     */
    public boolean needsRefresh = false;

    /**
     * Kept so NumberSelectItemListener can dismiss the dialog after a pick.
     */
    AlertDialog searchDialog = null;

    /**
     * Showing one bar first hides the other bar at once, with no animation. The slide-in only runs
     * when the bar is GONE. Hiding only runs when the bar is VISIBLE, and only the hide animation
     * gets the listener.
     */
    private void animateBar(int barId, View barView, boolean toVisible, Animation.AnimationListener listener) {
       if (toVisible) {
            View hidingView = null;
            if(barId == R.id.layoutVolum) {
                hidingView = rootView.findViewById(R.id.layoutTool);
            }else{
                hidingView = rootView.findViewById(R.id.layoutVolum);
            }

            if(hidingView.getVisibility() == View.VISIBLE) hidingView.setVisibility(View.GONE);
            if (barView.getVisibility() == View.GONE) {
                Animation aniSlide;
                if(showAbove) {
                    aniSlide = AnimationUtils.loadAnimation(barView.getContext(), R.anim.slide_top_down);
                }else {
                    aniSlide = AnimationUtils.loadAnimation(barView.getContext(), R.anim.slide_bottom_up);
                }
                barView.startAnimation(aniSlide);
                barView.setVisibility(View.VISIBLE);
            }
       }else if (barView.getVisibility() == View.VISIBLE) {
            Animation aniSlide;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)barView.getLayoutParams();
            // The hide direction comes from the bar's current top rule, not from showAbove, so it
            // matches wherever positionBar last put that bar.
            if(params.getRules()[RelativeLayout.ALIGN_PARENT_TOP] == RelativeLayout.TRUE) {
                aniSlide = AnimationUtils.loadAnimation(barView.getContext(), R.anim.slide_top_up);
            }else {
                aniSlide = AnimationUtils.loadAnimation(barView.getContext(), R.anim.slide_bottom_down);
            }
            aniSlide.setAnimationListener(listener);

            barView.startAnimation(aniSlide);
            // Visibility turns GONE right away and the animation plays over it, so later checks
            // already see the bar as hidden.
            barView.setVisibility(View.GONE);
        }
    }

    /**
     * The bar goes to the top when the row's bottom plus the bar height would pass the list's
     * bottom. Example: with density 2 the bar is 100 px, so a row bottom of 950 in a list ending
     * at 1000 gives 1050 and the bar goes to the top. A row bottom of 900 gives exactly 1000,
     * which is not greater, so the bar stays at the bottom.
     */
    private void positionBar(View barView, int pos) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)barView.getLayoutParams();
        float toolbarSize = 50 * density;

        // pos must be a row that has a view holder on screen, or the lookup returns null.
        boolean showOverBottomBar = (recyclerView.findViewHolderForPosition(pos).itemView.getBottom() + (int)toolbarSize) > recyclerView.getBottom();
        if(showOverBottomBar) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            showAbove = true;
        }else{
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            showAbove = false;
        }
    }

    /**
     * pos is only used when showing, so callers that hide the bar pass 0.
     */
    private void toggleToolbar(boolean toVisible, int pos) {
        View toolbar = rootView.findViewById(R.id.layoutTool);
        if (toVisible) {
            positionBar(toolbar, pos);
        }
        animateBar(R.id.layoutTool, toolbar, toVisible, toVisible ? null : new VolumeLayoutAnimationListener(this));
    }

    public void stopPlayer() {
        recordAdapter.stopCurrentPlayback();
    }

    /**
     * Rebinds each selected row so its checked look is redrawn, empties the selection and hides
     * the toolbar.
     */
    @Override
    public void onSelectionCleared() {
        // remove all selected
        int nPos;
        CallRecord record;
        for(int i = 0;i < selectedRecords.size();i++) {
            record = (CallRecord)selectedRecords.get(i);
            // Rows in state 1 are not rebound here.
            if(record.state != 1) {
                nPos = recordList.indexOf(record);
                recordAdapter.notifyItemChanged(nPos);
            }
        }
        selectedRecords.clear();

        toggleToolbar(false, 0);
    }

    /**
     * Builds a dialog listing every contact from numberRepo, with a text box that filters it and a
     * tap that picks a number. The dialog is stored in searchDialog.
     */
    public void showSearchDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mAddNumberView = inflater.inflate(R.layout.dialog_number_select, null);

        String mTitle;
        mTitle = context.getString(R.string.search_number);
        ContactList mResults = numberRepo.getAllContacts();

        ListView lvNumberList = (ListView)mAddNumberView.findViewById(R.id.lvNumberList);
        // The adapter starts with an empty list, and the contacts are then supplied through
        // setItems.
        NumberSelectAdapter mAdapter = new NumberSelectAdapter(context, R.layout.item_number_select, new ContactList());
        mAdapter.setItems(mResults);
        lvNumberList.setAdapter(mAdapter);

        // Set item click listener
        lvNumberList.setOnItemClickListener(new NumberSelectItemListener(this, mAdapter));

        // Set scroll listener to hide keyboard if listview is scrolled
        lvNumberList.setOnScrollListener(new KeyboardHidingScrollListener(this));

        // Set search text watcher
        EditText etNumber = (EditText)mAddNumberView.findViewById(R.id.etNumber);
        etNumber.addTextChangedListener(new QueryTextWatcher(this, mAdapter));

        searchDialog = new AlertDialog.Builder(context)
                .setTitle(mTitle)
                .setView(mAddNumberView)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        context = rootView.getContext();

        recyclerView = (RecyclerView)rootView.findViewById(R.id.rvRec);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recordAdapter = new CallRecordAdapter(this, (LinearLayoutManager)layoutManager);
        recyclerView.setAdapter(recordAdapter);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;

        // The placeholder contact holds empty name and number until a real pick replaces it.
        numberRepo = new ContactLoader(context, false);
        searchNumber = new Contact(-1, "", "");

        // The search dialog opens every time the view is created, so a number is chosen before any
        // list shows.
        showSearchDialog();

        return rootView;
    }

    /**
     * volumeController is created in onResume, so this must not run before the first resume.
     * restoreVolume runs before the bar slides in.
     */
    @Override
    public void onVolumeToggled(int pos, boolean toVisible) {
        View volumeLayout = rootView.findViewById(R.id.layoutVolum);
        if(toVisible) {
            positionBar(volumeLayout, pos);
            volumeController.restoreVolume();
        }

        animateBar(R.id.layoutVolum, volumeLayout, toVisible, toVisible ? null : new ToolLayoutAnimationListener(this));
    }

    /**
     * The adapter's player is stopped and the volume bar is hidden before the records are
     * replaced. A new CallRecordManager loads the records each call, and the selection is cleared
     * while the toolbar's visibility is left as it is.
     */
    public void setSearchNumber(Contact number, boolean bNotifyNoResult) {
        searchNumber = number;

        // Stop playing if it's playing
        if(recordAdapter.isPlaying()) {
            recordAdapter.stopCurrentPlayback();
            rootView.findViewById(R.id.layoutVolum).setVisibility(View.GONE);
        }

        // Recording Manager
        CallRecordManager recordManager = new CallRecordManager(context);
        recordList = recordManager.getRecordsByNumber(searchNumber.number);

        // A null or empty result only produces the toast when asked; refresh passes false, so
        // reloads stay silent.
        if(bNotifyNoResult && (recordList == null || recordList.size() <= 0)) {
            String sText = context.getResources().getString(R.string.search_fail);
            Toast.makeText(context, sText, Toast.LENGTH_LONG).show();
        }

        recordAdapter.setData(searchNumber, recordList, context);
        selectedRecords.clear();
    }

    /**
     * Reads record.selected, so the caller must set it before calling. The toolbar shows for the
     * first selection, or again when it was hidden while items stayed selected. It hides when the
     * last selection goes, for example when size goes from 1 to 0. toolbarController comes from
     * onResume.
     */
    @Override
    public void onItemChecked(CallRecord record) {
        int nOldSize = selectedRecords.size();
        int position = recordList.indexOf(record);

        if(record.selected) {
            selectedRecords.add(record);
        }else {
            selectedRecords.remove(record);
        }

        if(selectedRecords.size() > 0) {
            View toolbar = rootView.findViewById(R.id.layoutTool);

            if(nOldSize == 0 || (nOldSize > 0 && toolbar.getVisibility() == View.GONE)) {
                toggleToolbar(true, position);
            }
        }else if(nOldSize > 0 && selectedRecords.size() <= 0){
            toggleToolbar(false, position);
        }

        toolbarController.refreshForItem(record);
    }

    @Override
    public void onItemUnchecked(CallRecord record) {
        toolbarController.refreshLockIcon(record);
    }

    /**
     * The selection is always cleared and the toolbar hidden; list pruning only happens when
     * deleted is true. A row not in state 2 is dropped when its file is gone, and playback stops
     * first if that row is in state 1. A state-2 row that follows another state-2 row removes the
     * earlier one. Trace [S, A, S, B], where S is state 2 and A's file is missing: A goes at i=1
     * and i steps back to 0. At i=1 the two S rows are adjacent, so index 0 goes and i steps back
     * to 0. B stays, leaving [S, B].
     */
    @Override
    public void onRecordsDeleted(boolean deleted) {
        selectedRecords.clear();
        if(deleted) {
            // Remove deleted files from list
            CallRecord cr;
            int i;
            for(i = 0;i < recordList.size();i++) {
                cr = recordList.get(i);
                if(cr.state != 2) {
                    File file = new File(cr.filePath);
                    if(!file.exists()) {
                        if(cr.state == 1)
                            recordAdapter.stopCurrentPlayback();

                        recordList.remove(i);
                        recordAdapter.notifyItemRemoved(i);
                        // Stepping i back makes the loop recheck the row that shifted into this
                        // index.
                        i--;
                    }
                }else if(i > 0){
                    CallRecord prevRecord = recordList.get(i - 1);
                    if(prevRecord.state == 2) {
                        recordList.remove(i - 1);
                        recordAdapter.notifyItemRemoved(i - 1);
                        i--;
                    }
                }
            }

            // A state-2 row left at the end has no rows after it, so it is removed.
            if(recordList.size() > 0) {
                CallRecord lastRecord = recordList.get(recordList.size() - 1);
                if(lastRecord.state == 2) {
                    i = recordList.size() - 1;
                    recordList.remove(i);
                    recordAdapter.notifyItemRemoved(i);
                }
            }
        }

        // Clearing the recycled views keeps old holders from being reused for rows that shifted.
        recyclerView.getRecycledViewPool().clear();
        toggleToolbar(false, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be MainActivity, or this cast throws.
        MainActivity act = (MainActivity)getActivity();
        act.searchFragment = this;
    }

    /**
     * After a lock change, hides the toolbar, rebinds every selected row not in state 1 and
     * empties the selection. Unlike onShared, it leaves each record's selected flag as it is.
     */
    @Override
    public void onLockChanged(boolean changed) {
        if(changed) {
            toggleToolbar(false, 0);

            int nPos;
            CallRecord record;
            for(Object cr: selectedRecords) {
                record = (CallRecord)cr;
                nPos = recordList.indexOf(record);
                if(record.state != 1) {
                    recordAdapter.notifyItemChanged(nPos);
                }
            }
            selectedRecords.clear();
        }
    }

    /**
     * Same as onLockChanged, but it also sets selected to false on each record before the rebind,
     * so the rows redraw unchecked.
     */
    @Override
    public void onShared(boolean shared) {
        if(shared) {
            toggleToolbar(false, 0);

            int nPos;
            CallRecord record;
            for(Object cr: selectedRecords) {
                record = (CallRecord)cr;
                nPos = recordList.indexOf(record);
                record.selected = false;
                if(record.state != 1) {
                    recordAdapter.notifyItemChanged(nPos);
                }
            }
            selectedRecords.clear();
        }
    }

    // Reload the searched number's records from storage and rebind, clearing playback, selection and toolbar.
    public void refresh() {
        setSearchNumber(searchNumber, false);
        // setSearchNumber clears the selection but does not touch the toolbar, so it is hidden
        // here.
        rootView.findViewById(R.id.layoutTool).setVisibility(View.GONE);

        needsRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        View toolbar = rootView.findViewById(R.id.layoutTool);
        View volumeBar = rootView.findViewById(R.id.layoutVolum);

        // onCreateView sets a placeholder number, so in practice this depends on needsRefresh
        // unless searchNumber was set to null.
        if(searchNumber == null || needsRefresh) {
            refresh();
        }

        // Rebuilt on every resume so it gets the recordList reference held at that moment.
        toolbarController = new RecordingItemHolder(toolbar, recordList, selectedRecords, this);
        // Created once and kept across resumes.
        if(volumeController == null) {
            volumeController = new VolumeController(volumeBar);
        }

        // The volume bar's visibility is matched to whether the adapter is still playing after a
        // pause.
        if(recordAdapter.isPlaying()) {
            volumeBar.setVisibility(View.VISIBLE);
        }else {
            volumeBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops the activity's reference before stopping playback; getActivity must still return
        // the MainActivity here.
        MainActivity act = (MainActivity)getActivity();
        act.searchFragment = null;
        recordAdapter.stopCurrentPlayback();
        super.onDestroy();
    }
}
