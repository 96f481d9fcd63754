/*
 * Finishes an audio conversion for CallRecService: on success it puts the converted temp file in
 * place of the original recording, and in every case it stops the service.
 */
package com.evletec.recording;

import java.io.File;

class ConvertDoneCallback implements OnToggleListener  {
    final long duration;
    final long startTime;

    final CallRecService service;

    ConvertDoneCallback(CallRecService s, long d, long st) {
        service = s;
        duration = d;
        startTime = st;
    }

    public void onToggle(boolean bResult) {
        File src;
        File dst;
        String filename;
        int idx;

        // Deleting the original before the rename frees the target name when the original already
        // ends in .acr; on failure both files are left as they are.
        if (bResult) {
            // Delete old file.
            new File(service.recordPath).delete();

            // Rename new file name.
            idx = service.recordPath.lastIndexOf('.');
            filename = service.recordPath.substring(0,idx) + ".acr";
            dst = new File(filename);
            new File(service.tempPath).renameTo(dst);

            // Register the new recording file.
            FileUtils.finishRecording(service.getBaseContext(), filename, (int)duration, startTime);
        }

        // Stop service.
        service.stopSelf();
    }
}
