/*
 * Caches the child views of one call-record row and passes clicks on the row to the owning
 * CallRecordAdapter. Each view is looked up once in the constructor, and onClick maps the row's
 * adapter position back to its CallRecord.
 */
package com.evletec.recording;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final CallRecordAdapter adapter;
    ImageView photoView;
    TextView nameText;
    TextView dayText;
    ImageView typeIcon;
    TextView timeText;
    ImageView lockIcon;
    ImageView checkIcon;
    ImageView revertIcon;
    ImageView playIcon;
    TextView playTimeText;
    TextView playMaxText;
    SeekBar seekBar;

    public ItemViewHolder(final CallRecordAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);

        photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
        nameText = (TextView) itemView.findViewById(R.id.tvName);
        typeIcon = (ImageView) itemView.findViewById(R.id.ivType);
        timeText = (TextView) itemView.findViewById(R.id.tvTime);
        lockIcon = (ImageView) itemView.findViewById(R.id.ivLock);
        checkIcon = (ImageView) itemView.findViewById(R.id.ivCheck);
        revertIcon = (ImageView) itemView.findViewById(R.id.ivRevert);
        playIcon = (ImageView) itemView.findViewById(R.id.ivPlay);
        playTimeText = (TextView) itemView.findViewById(R.id.tvPlayTime);
        playMaxText = (TextView) itemView.findViewById(R.id.tvPlayMax);
        seekBar = (SeekBar) itemView.findViewById(R.id.seekBarPlay);
        dayText = (TextView)itemView.findViewById(R.id.dayTV);
    }

    @Override
    public void onClick(View v) {
        int adapterPosition = getAdapterPosition();
        CallRecord callRec = adapter.records.get(adapterPosition);

        // Only records with state 0 react to a click. Before the clicked record is toggled with
        // false, any record the adapter holds as selected is first toggled with true, so the two
        // calls always run in that order.
        if (callRec.state == 0) {
            if (adapter.selectedRecord != null)
                adapter.toggleSelection(adapter.selectedRecord, true);
        }

        if (callRec.state == 0) {
            adapter.toggleSelection(callRec, false); // toggle
        }
    }

}
