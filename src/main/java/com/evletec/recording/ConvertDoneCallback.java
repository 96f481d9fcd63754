package com.evletec.recording;

import java.io.File;

class ConvertDoneCallback implements OnToggleListener  {
    final long startTime;
    final long duration;

    final CallRecService service;

    ConvertDoneCallback(CallRecService s, long st, long d) {
        service = s;
        startTime = st;
        duration = d;
    }

    public void onToggle(boolean bResult) {
        File src;
        File dst;
        String filename;
        int idx;

        if (bResult) {
            // Delete old file.
            new File(service.recordPath).delete();

            // Rename new file name.
            idx = service.recordPath.lastIndexOf('.');
            filename = service.recordPath.substring(0,idx) + ".acr";
            dst = new File(filename);
            new File(service.tempPath).renameTo(dst);

            // Register the new recording file.
            FileUtils.finishRecording(service.getBaseContext(), filename, (int)startTime, duration);
        }

        // Stop service.
        service.stopSelf();
    }
}
