/*
 * Adapter for a RecyclerView of call recordings in which each row is picked by record.state: a day
 * header (2), a normal entry (0) or an expanded playback panel (1). toggleSelection switches a
 * record between 0 and 1 and stores its index in selectedPosition or lastPosition. The next
 * onBindViewHolder for that row then runs a flip animation instead of just switching visibility.
 * selectedRecord tracks the record opened for playback, and a PlaybackController created in
 * setData drives it. The controller's stop callbacks reset that row and report onVolumeToggled to
 * the RecordingListListener. setData must run before any binding, because the bind methods read
 * language, maxDuration and controller.
 */
package com.evletec.recording;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Locale;

public class CallRecordAdapter extends RecyclerView.Adapter implements PlaybackListener {

    /**
     * Contact whose recordings are listed; a non-empty name replaces the number on callType 0
     * rows.
     */
    private Contact contact = null;
    /**
     * Record currently in state 1; package-visible because ItemPlayListener and
     * ResetPlaybackRunnable read and clear it.
     */
    CallRecord selectedRecord = null;

    private Bitmap contactPhoto = null;
    CallRecordList records = null;
    RecordingListListener listener = null;

    /**
     * Pending-animation position; -1 means none, and onBindViewHolder resets it to -1 after one
     * use, as it does selectedPosition.
     */
    int lastPosition = -1;
    private int selectedPosition = -1;
    /**
     * Read from the rec_call_during preference (0 when unset) and passed to
     * FileUtils.getExpiryDelay.
     */
    int maxDuration;
    /**
     * Device language code; "ko" picks the _kr variants of the call type icons.
     */
    private String language;
    private LinearLayoutManager layoutManager = null;
    private PlaybackController controller = null;

    public CallRecordAdapter(RecordingListListener listener, LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    /**
     * Binding runs before the animation so the face being revealed already shows this record:
     * state 1 flips from itemLayout to playLayout, any other state flips back.
     */
    private void animateItem(ItemViewHolder holder,CallRecord record) {
        int recordState = record.state;
        View itemLayout = holder.itemView.findViewById(R.id.itemLayout);
        View playLayout = holder.itemView.findViewById(R.id.playLayout);
        FlipAnimation anim = null;

        // Change view visibility.
        if (recordState == 1) {
            bindPlayingItem(holder, record);
            anim = new FlipAnimation(itemLayout, playLayout);
        }
        else {
            bindItem(holder, record);
            anim = new FlipAnimation(playLayout, itemLayout);
        }

        // Start animation
        holder.itemView.startAnimation(anim);
    }

    /**
     * Null records and day headers are ignored. The state change always applies, but the row is
     * redrawn only when visible; an off-screen row just shows its new state, without animation,
     * when it is next bound.
     */
    void toggleSelection(CallRecord record, boolean bSelected) {
        int idx = 0;
        if ((record != null) && (record.state != 2)) {

            // Get record index.
            idx = records.indexOf(record);

            // Toggle selection of record.
            if (record.state == 0) {
                record.state = 1;
                selectedRecord = record;
            }
            else if (record.state == 1){
                // Collapsing a row stops the controller and tells the listener playback ended for
                // that record's position.
                record.state = 0;

                // If song is selected, stop playing.
                if (controller != null) {
                    controller.stop();
                    if (listener != null) {
                        listener.onVolumeToggled(records.indexOf(selectedRecord), false);
                    }
                }
                selectedRecord = null;
            }

            // Get first view position and last view position.
            int startPos = layoutManager.findFirstVisibleItemPosition();
            // Example: with rows 5 to 12 visible, idx 20 returns below without notifying, so no
            // animation is queued.
            int endPos = layoutManager.findLastVisibleItemPosition();

            // If index is out of range, don't update list view.
            if ((idx < startPos) || (idx > endPos))
                return;

            // Notify list has been changed.
            if (bSelected) {
                // bSelected only picks which pending slot holds idx; either one makes
                // onBindViewHolder animate this row.
                selectedPosition = idx;
            }
            else {
                lastPosition = idx;
            }

            notifyItemChanged(idx);
        }
    }

    /**
     * Only callType 0 rows set the photo (contact bitmap, else placeholder) and name here. The
     * record is stored as the tag of each clickable icon so the shared listener classes can find
     * it, and a new listener object is attached on every bind.
     */
    private void bindItem(ItemViewHolder holder, CallRecord record) {
        String date;
        String number;

        // Set item check icon.
        if (record.selected)
            holder.checkIcon.setImageResource(R.drawable.check);
        else
            holder.checkIcon.setImageResource(R.drawable.uncheck);
        holder.checkIcon.setTag(record);
        holder.checkIcon.setOnClickListener(new ItemCheckListener(this));

        // Set item photo.
        if (record.callType == 0) {
            // If photo is exist, use it.
            if (contactPhoto != null) {
                holder.photoView.setImageBitmap(contactPhoto);
            }
            else {
                holder.photoView.setImageResource(R.drawable.photo);
            }
        }

        // Set item number text.
        if (record.callType == 0) {
            // Falls back to the formatted number, then to empty text; clearing matters because a
            // recycled holder would otherwise keep the previous row's name.
            if ((contact != null) && (contact.name != null) && (contact.name.length() > 0)) {
                holder.nameText.setText(contact.name);
            }
            else if (record.number != null) {
                number = FormatUtils.formatPhoneNumber(holder.nameText.getContext(), record.number);
                holder.nameText.setText(number);
            }
            else {
                holder.nameText.setText("");
            }
        }

        // Set item type icon.
        if (record.callType == 0) {
            if (language.equals("ko")) {
                holder.typeIcon.setImageResource(R.drawable.call_in_kr);
            }
            else {
                holder.typeIcon.setImageResource(R.drawable.call_in);
            }
        }
        else if (record.callType == 1) {
            if (language.equals("ko")) {
                holder.typeIcon.setImageResource(R.drawable.call_out_kr);
            }
            else {
                holder.typeIcon.setImageResource(R.drawable.call_out);
            }
        }

        // Set item date text.
        date = FormatUtils.formatRelativeTime(holder.timeText.getContext(), record.timestamp, 3, 0);
        // A null date becomes empty text for the same recycling reason.
        if (date == null)
            date = "";
        holder.timeText.setText(date);

        // Set item play icon.
        if (record.lockFlag == 0) {
            // Unlocked records show expire when FileUtils.getExpiryDelay for the timestamp and
            // maxDuration is negative, else play_unlock; locked ones always show play_lock.
            if (FileUtils.getExpiryDelay(record.timestamp, maxDuration) < 0l) {
                holder.lockIcon.setImageResource(R.drawable.expire);
            }
            else {
                holder.lockIcon.setImageResource(R.drawable.play_unlock);
            }
        }
        else {
            holder.lockIcon.setImageResource(R.drawable.play_lock);
        }
        holder.lockIcon.setTag(record);
        holder.lockIcon.setOnClickListener(new PlayLockListener(this));
    }

    /**
     * Requires the controller created in setData; the time labels are reset on every bind.
     */
    private void bindPlayingItem(ItemViewHolder holder, CallRecord record) {
        Context context = holder.playIcon.getContext();

        // Check the file is exist.
        if ((record == null) || (record.filePath == null) || !FileUtils.fileExists(record.filePath)) {
            Toast.makeText(context, context.getResources().getString(R.string.rec_error), Toast.LENGTH_SHORT).show();
        }

        // Set time texts.
        holder.playTimeText.setText("00:00");
        // Duration is divided by 1000 before formatting, e.g. 125000 gives 125.
        String time = FormatUtils.formatTimecode("", record.duration / 1000);
        holder.playMaxText.setText(time);

        // Set stop icon.
        holder.revertIcon.setOnClickListener(new ItemPlayListener(this));

        // If audio track is not playing, binding it.
        if (!controller.isPlaying()) {
            // Binding only when nothing is playing keeps a rebind of the playing row, such as
            // after scrolling, from rebinding its track.
            controller.bindTrack(holder.playIcon, holder.playTimeText, holder.seekBar, record);
            if (listener != null) {
                listener.onVolumeToggled(holder.getAdapterPosition(), true);
            }
        }
    }

    private void bindDayItem(ItemViewHolder holder, CallRecord record) {
        Context context = holder.itemView.getContext();

        // Set day letter.
        holder.dayText.setText(FormatUtils.formatDate(context, record.timestamp));

        // Get layout params and set height as WRAP_CONTENT.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        // Zero until setData supplies a list.
        return (records != null) ? records.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the callType, so RecyclerView reuses holders only among rows of the
        // same call type, header records included.
        return records.get(position).callType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        inflater  = LayoutInflater.from(parent.getContext());
        ItemViewHolder holder = null;
        View result = null;

        // Type 0 gets the left layout; every other callType gets the right one.
        if (viewType == 0)
            // Inflate a layout from the XMl layout for list item(Left).
            result = inflater.inflate(R.layout.item_left_log_list, parent, false);
        else
            // Inflate a layout from the XMl layout for list item(Right).
            result = inflater.inflate(R.layout.item_right_log_list, parent, false);

        // Create view holder to hold reference to inflated views.
        if (result != null)
            holder = new ItemViewHolder(this, result);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder content = (ItemViewHolder)holder;
        CallRecord record = records.get(position);
        int recordState = record.state;

        // lastPosition is checked first; each slot is cleared after its animation so later binds
        // of that row render statically. Day headers never animate.
        if ((position == lastPosition) && (recordState != 2)) {
            animateItem(content, record);
            lastPosition = -1;
        }
        else if ((position == selectedPosition) && (recordState != 2)) {
            animateItem(content, record);
            selectedPosition = -1;
        }
        else {
            View item_normal = holder.itemView.findViewById(R.id.itemLayout);
            View item_play = holder.itemView.findViewById(R.id.playLayout);
            View item_header = holder.itemView.findViewById(R.id.dayLayout);

            // All three sub-layouts are set explicitly because a recycled holder may carry another
            // state's visibility; an unknown state leaves them as they were.
            switch (recordState) {
                case 0:
                    item_normal.setVisibility(View.VISIBLE);
                    item_play.setVisibility(View.GONE);
                    item_header.setVisibility(View.GONE);
                    bindItem(content, record);
                    break;

                case 1:
                    item_normal.setVisibility(View.GONE);
                    item_play.setVisibility(View.VISIBLE);
                    item_header.setVisibility(View.GONE);
                    bindPlayingItem(content, record);
                    break;

                case 2:
                    item_normal.setVisibility(View.GONE);
                    item_play.setVisibility(View.GONE);
                    item_header.setVisibility(View.VISIBLE);
                    bindDayItem(content, record);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Each call rereads maxDuration and the locale, builds a new PlaybackController and loads the
     * contact photo on the calling thread before redrawing every row.
     */
    public void setData(Contact contact, CallRecordList records, Context context) {
        this.contact = contact;
        this.records = records;
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        maxDuration = sp.getInt("rec_call_during", 0);
        controller = new PlaybackController(context, this);

        // Get device locale.
        Locale local = context.getResources().getConfiguration().locale;
        language = local.getLanguage();

        // Load contact photo.
        contactPhoto = ContactLoader.loadContactPhoto(context, contact);

        // Notify data has been changed.
        notifyDataSetChanged();
    }

    /**
     * Controller callback; expects selectedRecord to be set. Setting lastPosition makes the rebind
     * flip the row back to its normal face.
     */
    @Override
    public void stopPlaying() {
        // Set current playing record to notify its stopped.
        selectedRecord.state = 0;
        lastPosition = records.indexOf(selectedRecord);
        selectedRecord = null;
        notifyItemChanged(lastPosition);

        if (listener != null) {
            listener.onVolumeToggled(lastPosition, false);
        }
    }

    /**
     * new Handler() uses the calling thread's Looper, so this must be called on a thread that has
     * one.
     */
    @Override
    public void stopPlayingDelayed() {
        // Reset last playing record after 1 seconds.
        (new Handler()).postDelayed(new ResetPlaybackRunnable(this), 1000);
    }

    /**
     * Returns the stopped record's index, or -1 when nothing is selected. Unlike stopPlaying it
     * leaves record.state at 1 and does not notify the adapter, so the caller must refresh the
     * row.
     */
    public int stopCurrentPlayback() {
        int idx = -1;
        if (selectedRecord != null) {
            idx = records.indexOf(selectedRecord);
            if (controller != null) {
                controller.stop();
            }
            selectedRecord = null;
            if (listener != null) {
                listener.onVolumeToggled(idx, false);
            }
        }
        return idx;
    }
    /**
     * Reports whether a record is selected and a controller exists, not whether audio is currently
     * playing.
     */
    public boolean isPlaying() {
        return ((selectedRecord != null) && (controller != null)) ? true : false;
    }

}
