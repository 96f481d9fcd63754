package com.evletec.recording;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * RecordingItemHolder의 showDeleteConfirm() 다이얼로그의 취소버튼 select event를 처리하는 DialogInterface.OnClickListener.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    /** outer class instance */
    final RecordingItemHolder holder;

    /**
     * @param recordingItemHolder
     */
    DeleteCancelListener(RecordingItemHolder recordingItemHolder) {
        holder = recordingItemHolder;
    }

    /**
     * 다이얼로그의 취소버튼 클릭 이벤트 처리. toast 메세지로 삭제를 취소했음을 알린다.
     * @param dialog
     * @param which
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only a toast is shown. Selected records keep their selection, so a later delete acts on
        // the same set.
        Context context = holder.itemView.getContext();
        String msg = context.getResources().getString(R.string.rec_del_cancel);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
