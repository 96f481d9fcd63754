package com.evletec.recording;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

/**
 * RecordingItemHolder의 showDeleteConfirm() 다이얼로그의 확인버튼 select event를 처리하는 DialogInterface.OnClickListener.
 *
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    /** outer class instance */
    final RecordingItemHolder holder;

    /**
     * @param recordingItemHolder
     */
    DeleteConfirmListener(RecordingItemHolder recordingItemHolder) {
        holder = recordingItemHolder;
    }

    /**
     * 선택된 CallRecord 중 lock 되지 않은 항목의 녹음 파일을 삭제하고, 선택된 모든 항목의 선택을 해제한다.
     *
     * @param dialog
     * @param which
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean lockedOneOrMore = false;
        boolean recFileDeleted = false;
        // Locked records are skipped but still deselected. A missing or empty file path does not
        // count as a deletion.
        for(int i=0; i< holder.items.size(); i++) {
            CallRecord cr = (CallRecord) holder.items.get(i);
            if(cr.selected) {
                if(cr.lockFlag == 1) {
                    lockedOneOrMore = true;
                } else {
                    if (cr.filePath != null && cr.filePath.length() > 0) {
                        File f = new File(cr.filePath);
                        if (f.exists()) {
                            f.delete(); // delete recording file
                            recFileDeleted = true;
                        }
                    }
                }
                // Every selected record is deselected, whether or not its file was removed.
                cr.selected = false;
            }
        }

        // The listener only learns whether at least one file was actually removed.
        holder.listener.onRecordsDeleted(recFileDeleted);    // recording delete or not..

        Context context = holder.itemView.getContext();
        // If any selected record was locked, the longer message is shown, even when other files
        // were deleted.
        if (lockedOneOrMore) {
            String msg = context.getResources().getString(R.string.rec_rec_del_msg2);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            String msg = context.getResources().getString(R.string.rec_rec_del_msg);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
