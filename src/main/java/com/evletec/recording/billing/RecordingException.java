/*
 * Checked exception carrying an optional message, with no fields or behaviour of its own.
 */
package com.evletec.recording.billing;

public class RecordingException extends Exception {

    public RecordingException() {
        super();
    }

    public RecordingException(String detailMessage) {
        super(detailMessage);
    }
}
