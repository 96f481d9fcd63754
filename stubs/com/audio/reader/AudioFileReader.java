/*
 * Stand-in for the outside audio library's com.audio.reader.AudioFileReader, which cannot be had:
 * reads a 3GP (AMR) or M4A (AAC) recording's audio track and writes a run of its frames to a new
 * file. The container work is handed to org.mp4parser.
 */
package com.audio.reader;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioFileReader {
    private final Track track;

    private AudioFileReader(Track track) {
        this.track = track;
    }

    public static AudioFileReader read(String path, ReadProgressListener listener) throws IOException {
        if (!new File(path).isFile()) {
            throw new IOException("No audio file: " + path);
        }
        Movie movie = MovieCreator.build(path);
        for (Track track : movie.getTracks()) {
            if ("soun".equals(track.getHandler()) && !track.getSamples().isEmpty()) {
                if (listener != null) {
                    listener.onProgress(1.0);
                }
                return new AudioFileReader(track);
            }
        }
        throw new IOException("No audio track in " + path);
    }

    // Samples a second.
    public int getSampleRate() {
        return (int) track.getTrackMetaData().getTimescale();
    }

    // Samples in one frame.
    public int getSamplesPerFrame() {
        return (int) track.getSampleDurations()[0];
    }

    private int getFrameCount() {
        return track.getSamples().size();
    }

    public void writeSegment(File outputFile, int startFrame, int numFrames) throws IOException {
        int from = Math.max(0, Math.min(startFrame, getFrameCount()));
        int to = Math.max(from, Math.min(startFrame + numFrames, getFrameCount()));
        Movie movie = new Movie();
        movie.addTrack(new ClippedTrack(track, from, to));
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            container.writeContainer(out.getChannel());
        }
    }
}
