/*
 * Declares four callbacks; three report a boolean outcome, one takes none.
 */
package com.evletec.recording;

public interface RecordingStateListener {

    void onRecordsDeleted(boolean deleted);
    void onShared(boolean shared);
    void onSelectionCleared();
    void onLockChanged(boolean changed);

}
