/*
 * Worker thread that copies a frame range of an AudioCutter's audio file into its output path,
 * then reads that output back to check it loads. It reports success or failure to the callback
 * from this worker thread.
 */
package com.evletec.recording;

import com.audio.reader.AudioFileReader;

import java.io.File;

class ConvertThread extends Thread {
    final AudioCutter task;

    ConvertThread(AudioCutter task) {
        this.task = task;
    }

    @Override
    public void run() {
        File outputFile;
        boolean bResult;

        // Write the selected frames to the output file.
        outputFile = new File(task.outputPath);
        try {
            // The length passed is a frame count: startFrame 100 and endFrame 400 write 300
            // frames. A write failure reports false and skips the read-back.
            task.audioFile.writeSegment(outputFile, task.startFrame, task.endFrame - task.startFrame);
        } catch (Exception e) {
            if (task.callback != null) {
                task.callback.onToggle(false);
            }
            return;
        }

        // Load the written file.
        try {
            AudioFileReader.read(task.outputPath, new ConvertProgressListener(this));
            bResult = true;
        } catch (Exception e) {
            bResult = false;
        }

        // Signal done to listener.
        if (task.callback != null) {
            task.callback.onToggle(bResult);
        }
    }

}
