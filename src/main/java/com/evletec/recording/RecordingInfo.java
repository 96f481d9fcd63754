/*
 * Plain holder for a recording's mode, file name, start time and call time.
 */
package com.evletec.recording;

public class RecordingInfo {
    int mode = 0;
    String fileName;
    long startTime = 0, callTime = 0;
}
