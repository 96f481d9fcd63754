/*
 * Records audio with MediaRecorder into a new file under Call_Record on external storage, using
 * settings from the preference file named by R.string.pref_setting. startRecording first stops any
 * running session and picks a fresh file name. It then configures source, container, encoder and
 * sampling rate, and prepares and starts; stopRecording stops, resets and releases. The recorder
 * and last path are static, so every CallRecorder instance shares one session. MediaRecorder error
 * and limit callbacks end the session and report to the ConfirmListener as cancel or confirm.
 */
package com.evletec.recording;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

public class CallRecorder implements MediaRecorder.OnErrorListener,MediaRecorder.OnInfoListener {

    /**
     * Static: stopRecording on any instance ends a session started by another.
     */
    private static MediaRecorder recorder = null;
    /**
     * Path chosen by the latest startRecording; null when createOutputPath failed, and kept after
     * stopping so getCurrentPath still returns it.
     */
    private static String lastPath = "";
    private Context context = null;
    private int sampleRate = 0;
    private ConfirmListener listener = null;

    public CallRecorder(Context context) { this.context = context; }

    private boolean isStorageMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when storage is not mounted. The extension must match the container
     * startRecording picks from the same rec_call_format value: 0 gives .3gp with THREE_GPP,
     * anything else .m4a with MPEG_4.
     */
    private String createOutputPath() {
        String fileName = null;
        SharedPreferences sp = null;
        int encodeFormat = 0;
        String fileExt = null;
        int idx;

        sp = context.getSharedPreferences(context.getResources().getString(R.string.pref_setting), Context.MODE_PRIVATE);
        encodeFormat = sp.getInt("rec_call_format", 0);
        if (encodeFormat == 0)
            fileExt = ".3gp";
        else
            fileExt = ".m4a";

        if (isStorageMounted()) {
            fileName = getRecordDirectory();
            File dir = new File(fileName);
            if (!dir.exists())
                dir.mkdirs();

            String now = FormatUtils.formatRelativeTime(context, System.currentTimeMillis(), 4, 0);
            File file = null;
            String strBaseDir = dir.getAbsolutePath();
            // Tries the bare timestamp name, then _1, _2 and so on, e.g. if T.3gp exists the
            // result is T_1.3gp; the loop ends only at an unused name.
            for (idx = 0;; idx++) {
                if (idx == 0)
                    file = new File(strBaseDir + "/" + now + fileExt);
                else
                    file = new File(strBaseDir + "/" + now + "_" + idx + fileExt);
                if (!file.exists()) {
                    fileName = file.getAbsolutePath();
                    break;
                }
            }
        }

        return fileName;
    }

    public String getRecordDirectory() {
        File dir = Environment.getExternalStorageDirectory();
        String dirName = null;
        if (dir != null) {
            dirName = dir.getAbsolutePath() + "/Call_Record";
        }
        return dirName;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public boolean startRecording() {
        SharedPreferences sp = null;
        int audioSource = -1;
        int samplingIdx = 0;
        int formatIdx = 0;

        // Ending the previous session first keeps the static recorder from being replaced while
        // still open.
        stopRecording();

        lastPath = createOutputPath();
        if (lastPath != null) {
            // Get preference values.
            sp = context.getSharedPreferences(context.getResources().getString(R.string.pref_setting), Context.MODE_PRIVATE);
            formatIdx = sp.getInt("rec_call_format", 0);
            samplingIdx = sp.getInt("rec_call_sampling", 0);
            recorder = new MediaRecorder();

            // Get audio source from preference.
            switch (sp.getInt("audio_source", 2)) {
                case 0:
                    audioSource = MediaRecorder.AudioSource.DEFAULT;
                    break;

                case 1:
                    audioSource = MediaRecorder.AudioSource.MIC;
                    break;

                case 2:
                    audioSource = MediaRecorder.AudioSource.VOICE_CALL;
                    break;

                case 3:
                    audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                    break;

                case 4:
                    audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
                    break;
            }
            // Unknown preference values leave the audio source unset.
            if (audioSource != -1)
                recorder.setAudioSource(audioSource);
            // 8000 Hz stays for AMR_NB and for sampling indexes outside 0 to 6; the AMR_NB branch
            // never calls setAudioSamplingRate.
            sampleRate = 8000;

            if (formatIdx == 0) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

                switch (samplingIdx) {
                    case 0:         // 8K
                        sampleRate = 8000;
                        break;

                    case 1:         // 11K
                        sampleRate = 11025;
                        break;

                    case 2:         // 16K
                        sampleRate = 16000;
                        break;

                    case 3:         // 22K
                        sampleRate = 22050;
                        break;

                    case 4:         // 32K
                        sampleRate = 32000;
                        break;

                    case 5:         // 44K
                        sampleRate = 44100;
                        break;

                    case 6:         // 48K
                        sampleRate = 48000;
                        break;

                }
                recorder.setAudioSamplingRate(sampleRate);
                // AAC always gets 96000 bit/s regardless of the sampling rate.
                recorder.setAudioEncodingBitRate(96000);
            }

            recorder.setOutputFile(lastPath);
            recorder.setMaxFileSize(0);          // No maximum file size.
            recorder.setOnInfoListener(this);
            recorder.setOnErrorListener(this);

            // On prepare or start failure the recorder is released and cleared so a later
            // stopRecording does not touch it; lastPath still holds the chosen path.
            try {
                recorder.prepare();
                recorder.start();
            }
            catch (Exception e) {
                recorder.release();
                recorder = null;
                e.printStackTrace();
                return false;
            }
        }
        else
            return false;

        return true;
    }

    /**
     * Does nothing when no recorder exists, which is why startRecording can call it
     * unconditionally.
     */
    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // No audio was captured yet: the recorder still has to be reset and released.
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    public String getCurrentPath() { return lastPath; }

    /**
     * Only unknown and server-died errors end the session and call onCancel; other error codes are
     * ignored.
     */
    public void onError(MediaRecorder mr, int what, int extra) {
        if ((what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) || (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED)) {
            // Stop recording and notify the listener.
            stopRecording();
            if (listener != null)
                listener.onCancel();
        }
    }

    /**
     * Reaching the duration or file size limit ends the session and calls onConfirm rather than
     * onCancel.
     */
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if ((what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) || (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)) {
            stopRecording();
            if (listener != null)
                listener.onConfirm();
        }
    }
}
