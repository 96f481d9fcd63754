package com.evletec.recording;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Set;

/**
 * 통화 녹음 서비스.<br>
 * 통화가 연결되면 녹음을 시작하고, 통화가 끝나면 녹음을 멈춘 뒤 call log 변화(CallLogObserver)로 녹음 파일을 마무리한다.
 * REC_DEL action이면 보관 기간이 지난 잠기지 않은 녹음 파일을 지운다.
 */
public class CallRecService extends Service implements ConfirmListener {
    /**
     * Action of the intents that carry a phone state in EXTRA_STATE; OFFHOOK starts a recording,
     * IDLE stops the current one.
     */
    static final String ACTION_CALL_STATE = "com.evletec.recording.CALL_STATE";

    /** 녹음 중인 파일, 잘라낸 파일 경로 */
    String recordPath = null;
    String tempPath = null;

    private CallRecorder recorder = null;
    private CallLogObserver logObserver = null;
    private final RecordingInfo recordingInfo = new RecordingInfo();
    /** 통화 연결 시간(ms) */
    private long talkTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action matches neither branch and only reaches the stop check below.
        String action = (intent != null) ? intent.getAction() : null;

        if ("com.evletec.recording.REC_DEL".equals(action)) {
            deleteExpired();
        } else if (ACTION_CALL_STATE.equals(action)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // IDLE only stops the recorder. The recorder field stays set, so the service keeps
            // running until the call log change finishes the file.
            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                startRecording();
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && recorder != null) {
                recorder.stopRecording();
            }
        }

        // Stay only while a call is being recorded.
        if (recorder == null) {
            stopSelf();
        }
        // The system does not recreate the service after killing it, so a call in progress at that
        // moment is not recorded again.
        return START_NOT_STICKY;
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences(getString(R.string.pref_setting), MODE_PRIVATE);
    }

    private void startRecording() {
        SharedPreferences pref = getPreferences();
        // A second OFFHOOK during a recording is ignored. Recording is on when rec_call_use has
        // never been set.
        if (recorder != null || !pref.getBoolean("rec_call_use", true)) {
            return;
        }

        CallRecorder callRecorder = new CallRecorder(this);
        callRecorder.setListener(this);
        // Only a recorder that actually started is kept. On failure, recorder stays null and
        // onStartCommand stops the service.
        if (callRecorder.startRecording()) {
            recorder = callRecorder;
            recordPath = callRecorder.getCurrentPath();
            recordingInfo.startTime = System.currentTimeMillis();
            // The path is saved in preferences so other components can find the file being
            // recorded.
            pref.edit().putString("recFilePath", recordPath).apply();

            // The observer exists only while recording. The true flag also reports changes under
            // descendant URIs, and onDestroy unregisters it.
            logObserver = new CallLogObserver(this, new Handler());
            getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, logObserver);
        }
    }

    /**
     * 가장 최근 call log 항목으로 번호와 통화 종류를 저장하고, 녹음 파일 처리 방식을 정한다.
     * @return mode 3 : 제외 번호 삭제, 2 : 통화 구간만 남김, 1 : 전체 보관. callTime은 통화 시작 시각(ms).
     */
    RecordingInfo getRecordingInfo() {
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] { CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.DATE },
                null, null, CallLog.Calls.DATE + " DESC");
        // If the query returns null or no row, recordingInfo and talkTime keep whatever an earlier
        // call on this instance left.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                SharedPreferences pref = getPreferences();
                String number = FormatUtils.stripPhoneSeparators(cursor.getString(0));
                // Only outgoing calls give 1; incoming, missed and every other type give 0.
                int callType = (cursor.getInt(1) == CallLog.Calls.OUTGOING_TYPE) ? 1 : 0;
                pref.edit().putString("call_number", number).putInt("call_type", callType).apply();

                // DURATION is in seconds, so a 4 s call gives talkTime 4000 ms.
                talkTime = cursor.getLong(2) * 1000;
                recordingInfo.callTime = cursor.getLong(3);

                // Exclusion wins over rec_only_call. The sets are compared with the
                // separator-stripped number stored above.
                Set<String> excludeNumbers = pref.getStringSet("excludeNumbers", null);
                if (excludeNumbers != null && excludeNumbers.contains(number)) {
                    recordingInfo.mode = 3;
                } else if (pref.getBoolean("rec_only_call", true)) {
                    recordingInfo.mode = 2;
                } else {
                    recordingInfo.mode = 1;
                }
            }
            cursor.close();
        }
        return recordingInfo;
    }

    /**
     * 녹음 파일에서 통화가 연결된 마지막 구간만 남긴다. 끝나면 ConvertDoneCallback이 파일을 마무리한다.
     */
    void processRecording(String path, int length, long startTime, long callTime) {
        // Keeps the last talkTime ms, capped at the file length. For example, length 10112 and
        // talkTime 4000 trim the range 6112..10112.
        long keep = Math.min(talkTime, length);
        // path must contain a '.'; otherwise idx is -1 and substring throws.
        int idx = path.lastIndexOf('.');

        recordPath = path;
        // For example, rec.m4a gives rec_trim.m4a in the same folder.
        tempPath = path.substring(0, idx) + "_trim" + path.substring(idx);

        AudioCutter cutter = new AudioCutter();
        cutter.setup(new ConvertDoneCallback(this, keep, callTime), path, tempPath);
        cutter.trim(length - keep, length);
    }

    /**
     * 보관 기간(rec_call_during)이 지난 잠기지 않은 녹음 파일을 지운다.
     */
    private void deleteExpired() {
        // The default 0 selects the three-day period in getExpiryDelay.
        int during = getPreferences().getInt("rec_call_during", 0);
        boolean deleted = false;

        for (CallRecord record : new CallRecordManager(this).getAllRecords()) {
            // Locked records are never deleted. A negative delay means the expiry moment is
            // already past.
            if (record.lockFlag == 0 && FileUtils.getExpiryDelay(record.timestamp, during) < 0) {
                // With |=, one failed delete does not hide an earlier success. The list is told to
                // reload only if some file went.
                deleted |= new File(record.filePath).delete();
            }
        }

        if (deleted) {
            sendBroadcast(new Intent("com.evletec.recording.ITEM_UPDATE"));
        }
    }

    // CallRecorder reached its limit and stopped: the call log change finishes the file.
    @Override
    public void onConfirm() {
    }

    // CallRecorder failed and stopped: end the recording.
    @Override
    public void onCancel() {
        // The recorder has already stopped itself; clearing the field lets a later OFFHOOK start a
        // new one.
        recorder = null;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // logObserver is set only once a recording has started.
        if (logObserver != null) {
            getContentResolver().unregisterContentObserver(logObserver);
        }
        super.onDestroy();
    }
}
