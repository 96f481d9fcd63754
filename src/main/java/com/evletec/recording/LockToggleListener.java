/*
 * Toggles the lock on a call record when its lock icon is tapped; the record comes from the view's
 * tag. The toggle only works when bSKU_LOCK is true in the pref_setting file; otherwise it shows
 * purchase_lock_msg and stops. The icon is updated, the flag is written back through setLockFlag,
 * and the adapter's listener gets onItemUnchecked.
 */
package com.evletec.recording;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

class LockToggleListener implements View.OnClickListener {
    final CallLogAdapter adapter;

    LockToggleListener(CallLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The view must be an ImageView and its tag must hold a CallRecord, or these casts throw.
        ImageView iv = (ImageView) v;
        CallRecord record = (CallRecord) v.getTag();
        Context context = v.getContext();

        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        boolean onLock = preferences.getBoolean("bSKU_LOCK", false);
        if(!onLock) {
            String sText = context.getResources().getString(R.string.purchase_lock_msg);
            Toast.makeText(context, sText, Toast.LENGTH_SHORT).show();
            return;
        }

        if(record.lockFlag == 1) {
            record.lockFlag = 0;
            // An unlocked record shows the expire icon when the expiry delay, worked out from its
            // timestamp and the adapter's callDuration, is negative. Otherwise it shows the plain
            // unlock icon.
            long delay = FileUtils.getExpiryDelay(record.timestamp, adapter.callDuration);
            if (delay < 0) {
                iv.setImageResource(R.drawable.expire);
            } else {
                iv.setImageResource(R.drawable.play_unlock);
            }
        } else {
            record.lockFlag = 1;
            iv.setImageResource(R.drawable.play_lock);
        }

        record.setLockFlag(record.lockFlag);
        if(adapter.listener != null) adapter.listener.onItemUnchecked(record);
    }
}
