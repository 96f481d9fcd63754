/*
 * Converts a start and end time in milliseconds into frame indices of an audio file and starts a
 * ConvertThread to cut it in the background. Call setup first to store the input path, output path
 * and listener. trim then loads the file with AudioFileReader, copies its sample rate and samples
 * per frame into fields, and computes startFrame and endFrame from them. Finally it starts the
 * thread, passing it this object.
 */
package com.evletec.recording;

import com.audio.reader.AudioFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioCutter {
    private String path;
    String outputPath;

    private int sampleRate;
    private int samplesPerFrame;

    int startFrame;
    int endFrame;

    OnToggleListener callback;

    AudioFileReader audioFile;

    /**
     * Rounds seconds to the nearest frame by adding 0.5 before truncating. For example, 2.0 s at
     * 44100 Hz with 1152 samples per frame gives 76.5625 + 0.5, which becomes frame 77.
     */
    private int toFrame(double time) {
        return (int) (1.0 * time * sampleRate / samplesPerFrame + 0.5);
    }

    private void readFrameRate(AudioFileReader audio) {
        sampleRate = audioFile.getSampleRate();
        samplesPerFrame = audioFile.getSamplesPerFrame();
    }

    public void setup(OnToggleListener listener, String inputPath, String outputPath) {
        path = inputPath;
        this.outputPath = outputPath;
        callback = listener;
    }

    /**
     * Returns false only when reading the file throws; the cut itself runs later on its own
     * thread, so its outcome is not reflected here. A null path from a missing setup call makes
     * new File throw.
     */
    public boolean trim(double startMillisecond, double endMillisecond) {
        boolean res = true;

        File inputFile = new File(path);
        audioFile = null;
        try {
            audioFile = AudioFileReader.read(inputFile.getAbsolutePath(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            res = false;
        } catch (IOException e) {
            e.printStackTrace();
            res = false;
        }

        if (audioFile != null) {
            readFrameRate(audioFile);

            startFrame = toFrame(startMillisecond * 1e-3);
            endFrame = toFrame(endMillisecond * 1e-3);

            // Starts only after the frame fields are set, because the thread receives this object.
            ConvertThread thread = new ConvertThread(this);
            thread.start();
        }

        return res;
    }
}
