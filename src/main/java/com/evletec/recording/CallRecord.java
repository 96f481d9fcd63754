/*
 * Holds one call recording's metadata and reads or writes it as a trailer appended after the audio
 * data. The trailer is four ints, two longs and three ints (eleven 4-byte slots), then the
 * number's bytes, the number's length, the lock flag and the four-byte marker "Call". The number's
 * length sits at a fixed distance from the end of the file. readHeader uses it to find the whole
 * trailer by working backwards from the end, and setLockFlag overwrites the lock flag in place.
 */
package com.evletec.recording;

import java.io.File;
import java.io.RandomAccessFile;

public class CallRecord {
    /**
     * state is 0 for records built by the full constructor or from a file, and 2 for the
     * start-time constructor; the list row's click handler acts only on state 0.
     */
    int callType,
            channelMode,
            format,
            duration,
            lockFlag, // auto lock
    state;

    int sampleRate;
    long fileSize;

    String number;
    long timestamp; // creation time

    String filePath;

    boolean selected;
    int extraA, extraB;

    public CallRecord(int direction, int channels, int format, int duration,
            long created, long fileSize, int sampleRate,
            String number, int lock) {
        callType = direction;
        channelMode = channels;
        this.format = format;
        this.duration = duration;
        timestamp = created;
        this.fileSize = fileSize;
        this.sampleRate = sampleRate;
        this.number = number;
        lockFlag = lock;
        selected = false;
        state = 0;
        filePath = "";
    }

    /**
     * Builds a record that has only a start time: state 2, callType 2 and a null filePath, so
     * setLockFlag does nothing for it.
     */
    public CallRecord(long startms) {
        callType = 2;
        channelMode = 0;
        format = 0;
        duration = 0;
        timestamp = startms;
        fileSize = 0L;
        sampleRate = 0;
        extraA = 0;
        extraB = 0;
        number = "";
        lockFlag = 0;
        selected = false;
        state = 2;
        filePath = null;
    }

    /**
     * Every field starts at zero or empty and keeps that value unless readHeader finds a valid
     * trailer in the file.
     */
    public CallRecord(String filePath) {
        callType = 0;
        channelMode = 0;
        format = 0;
        duration = 0;
        timestamp = 0; // creation time
        fileSize = 0L;
        sampleRate = 0;
        extraA = 0;
        extraB = 0;
        number = "";
        lockFlag = 0;
        selected = false;
        state = 0;
        this.filePath = filePath;
        readHeader(filePath);
    }

    public void setLockFlag(int lockFlag) {
        if (filePath != null && (new File(filePath)).exists()) {
            try (RandomAccessFile file = new RandomAccessFile(filePath, "rw")) {
                // The last four bytes must be the "Call" marker that writeHeader appends before
                // the lock flag, which sits just ahead of it, is overwritten.
                file.seek(file.length() - 4);
                byte[] bHead = new byte[4];
                file.read(bHead, 0, 4);
                if (bHead[0] == 0x43 && bHead[1] == 0x61 && bHead[2] == 0x6c
                        && bHead[3] == 0x6c) {
                    // file header ok
                    file.seek(file.length() - 8);
                    file.writeInt(lockFlag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes at the file's current position, so the caller must seek to the end first. Two zero
     * ints take the place of extraA and extraB, and writeBytes keeps only the low byte of each
     * char.
     */
    public void writeHeader(RandomAccessFile file) {
        try {
            file.writeInt(callType);
            file.writeInt(channelMode);
            file.writeInt(format);
            file.writeInt(duration);
            file.writeLong(timestamp);
            file.writeLong(fileSize);
            file.writeInt(sampleRate);
            file.writeInt(0);
            file.writeInt(0);
            file.writeBytes(number);
            file.writeInt(number.length());
            file.writeInt(lockFlag);
            file.writeBytes("Call"); // end of header

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void readHeader(String path) {
        // read data
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            // A file of four bytes or less cannot hold the marker, so every field is left as it
            // was.
            if (file.length() <= 4) {
                return;
            }
            file.seek(file.length() - 4);
            byte[] bHead = new byte[4];
            file.read(bHead, 0, 4);
            if (bHead[0] == 0x43 && bHead[1] == 0x61 && bHead[2] == 0x6c
                    && bHead[3] == 0x6c) {
                file.seek(file.length() - 12);
                int len = file.readInt();
                // A negative length, or one of 255 or more, is not read, so a corrupt trailer
                // leaves the fields untouched.
                if (len >= 0 && len < file.length() && len < 255) {
                    // The fixed fields take 11*4 = 44 bytes, so with the number "12345" (len 5)
                    // the trailer starts 12 + 5 + 44 = 61 bytes before the end.
                    file.seek(file.length() - 12 - len - 11 * 4);
                    callType = file.readInt();
                    channelMode = file.readInt();
                    format = file.readInt();
                    duration = file.readInt();
                    timestamp = file.readLong();
                    fileSize = file.readLong();
                    sampleRate = file.readInt();
                    extraA = file.readInt();
                    extraB = file.readInt();
                    byte[] bBuff = new byte[len];
                    file.read(bBuff);
                    number = new String(bBuff);
                    file.skipBytes(4); // number length

                    lockFlag = file.readInt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
