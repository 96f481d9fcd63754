/*
 * Stand-in for the outside audio library's com.audio.reader.ReadProgressListener: told how far
 * AudioFileReader has read a file.
 */
package com.audio.reader;

public interface ReadProgressListener {
    boolean onProgress(double percentage);
}
