package com.evletec.recording;

import android.content.DialogInterface;

/**
 * RecordingItemHolder의 showDetailDialog() 다이얼로그 select event를 처리하는 DialogInterface.OnClickListener.
 *
 */
class DetailDialogListener implements DialogInterface.OnClickListener {
    /** outer class instance */
    final RecordingItemHolder holder;

    /**
     * @param recordingItemHolder
     */
    DetailDialogListener(RecordingItemHolder recordingItemHolder) {
        holder = recordingItemHolder;
    }



    /**
     * The positive button needs a listener; a click only closes the dialog, which AlertDialog does
     * itself.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
