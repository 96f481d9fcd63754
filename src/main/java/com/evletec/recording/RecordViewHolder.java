/*
 * Holds the views of one call-record row and turns a tap on the row into a playback selection on
 * CallLogAdapter. The child views are looked up once in the constructor and starts with no load
 * task. Taps are read against adapter.logs at this holder's adapter position.
 */
package com.evletec.recording;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final CallLogAdapter adapter;

    ImageView photo;
    ImageView callTypeIcon;
    ImageView checkIcon;
    ImageView revertIcon;
    ImageView lockIcon;
    ImageView playIcon;
    SeekBar seekBar;

    TextView name;
    TextView time;
    TextView duration;
    TextView playTime;
    TextView playMax;
    TextView dayLabel;

    ThumbnailLoader loadTask;

    public RecordViewHolder(CallLogAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        view.setOnClickListener(this);
        loadTask = null;

        photo = (ImageView) view.findViewById(R.id.ivPhoto);
        name = (TextView) view.findViewById(R.id.tvName);

        callTypeIcon = (ImageView) view.findViewById(R.id.ivType);
        time = (TextView) view.findViewById(R.id.tvTime);
        duration = (TextView) view.findViewById(R.id.tvDuration);

        lockIcon = (ImageView) view.findViewById(R.id.ivLock);
        checkIcon = (ImageView) view.findViewById(R.id.ivCheck);
        revertIcon = (ImageView) view.findViewById(R.id.ivRevert);

        playIcon = (ImageView) view.findViewById(R.id.ivPlay);
        playTime = (TextView) view.findViewById(R.id.tvPlayTime);
        playMax = (TextView) view.findViewById(R.id.tvPlayMax);
        seekBar = (SeekBar) view.findViewById(R.id.seekBarPlay);

        dayLabel = (TextView) view.findViewById(R.id.dayTV);
    }

    @Override
    public void onClick(View v) {
        // The position indexes adapter.logs directly, so logs must match the adapter's rows. Only
        // a record in state 0 reacts: any current playingItem first gets setPlayingItem with true,
        // then the tapped record gets setPlayingItem with false. Tapping a row in any other state
        // does nothing here.
        int pos = getAdapterPosition();
        CallRecord record = adapter.logs.get(pos);

        boolean playerStopped = (record.state == 0);
        if (playerStopped && adapter.playingItem != null) {
            adapter.setPlayingItem(adapter.playingItem, true);
        }

        if (playerStopped) {
            adapter.setPlayingItem(record, false);
        }
    }
}
