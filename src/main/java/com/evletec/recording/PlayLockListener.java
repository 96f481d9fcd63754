/*
 * Click handler for a row's lock icon that toggles the tagged record's lockFlag between 0 and 1
 * when the bSKU_LOCK preference is true. It updates the icon in place and reports the record
 * through the adapter listener's onItemUnchecked.
 */
package com.evletec.recording;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

class PlayLockListener implements View.OnClickListener {
    final CallRecordAdapter adapter;

    PlayLockListener(CallRecordAdapter owner) {
        adapter = owner;
    }

    public void onClick(View v) {
        ImageView icon = (ImageView)v;
        CallRecord record = (CallRecord)v.getTag();
        Context context = v.getContext();

        // If lock feature is not purchased, then show message to purchase.
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        // With the preference absent or false, nothing changes and only a toast is shown.
        if (!sp.getBoolean("bSKU_LOCK", false)) {
            Toast.makeText(context, context.getResources().getString(R.string.purchase_lock_msg), Toast.LENGTH_SHORT).show();
        }
        else {
            // Toggle record's lock flag.
            if (record.lockFlag == 1) {
                record.lockFlag = 0;
                // An unlocked record gets the same icon bindItem would choose: expire when
                // FileUtils.getExpiryDelay with adapter.maxDuration is negative, else play_unlock.
                if (FileUtils.getExpiryDelay(record.timestamp, adapter.maxDuration) < 0l) {
                    icon.setImageResource(R.drawable.expire);
                }
                else {
                    icon.setImageResource(R.drawable.play_unlock);
                }
            }
            else {
                record.lockFlag = 1;
                icon.setImageResource(R.drawable.play_lock);
            }
            record.setLockFlag(record.lockFlag);

            // If parent set listener, notify the lock change.
            if (adapter.listener != null) {
                adapter.listener.onItemUnchecked(record);
            }
        }
    }

}
