/*
 * Click handler for a row's check icon that flips the tagged record's selected flag and icon in
 * place, without rebinding the row, then reports the record to the adapter's listener.
 */
package com.evletec.recording;

import android.view.View;
import android.widget.ImageView;

class ItemCheckListener implements View.OnClickListener {
    final CallRecordAdapter adapter;

    ItemCheckListener(CallRecordAdapter owner) {
        adapter = owner;
    }

    public void onClick(View v) {
        ImageView icon = (ImageView)v;
        CallRecord record = (CallRecord)v.getTag();
        if (record.selected) {
            record.selected = false;
            icon.setImageResource(R.drawable.uncheck);
        }
        else {
            record.selected = true;
            icon.setImageResource(R.drawable.check);
        }

        // If parent set checked listener, notify the log checked.
        if (adapter.listener != null) {
            // onItemChecked is called for both checking and unchecking; record.selected holds the
            // new state.
            adapter.listener.onItemChecked(record);
        }
    }
}
