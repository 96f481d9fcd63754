/*
 * Drives the action buttons of one list row whose CallRecords are held in items. The constructor
 * finds the delete, lock, share, detail and check buttons and routes their clicks, and clicks on
 * the row itself, to onClick, which dispatches by view id. Lock and share run only when the
 * bSKU_LOCK or bSKU_SHARE flag in the pref_setting prefs is set, the flags
 * BillingInventoryListener writes. lockedAll decides whether a lock tap locks or unlocks and which
 * icon the lock button shows, and callers keep it current through refreshForItem or
 * refreshLockIcon. Each action ends by reporting to the RecordingStateListener.
 */
package com.evletec.recording;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Holder for recording items in list mode.<br>
 * <br>
 * OnClickListener로서 delete, lock, share, check, detail 버튼에 대한 click 이벤트를 처리한다.
 *
 */
public class RecordingItemHolder implements View.OnClickListener {

    /** 이 RecordingItemHolder가 관리하는 view */
    View itemView;
    Context context;
    /** the list's CallRecords */
    CallRecordList records;
    ImageView deleteButton;
    ImageView lockButton;
    ImageView shareButton;
    ImageView detailButton;
    ImageView checkButton;
    /** list item(recording item)의 모든 CallRecord들의 lock flag Y/N. item이 하나이면 해당 CallRecord의 lockFlag가 1인지 .. 아닌지.. true이면 lock button이 unlock icon으로 바뀐다. */
    boolean lockedAll = false;  // all CallRecord's lock flag Y/N
    int anchorX = 0;
    int anchorY = 0;
    /** CallRecord data set */
    ArrayList items;
    /** 상태 변화를 전달받는 listener */
    RecordingStateListener listener;

    /**
     * RecordingItemHolder 생성 및 초기화. 모든 item이 lock 상태이면 lockedAll=true로 설정.
     * @param itemView a view of recording item (list item)
     * @param records the list's CallRecords
     * @param items data set for the list
     * @param listener recording state listener
     */
    public RecordingItemHolder(View itemView, CallRecordList records, ArrayList items, RecordingStateListener listener) {
        this.itemView = itemView;
        this.context = this.itemView.getContext();
        this.records = records;
        this.items = items;
        this.listener = listener;
        // The row itself is registered too, so its taps reach onClick, which acts only on the five
        // button ids.
        itemView.setOnClickListener(this);

        deleteButton = (ImageView) this.itemView.findViewById(R.id.ivDelete);
        deleteButton.setOnClickListener(this);

        // item이 하나이면 해당 CallRecord의 lockFlag가 1이면 true, 아니면 false.
        // item이 두개 이상이면 모든 CallRecord가 lock flag 1이면 true, 아니면 false.
        lockedAll = isAllLocked();
        // lockedAll is computed above, but the lock icon is only set later by refreshForItem or
        // refreshLockIcon.
        lockButton = (ImageView) this.itemView.findViewById(R.id.ivLock);
        lockButton.setOnClickListener(this);
        this.shareButton = (ImageView) this.itemView.findViewById(R.id.ivShare);
        shareButton.setOnClickListener(this);
        this.detailButton = (ImageView) this.itemView.findViewById(R.id.ivDetail);
        detailButton.setOnClickListener(this);
        this.checkButton = (ImageView) this.itemView.findViewById(R.id.ivCheck);
        checkButton.setOnClickListener(this);
    }

    /**
     * CallRecord가 자동삭제될 때까지 남은 기간을 문자열(일, 시간, 분)로 표시
     * @param cr a CallRecord item
     * @param context a View's context
     * @return "N일 M시간" or "K분" ..
     */
    private String formatRemainingTime(CallRecord cr, Context context) {
        long startTime = cr.timestamp;
        GregorianCalendar callTime = new GregorianCalendar();
        callTime.setTimeInMillis(startTime);
        SharedPreferences prefs = context.getSharedPreferences( context.getString(R.string.pref_setting), 0);
        int delDate = prefs.getInt("rec_call_during", 0);
        // The rec_call_during setting, 0 when unset, goes with the call's timestamp into
        // FileUtils.getExpiryDelay; the divisions below treat its result as milliseconds.
        long deleteDelay = FileUtils.getExpiryDelay(startTime, delDate);
        String delDateMsg = "";
        if (deleteDelay > 0) {
            // For a delay of 90,000,000 ms this gives 1 day, then 90,000,000 % 86,400,000 /
            // 3,600,000 = 1 hour, so 1 day 1 hour; once days are present the hour part is appended
            // even when zero, e.g. 172,800,000 gives 2 days 0 hours.
            long dd = (deleteDelay)/(1000*60*60*24);
            if (dd != 0) {
                delDateMsg = Long.toString(dd)+ context.getString(R.string.log_day);
            }
            dd = ((deleteDelay)%(1000*60*60*24)/(1000*60*60));
            if (delDateMsg.length() > 0) {
                delDateMsg += " "+Long.toString(dd)+context.getString(R.string.log_hour);
            } else if (dd != 0) {
                delDateMsg = Long.toString(dd)+context.getString(R.string.log_hour);
            }

            if (delDateMsg.length() <= 0) {
                // Minutes are shown only when days and hours are both zero, e.g. 1,800,000 ms
                // gives 30 minutes; a delay under a minute gives 0 minutes.
                dd = ((deleteDelay)%(1000*60*60)/(1000*60));
                delDateMsg = Long.toString(dd)+ context.getString(R.string.log_minute);
            }

            if (delDateMsg.length() <= 0) {
                delDateMsg = context.getString(R.string.rec_detail_1min);
            }
        } else {
            // With no time left, a locked record gets rec_will_del and an unlocked one
            // rec_del_wait.
            if (cr.lockFlag == 1) {
                delDateMsg = context.getString(R.string.rec_will_del);
            } else {
                delDateMsg = context.getString(R.string.rec_del_wait);
            }
        } // end of else

        return delDateMsg;
    }

    /**
     * Delete 버튼 클릭 이벤트 처리. 단, 모든 CallRecord가 lock 상태이면 삭제할 수 없다.
     */
    private void onDeleteClicked() {
        // Recomputed because lock states may have changed since the holder was built; the tap is
        // refused only when every record is locked.
        lockedAll = isAllLocked();
        if(lockedAll) {
            String msg = context.getResources().getString(R.string.rec_rec_not_del);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // isAllLocked returns false for null or empty items, so those cases reach here and end
            // without a dialog.
            if(items==null)
                return;
            if(items.size()>0) {
                showDeleteConfirm();
            }
        }
    }


    /**
     * lock 버튼 클릭 이벤트 처리. 모두 다 lock되어 있는 상태이면 unlock으로 해석한다.
     */
    private void toggleLock() {
        // Tapping when all records are locked unlocks them all (flag 0); otherwise every record is
        // locked (flag 1), so a mixed row becomes fully locked.
        int lockFlag = 0;
        if(lockedAll) {
            lockFlag = 0;
        } else {
            lockFlag = 1;
        }
        boolean somethingChanged = false;
        if(items==null)
            return;

        if(items.size()>0) {
            CallRecord cr=null;
            int i=0;
            for(i=0; i< items.size(); i++) {
                cr = (CallRecord) items.get(i);
                // Only records whose flag differs go through setLockFlag; the field is also set
                // directly so isAllLocked sees the new value at once, and every record is
                // deselected either way.
                if(cr.lockFlag != lockFlag) {
                    cr.setLockFlag(lockFlag);
                    cr.lockFlag = lockFlag;
                    cr.selected = false;
                } else {
                    cr.selected = false;
                }
                // Set for every record visited, so onLockChanged receives true whenever items is
                // non-empty.
                somethingChanged = true;
            } // end of for
            listener.onLockChanged(somethingChanged);
        }
    }


    /**
     * CallRecord들의 녹음 파일을 share한다.
     */
    private void shareSelected() {
        boolean somethingChanged = false;

        View row = itemView;
        Context context = row.getContext();

        // One record goes out through ACTION_SEND with a single stream Uri; several go through
        // ACTION_SEND_MULTIPLE with a Uri list, leaving out records whose file is missing.
        if(items.size()==1) {
            CallRecord cr = (CallRecord) items.get(0);
            // Selection is cleared on each record even when its file is absent and nothing is
            // shared.
            cr.selected = false;
            if(cr.filePath!=null) {
                File f = new File(cr.filePath);
                if(f.exists()) {
                    Uri uri=null;
                    // The shared Uri uses filePath with its extension replaced by .3gp for format
                    // 0 or .m4a otherwise, while the existence check is made on filePath as it is.
                    if(cr.format == 0) {    // 0 : 3gp, 1 : m4a
                        uri = Uri.parse("file:///"+ FileUtils.replaceExtension(cr.filePath, ".3gp") );
                    } else {
                        uri = Uri.parse("file:///"+ FileUtils.replaceExtension(cr.filePath, ".m4a") );
                    }

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(android.content.Intent.ACTION_SEND);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from the view's context, which
                    // need not be an Activity.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("audio/*");
                    context.startActivity(Intent.createChooser(shareIntent, "Share recording file to.."));
                    somethingChanged = true;
                }
            }
        } else if(items.size()>1) {
            ArrayList<Uri> uriList = new ArrayList<Uri>();
            CallRecord cr = null;
            for(int i=0; i<items.size(); i++) {
                cr=(CallRecord) items.get(i);
                cr.selected = false;
                if(cr.filePath!=null) {
                    File f = new File(cr.filePath);
                    if(f.exists()) {
                        Uri uri=null;
                        if(cr.format == 0) {    // 0 : 3gp, 1 : m4a
                            uri = Uri.parse("file:///"+ FileUtils.replaceExtension(cr.filePath, ".3gp") );
                        } else {
                            uri = Uri.parse("file:///"+ FileUtils.replaceExtension(cr.filePath, ".m4a") );
                        }
                        uriList.add(uri);
                    }
                }
            }
            // If no file existed, no chooser opens and onShared gets false.
            if(uriList.size()>0) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                shareIntent.setType("audio/*");
                context.startActivity(Intent.createChooser(shareIntent, "Share recording file to.."));
                somethingChanged = true;
            }
        }

        listener.onShared(somethingChanged);
    }


    /**
     * 선택된 CallRecord에 대해 자세한 정보를 표시한다. 하나의 CallRecord 만 선택한 경우에만 사용된다.
     * @param cr
     */
    private void showDetailDialog(CallRecord cr) {
        View row = itemView;
        Context context = row.getContext();
        Resources res = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = null;
        // When getSystemService gives null, no view is inflated and no dialog is shown.
        if (inflater != null) {
            dialogView = inflater.inflate(R.layout.dialog_rec_info_detail, null);
        }

        if(dialogView!=null) {
            String deleteDateMsg = formatRemainingTime(cr, context);
            TextView tv = (TextView)dialogView.findViewById(R.id.tvDelDateMsg);
            tv.setText(" : "+deleteDateMsg);

            // Call duration
            String duration = FormatUtils.formatDuration(cr.duration/1000, context);
            // cr.duration is divided by 1000 before formatting, e.g. 65,000 becomes 65.
            tv = (TextView)dialogView.findViewById(R.id.tvTimeMsg);
            tv.setText(" : "+duration);

            // Format, rate, size and path are filled only for a non-empty filePath; otherwise
            // those views keep the text from the layout.
            String format = "";
            // Call rec file info
            if(cr.filePath!=null && cr.filePath.length()>0) {

                // Format 0 is shown as 3GP and any other value as MP4.
                if(cr.format==0) {
                    format = "3GP";
                } else {
                    format = "MP4";
                }
                tv = (TextView)dialogView.findViewById(R.id.tvFormatMsg);
                tv.setText(" : "+format);

                // Call rec sampling rate
                String quality = Integer.toString(cr.sampleRate)+"Hz";
                tv = (TextView)dialogView.findViewById(R.id.tvQualityMsg);
                tv.setText(" : "+quality);

                String size = FormatUtils.formatFileSize(cr.fileSize);
                tv = (TextView)dialogView.findViewById(R.id.tvSizeMsg);
                tv.setText(" : "+size);

                String recfile = cr.filePath;
                tv = (TextView)dialogView.findViewById(R.id.tvPathMsg);
                tv.setText(" : "+recfile);
            }

            // DetailDialogListener does nothing, so the OK button only closes the dialog.
            builder.setTitle(res.getString(R.string.rec_detail_title))
                    .setView(dialogView)
                    .setPositiveButton(res.getString(R.string.op_ok),
                            new DetailDialogListener(this));
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * state가 2인 항목을 제외한 모든 CallRecord 선택 해제.
     */
    private void clearSelection() {
        if(items!=null) {
            CallRecord item = null;
            for(int i=0; i< items.size(); i++) {
                item = (CallRecord)items.get(i);
                // Records in state 2 keep their selection and all others are deselected; the
                // listener is told even when items is empty.
                if(item.state == 2) {
                    continue;
                } else {
                    item.selected = false;
                }
            }
            listener.onSelectionCleared();
        }
    }


    /**
     * lock 되어 있지 않은 CallRecord item이 하나 이상이거나 item이 없으면 false 리턴.
     * @return true : 모두 lock 되어 있음. false : lock 되어 있지 않은 item이 하나 이상이거나 item이 없음.
     */
    private boolean isAllLocked() {
        // Null or empty items count as not all locked.
        if(items == null || items.size()<=0)
            return false;

        for(int i=0; i< items.size(); i++) {
            CallRecord r = (CallRecord) items.get(i);
            // Only lockFlag 0 counts as unlocked; any other value passes the check.
            if(r.lockFlag == 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * 선택된 CallRecord들을 삭제할 것이지 사용자에게 컨펌 받는다.
     */
    private void showDeleteConfirm() {
        View row = itemView;
        Context context = row.getContext();
        Resources res = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Confirm goes to DeleteConfirmListener, which deletes the files of selected unlocked
        // records and reports through onRecordsDeleted; cancel only shows a toast.
        builder.setTitle(res.getString(R.string.rec_del_title))
                .setMessage(res.getString(R.string.rec_del_msg))
                .setPositiveButton(res.getString(R.string.op_ok),
                        new DeleteConfirmListener(this))
                .setNegativeButton(res.getString(R.string.op_cancel),
                        new DeleteCancelListener(this));
        final AlertDialog dialog = builder.create();
        dialog.show();
        return;
    }


    /**
     * anchor 좌표를 저장한다.
     * @param x
     * @param y
     */
    public void setAnchor(int x, int y) {
        anchorX = x;
        anchorY = y;
    }

    /**
     * item의 lock 상태에 따라 lock 아이콘과 detail 버튼 표시를 갱신한다.
     * @param item
     */
    public void refreshForItem(CallRecord item) {
        if(items.size()<=1) {
            // With one record, lockedAll mirrors its flag and the detail button's container is
            // shown. With several, an unlocked item can clear lockedAll but never set it, and the
            // container is hidden, matching onClick, which opens details only for one record.
            lockedAll = item.lockFlag==1;
            ((View) detailButton.getParent()).setVisibility(View.VISIBLE);
        } else {
            if(lockedAll == true && item.lockFlag == 0) {
                lockedAll = false;
            }
            ((View) detailButton.getParent()).setVisibility(View.GONE);
        }
        // lockedAll true shows the unlock icon, since the next tap unlocks.
        if(lockedAll) {
            lockButton.setImageResource(R.drawable.tool_unlock);
        } else {
            lockButton.setImageResource(R.drawable.tool_lock);
        }
    }

    public void refreshLockIcon(CallRecord item) {
        if(items.size()<=1) {
            lockedAll = item.lockFlag==1;
        } else {
            // Unlike refreshForItem, a locked item while lockedAll is false triggers a full
            // isAllLocked scan, so the flag can also turn true, e.g. when the last of three
            // records gets locked.
            if(lockedAll == true && item.lockFlag == 0) {
                lockedAll = false;
            } else {
                if(lockedAll == false && item.lockFlag == 1) {
                    lockedAll = isAllLocked();
                }
            }
        }
        if(lockedAll) {
            lockButton.setImageResource(R.drawable.tool_unlock);
        } else {
            lockButton.setImageResource(R.drawable.tool_lock);
        }
    }


    @Override
    public void onClick(View v) {

        Context context = v.getContext();
        // Lock and share are gated on purchase flags in the same prefs file; with a flag unset
        // only a purchase message is shown.
        SharedPreferences prefs = context.getSharedPreferences( context.getString(R.string.pref_setting), 0);

        switch (v.getId()) {
            case R.id.ivDelete: {
                onDeleteClicked();
                break;
            }
            case R.id.ivLock: {
                if(prefs.getBoolean("bSKU_LOCK", false)) {
                    toggleLock();
                } else {
                    String msg = context.getResources().getString(R.string.purchase_lock_msg);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.ivShare: {
                if(prefs.getBoolean("bSKU_SHARE", false)) {
                    shareSelected();
                } else {
                    String msg = context.getResources().getString(R.string.purchase_share_msg);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.ivDetail: {
                // Details need exactly one record; with several, nothing happens.
                if(items.size()==1) {
                    showDetailDialog((CallRecord)items.get(0));
                }
                break;
            }
            case R.id.ivCheck: {
                clearSelection();
                break;
            }
            default: {
                break;
            }
        }
    }
}
