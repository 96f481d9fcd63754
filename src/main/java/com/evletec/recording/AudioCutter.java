package com.evletec.recording;

import com.audio.reader.AudioFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioCutter {
    private String path;
    String outputPath;

    private int width;
    private int height;

    int startFrame;
    int endFrame;

    OnToggleListener callback;

    AudioFileReader audioFile;

    private int toPixel(double time) {
        int pixel = (int) (1.0 * time * width / height + 0.5);

        return pixel;
    }

    private void readSize(AudioFileReader audio) {
        width = audioFile.getSampleRate();
        height = audioFile.getSamplesPerFrame();
    }

    public void setup(OnToggleListener listener, String inputPath, String outputPath) {
        path = inputPath;
        this.outputPath = outputPath;
        callback = listener;
    }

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
            readSize(audioFile);

            startFrame = toPixel(startMillisecond * 1e-3);
            endFrame = toPixel(endMillisecond * 1e-3);

            ConvertThread thread = new ConvertThread(this);
            thread.start();
        }

        return res;
    }
}
