/*
 * Stand-in for the outside audio library's com.audio.reader.AudioFileReader, which cannot be had:
 * reads a 3GP (AMR) or M4A (AAC) recording's audio track and writes a run of its frames to a new
 * file. The container work is handed to org.mp4parser.
 */
package com.audio.reader;

import org.mp4parser.Container;
import org.mp4parser.muxer.InMemRandomAccessSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;
import org.mp4parser.tools.ByteBufferByteChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

public class AudioFileReader {
    private final Track track;

    private AudioFileReader(Track track) {
        this.track = track;
    }

    public static AudioFileReader read(String path, ReadProgressListener listener) throws IOException {
        // Only the whole boxes are the container: whatever an app wrote after them is passed over.
        byte[] data = Files.readAllBytes(new File(path).toPath());
        ByteBuffer boxes = ByteBuffer.wrap(data, 0, boxesLength(data)).slice();
        Movie movie = MovieCreator.build(new ByteBufferByteChannel(boxes.duplicate()),
                new InMemRandomAccessSourceImpl(boxes), path);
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

    private static int boxesLength(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int pos = 0;
        while (pos + 8 <= data.length) {
            long size = buffer.getInt(pos) & 0xffffffffL;
            if (size < 8 || pos + size > data.length) {
                break;
            }
            pos += (int) size;
        }
        return pos;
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
